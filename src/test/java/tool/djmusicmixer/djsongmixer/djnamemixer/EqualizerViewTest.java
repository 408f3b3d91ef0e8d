/*
 * Checks EqualizerView under Robolectric against an equalizer shadow with a fixed level range and
 * known starting band levels. The screen must enable the equalizer and give each band one bar that
 * spans the range and starts at that band's level. Moving a bar must change only that bar's band,
 * and finishing must set no result.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerViewTest.DeviceEqualizer.class)
public class EqualizerViewTest {
    /** Plays a device's equalizer: levels from -1500 to 1500 mB, band b starting at 100 * b. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Set by every parameter read, so once the activity has started it points at the shadow of
         * the Equalizer the screen made, and the test reaches that Equalizer through it.
         */
        static DeviceEqualizer last;
        @RealObject Equalizer equalizer;

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            last = this;
            // The key's first int is the parameter id; for a band level the band number follows at
            // byte offset 4, so band 3 reads back 100 * 3 = 300.
            byte[] key = parameter.array();
            switch (AudioEffect.byteArrayToInt(key)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                            AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
                case Equalizer.PARAM_BAND_LEVEL:
                    return Optional.of(ByteBuffer.wrap(
                            AudioEffect.shortToByteArray((short) (100 * AudioEffect.byteArrayToInt(key, 4)))));
                // Other parameters, such as the band count, keep the library shadow's answers, so
                // the test takes the count from the equalizer instead of fixing it.
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    @Test
    public void showsABarPerBandOfTheSessionsEqualizerAndMovingOneSetsThatBand() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqualizerView.class)
                .putExtra(MainActivity.pack + "audioSessionId", 77);
        EqualizerView screen = Robolectric.buildActivity(EqualizerView.class, intent).setup().get();
        Equalizer equalizer = DeviceEqualizer.last.equalizer;
        assertTrue(equalizer.getEnabled());

        // Child 0 of the content frame is the LinearLayout the screen passes to setContentView,
        // which holds the bars in band order.
        ViewGroup bars = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(equalizer.getNumberOfBands(), bars.getChildCount());
        for (short band = 0; band < bars.getChildCount(); band++) {
            SeekBar bar = (SeekBar) bars.getChildAt(band);
            assertEquals(-1500, bar.getMin());
            assertEquals(1500, bar.getMax());
            assertEquals(100 * band, bar.getProgress());
        }
        ((SeekBar) bars.getChildAt(2)).setProgress(-600);
        assertEquals(-600, equalizer.getBandLevel((short) 2));
        assertEquals(300, equalizer.getBandLevel((short) 3));

        screen.finish();
        // EqualizerView never calls setResult, so finishing leaves no result intent.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
