/*
 * Draws a flat line of four bytes with LineRenderer into bitmaps, once without the outline and
 * once with it. Pixel checks confirm that the audio and FFT paths paint the same line, only inside
 * rect, with the narrower blue outline over the centre of the red stroke.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineRendererTest {
    private static Paint paint(int color, float width) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    @Test
    public void drawsTheBytesAcrossRectWithTheOutlineOnlyWhenAsked() {
        // Byte 128 of 255 sits at y = 80 - 60 * 128 / 255, about 50, in a rect from y 20 to 80.
        byte[] flat = {(byte) 128, (byte) 128, (byte) 128, (byte) 128};
        Rect rect = new Rect(10, 20, 90, 80);
        for (boolean outline : new boolean[] {false, true}) {
            LineRenderer renderer = new LineRenderer(paint(Color.RED, 9), paint(Color.BLUE, 3), outline);
            Bitmap audio = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Bitmap fft = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            renderer.render(new Canvas(audio), new AudioData(flat), rect);
            renderer.render(new Canvas(fft), new FFTData(flat), rect);
            for (Bitmap bitmap : new Bitmap[] {audio, fft}) {
                // Pixel (50, 50) lies on the line's centre at y about 50, so it shows the last
                // paint drawn there: blue over red with the outline, red without it.
                assertEquals(outline ? Color.BLUE : Color.RED, bitmap.getPixel(50, 50));
                // y 46 lies within the red stroke's 4.5 half-width of y 50 but outside the blue
                // stroke's 1.5, so these points near both ends stay red in both runs.
                assertEquals(Color.RED, bitmap.getPixel(12, 46));
                assertEquals(Color.RED, bitmap.getPixel(88, 46));
                // x 5 lies left of rect.left 10, and y 30 lies well above the stroke, so both
                // pixels stay transparent, 0.
                assertEquals(0, bitmap.getPixel(5, 50));
                assertEquals(0, bitmap.getPixel(50, 30));
            }
        }
    }
}
