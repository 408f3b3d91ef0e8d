package tool.djmusicmixer.djsongmixer.djnamemixer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the data's bytes as connected line segments across rect, one segment between each pair of
 * neighbouring bytes, and the outline paint over them when drawOutline is true.
 */
public class LineRenderer extends Renderer {
	private Paint mPaint;
	private Paint mOutlinePaint;
	private boolean mDrawOutline;

	public LineRenderer(Paint paint, Paint outlinePaint, boolean drawOutline) {
		super();
		mPaint = paint;
		mOutlinePaint = outlinePaint;
		mDrawOutline = drawOutline;
	}

	@Override
	public void onRender(Canvas canvas, AudioData data, Rect rect) {
		drawSegments(canvas, mPoints, data.bytes, rect);
	}

	@Override
	public void onRender(Canvas canvas, FFTData data, Rect rect) {
		drawSegments(canvas, mFFTPoints, data.bytes, rect);
	}

	/**
	 * Byte i is read unsigned, 0..255, and placed at x = i / (n - 1) of rect's width, with 255 at
	 * rect's top and 0 at its bottom. Segment i takes points[4 * i] .. points[4 * i + 3].
	 */
	private void drawSegments(Canvas canvas, float[] points, byte[] bytes, Rect rect) {
		int segments = bytes.length - 1;
		for (int i = 0; i < segments; i++) {
			for (int end = 0; end < 2; end++) {
				points[i * 4 + end * 2] = rect.left + rect.width() * (i + end) / (float) segments;
				points[i * 4 + end * 2 + 1] = rect.bottom - rect.height() * (bytes[i + end] & 0xFF) / 255f;
			}
		}
		if (segments > 0) {
			canvas.drawLines(points, 0, segments * 4, mPaint);
			if (mDrawOutline) {
				canvas.drawLines(points, 0, segments * 4, mOutlinePaint);
			}
		}
	}
}
