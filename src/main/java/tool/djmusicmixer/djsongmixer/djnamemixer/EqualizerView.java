package tool.djmusicmixer.djsongmixer.djnamemixer;

import android.app.Activity;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Attaches an Equalizer to the audio session that MainActivity sends under
 * MainActivity.pack + "audioSessionId" and shows one bar per band, from the band level range's
 * minimum to its maximum. It returns no data, so the mixer only clears goToSD.
 */
public class EqualizerView extends Activity implements SeekBar.OnSeekBarChangeListener
{
	private Equalizer mEqualizer;

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int audioSessionId = getIntent().getIntExtra(MainActivity.pack + "audioSessionId", 0);
		mEqualizer = new Equalizer(0, audioSessionId);
		mEqualizer.setEnabled(true);
		short[] range = mEqualizer.getBandLevelRange();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (short band = 0; band < mEqualizer.getNumberOfBands(); band++)
		{
			// The tag holds the band, read back when the bar moves.
			SeekBar bar = new SeekBar(this);
			bar.setTag(band);
			bar.setMin(range[0]);
			bar.setMax(range[1]);
			bar.setProgress(mEqualizer.getBandLevel(band));
			bar.setOnSeekBarChangeListener(this);
			layout.addView(bar);
		}
		setContentView(layout);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		mEqualizer.setBandLevel((Short) seekBar.getTag(), (short) progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	protected void onDestroy()
	{
		mEqualizer.release();
		super.onDestroy();
	}
}
