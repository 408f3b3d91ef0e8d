package tool.djmusicmixer.djsongmixer.djnamemixer;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Renderer {
	protected float[] mPoints;
	protected float[] mFFTPoints;

	public Renderer() {
	}

	/**
	 * Called when there is new audio data to render. Subclasses should draw on the provided canvas.
	 */
	public abstract void onRender(Canvas canvas, AudioData data, Rect rect);

	/**
	 * Called when there is new frequency data to render. Subclasses should draw on the provided canvas.
	 */
	public abstract void onRender(Canvas canvas, FFTData data, Rect rect);

	/**
	 * The buffer is reused across frames and grows only when too small, at four floats per byte.
	 * For example, 1024 bytes need 4096 floats. It is sized before onRender runs.
	 */
	public final void render(Canvas canvas, AudioData data, Rect rect) {
		if (mPoints == null || mPoints.length < data.bytes.length * 4) {
			mPoints = new float[data.bytes.length * 4];
		}

		onRender(canvas, data, rect);
	}

	public final void render(Canvas canvas, FFTData data, Rect rect) {
		if (mFFTPoints == null || mFFTPoints.length < data.bytes.length * 4) {
			mFFTPoints = new float[data.bytes.length * 4];
		}

		onRender(canvas, data, rect);
	}
}
