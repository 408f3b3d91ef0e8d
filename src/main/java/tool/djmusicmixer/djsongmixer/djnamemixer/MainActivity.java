/*
 * Runs a two-deck DJ mixing screen. Decks A and B are looping MediaPlayers, six more loop for the
 * pads, and three single-stream SoundPools play the scratch and effect samples. init builds the
 * players and wires every touch and seek bar to onTouch and onProgressChanged, which set each
 * deck's volume from its level bar and the crossfader. Opening the equalizer or the file list
 * first shows an interstitial ad if one is loaded, and screenAfterAd says which screen to open
 * once it closes. A chosen file comes back through onActivityResult into deck slot index, while
 * goToSD, playflag and loopflag decide what onPause stops and onResume restarts.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.Arrays;

public class MainActivity extends Activity implements SoundPool.OnLoadCompleteListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so it outlives this activity instance. onPause sets an entry for each loop pad it
     * paused, and onResume restarts those pads and clears the entry.
     */
    static boolean[] loopflag = new boolean[6];
    /**
     * One looping player per loop pad, indexed like ivLoopID and loopSoundID. The array is static,
     * so init first releases any players an earlier instance left here.
     */
    static MediaPlayer[] mPlayerLoop = new MediaPlayer[6];
    /**
     * Deck players: slot 0 is deck A and slot 1 is deck B. A file picked from the list replaces
     * the player in one slot.
     */
    static MediaPlayer[] mPlayers = new MediaPlayer[2];
    /**
     * Marks decks that onPause paused, so onResume restarts only those.
     */
    static boolean[] playflag = new boolean[2];
    int maxCrossVolume;
    ImageView btnSync;
    SeekBar sbPitchFX;
    AudioManager mAudioManager;
    SoundPool spLeft;
    SoundPool spRight;
    SoundPool spFX;
    SeekBar sbCrossVolume;
    SeekBar sbVolumeA;
    SeekBar sbVolumeB;
    /**
     * Maximum index of the music stream, used as the range of both level bars and as the divisor
     * that turns a level into a 0..1 factor.
     */
    int maxVolume;
    ImageView ivFxLeft;
    ImageView ivFxRight;
    ImageView ivLoadLeft;
    ImageView ivLoadRight;
    ImageView ivPlayLeft;
    ImageView ivPlayRight;
    ImageView ivStopLeft;
    ImageView ivStopRight;
    ImageView ivRecordLeft;
    ImageView ivRecordRight;
    ImageView[] ivRecord = new ImageView[2];
    final int[] ivRecordID = {R.id.iv_record1, R.id.iv_record2};
    Animation rotateA;
    Animation rotateB;
    Button btnFx;
    /**
     * Sample ids returned by SoundPool.load for the two scratch sounds, played by the matching
     * record images.
     */
    int leftscratch;
    int rightscratch;
    /**
     * Deck chosen by loadSD, held across the interstitial so the dismiss callback can copy it into
     * index.
     */
    int sdSlot;
    /**
     * Effect resources indexed by currentFX. The fx_array string array is walked with the same
     * index, so it must not have more entries than this array.
     */
    final int[] fxId = {R.raw.fx1,
            R.raw.fx2,
            R.raw.fx3,
            R.raw.fx4,
            R.raw.fx5,
            R.raw.fx6,
            R.raw.fx7,
            R.raw.fx8,
            R.raw.fx9,
            R.raw.fx10,
            R.raw.fx11,
            R.raw.fx12,
            R.raw.fx13,
            R.raw.fx14};
    String[] mFx;
    String[] mMusic;
    int[] currentMusic = new int[2];
    /**
     * Sample id of the effect currently loaded in spFX. It changes on each reload when the effect
     * is switched.
     */
    int sampleFX;
    MediaPlayer mpFX;
    /**
     * True while the equalizer or file list is being opened, so onPause leaves the decks and pads
     * playing. onActivityResult and a failed ad show set it back to false.
     */
    boolean goToSD = false;
    /**
     * Deck slot that the next file list result is loaded into.
     */
    int index = 0;
    int mNumberOfBands;
    private Equalizer mEqualizer;
    ImageView[] ivLoop = new ImageView[6];
    final int[] ivLoopID = {R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3,
            R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6};
    DialogInterface.OnClickListener exitClickListener = new ExitClickListener();
    LinearLayout backLayout;
    /**
     * Default beat for each deck, indexed like mPlayers.
     */
    int[] sounds_id = {
                    R.raw.record1_beat,
                    R.raw.record2_beat
            };
    /**
     * Loop pad i plays loopSoundID[i], so this order must match ivLoopID.
     */
    final int[] loopSoundID = {
            R.raw.loop10, R.raw.loop11, R.raw.loop12,
            R.raw.loop7, R.raw.loop8, R.raw.loop9
    };
    private Button mShowButton;
    private String url;
    String screenAfterAd = "0";
    /**
     * Stream id from the last spFX.play call. The pitch bar and the effect arrows change the rate
     * of this stream.
     */
    int streamFX;

    public static String pack;
    private AdManagerInterstitialAd interstitialAd;

    /**
     * Requests an interstitial and keeps it in interstitialAd when it loads, so the next eqA, eqB
     * or loadSD call shows it instead of opening the screen directly. On a load failure the field
     * stays null and those calls take the direct path.
     */
    public void loadAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getResources().getString(
                        R.string.interstitial_id), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        // Held until it is shown, dismissed or fails to show.
                        interstitialAd = ad;

                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("TAG", "The ad was dismissed.");
                                        // An interstitial is shown only once, so the field is
                                        // cleared and a new one is requested for the next tap.
                                        interstitialAd = null;
                                        loadAd();

                                        // screenAfterAd records which button asked for the ad; the
                                        // deferred action runs only after the ad closes. "0" opens
                                        // the equalizer for deck A, "1" for deck B and "2" the
                                        // file list for slot sdSlot. These match the fallback
                                        // paths in eqA, eqB and loadSD.
                                        if (screenAfterAd.equalsIgnoreCase("0")) {

                                            Intent intent = new Intent(
                                                    MainActivity.this,
                                                    EqualizerView.class);
                                            intent.putExtra(pack
                                                            + "audioSessionId",
                                                    mPlayers[0].getAudioSessionId());
                                            // Set before starting the screen so onPause does not
                                            // pause the decks while the equalizer is open. The "2"
                                            // branch needs no such line because loadSD already set
                                            // it.
                                            goToSD = true;
                                            startActivityForResult(intent, 1);
                                        } else if (screenAfterAd.equalsIgnoreCase("1")) {
                                            Intent intent = new Intent(
                                                    MainActivity.this,
                                                    EqualizerView.class);
                                            intent.putExtra(pack
                                                            + "audioSessionId",
                                                    mPlayers[1].getAudioSessionId());

                                            goToSD = true;
                                            startActivityForResult(intent, 1);
                                        } else if (screenAfterAd.equalsIgnoreCase("2")) {
                                            Intent i = new Intent(
                                                    MainActivity.this,
                                                    ListViewActivity.class);
                                            startActivityForResult(i, 1);
                                            // index is assigned after the start call, but the
                                            // result only arrives later through onActivityResult,
                                            // so the slot is already set by then.
                                            index = sdSlot;
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d("TAG", "The ad failed to show.");
                                        // With no ad held, the next tap takes the direct path and
                                        // opens the screen without an ad. No screen opens now, so
                                        // the decks pause again when the app is left.
                                        interstitialAd = null;
                                        goToSD = false;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");

                                    }

                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }


    /**
     * The window feature must be requested before setContentView, and init needs the layout in
     * place because it looks up views. loadAd runs first so the ad request is already under way
     * while the players are built.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        loadAd();
        init();
    }

    /**
     * Wraps the base context so ViewPump can step into view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Opens the equalizer for deck A, passing its player's audio session id. If an ad is held, it
     * is shown and the dismiss callback opens the screen instead, using screenAfterAd "0".
     */
    public void eqA(View v) {
        screenAfterAd = "0";
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            Intent intent = new Intent(this, EqualizerView.class);
            intent.putExtra(pack + "audioSessionId",
                    mPlayers[0].getAudioSessionId());
            goToSD = true;
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Same as eqA but for deck B's session, with screenAfterAd "1".
     */
    public void eqB(View v) {

        screenAfterAd = "1";
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            Intent intent = new Intent(this, EqualizerView.class);
            intent.putExtra(pack + "audioSessionId",
                    mPlayers[1].getAudioSessionId());

            goToSD = true;
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Releases both decks, the effect player and all loop players, setting each slot to null. An
     * exception on one player is printed, and the loop goes on to the rest.
     */
    private void releaseMP() {

        for (int i = 0; i < mPlayers.length; i++) {
            if (mPlayers[i] != null) {
                try {
                    mPlayers[i].release();
                    mPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mpFX != null) {
            try {
                mpFX.release();
                mpFX = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (mPlayerLoop[i] != null) {
                try {
                    mPlayerLoop[i].release();
                    mPlayerLoop[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases only the six loop players and nulls their slots, with the same per-player exception
     * handling as releaseMP.
     */
    private void releaseMPLoops() {
        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (mPlayerLoop[i] != null) {
                try {
                    mPlayerLoop[i].release();
                    mPlayerLoop[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds all audio objects and binds the views. Players come first because the volume setup at
     * the end reads mPlayers.
     */
    public void init() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The player arrays are static, so this frees players an earlier instance of the activity
        // may still hold before they are replaced.
        releaseMP();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Each pool allows one stream at a time, so a new scratch or effect on a pool replaces the
        // one already sounding there.
        spLeft = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        spLeft.setOnLoadCompleteListener(this);
        spRight = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        spRight.setOnLoadCompleteListener(this);
        spFX = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        spFX.setOnLoadCompleteListener(this);
        sampleFX = spFX.load(this, R.raw.fx1, 1);
        leftscratch = spLeft.load(this, R.raw.scratch3, 1);
        rightscratch = spRight.load(this, R.raw.scratch4, 1);
        rotateA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mpFX = MediaPlayer.create(this, fxId[0]);
        mFx = getResources().getStringArray(R.array.fx_array);
        mMusic = getResources().getStringArray(R.array.music_array);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a stream maximum of 15 this is 31.
        maxCrossVolume = maxVolume * 2 + 1;
        Arrays.fill(loopflag, false);
        for (int i = 0; i < mPlayers.length; i++) {
            mPlayers[i] = MediaPlayer.create(this, sounds_id[i]);
            mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayers[i].setLooping(true);

        }
        for (int i = 0; i < mPlayerLoop.length; i++) {
            mPlayerLoop[i] = MediaPlayer.create(this, loopSoundID[i]);
            mPlayerLoop[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayerLoop[i].setLooping(true);
        }
        // The equalizer is attached to deck A's first session at priority 0. Here it is used to
        // read the band count, and onDestroy releases it.
        mEqualizer = new Equalizer(0, mPlayers[0].getAudioSessionId());
        mNumberOfBands = mEqualizer.getNumberOfBands();

        Log.d("myLogs", "mn " + mNumberOfBands);

        // The equalizer buttons are made visible only when the device reports a band count other
        // than 5.
        if (mNumberOfBands != 5) {
            findViewById(R.id.btn_eqA).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_eqB).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < ivLoop.length; i++) {
            ivLoop[i] = findViewById(ivLoopID[i]);
            ivLoop[i].setOnTouchListener(this);
        }

        ivFxLeft = findViewById(R.id.iv_fx_left);
        ivFxRight = findViewById(R.id.iv_fx_right);
        ivLoadLeft = findViewById(R.id.iv_loadA);
        ivLoadRight = findViewById(R.id.iv_loadB);
        ivPlayLeft = findViewById(R.id.iv_playA);
        ivPlayRight = findViewById(R.id.iv_playB);
        ivStopLeft = findViewById(R.id.iv_stopA);
        ivStopRight = findViewById(R.id.iv_stopB);
        ivRecordLeft = findViewById(R.id.iv_record1);
        ivRecordRight = findViewById(R.id.iv_record2);
        btnFx = findViewById(R.id.btn_fx);
        btnSync = findViewById(R.id.btn_sync);
        ivFxLeft.setOnTouchListener(this);
        ivFxRight.setOnTouchListener(this);
        ivLoadLeft.setOnTouchListener(this);
        ivLoadRight.setOnTouchListener(this);
        ivPlayLeft.setOnTouchListener(this);
        ivPlayRight.setOnTouchListener(this);
        ivStopLeft.setOnTouchListener(this);
        ivStopRight.setOnTouchListener(this);
        ivRecordLeft.setOnTouchListener(this);
        ivRecordRight.setOnTouchListener(this);
        btnFx.setOnTouchListener(this);
        btnSync.setOnTouchListener(this);
        sbCrossVolume = findViewById(R.id.sb_AB_volume);
        sbVolumeA = findViewById(R.id.sb_levelA_volume);
        sbVolumeB = findViewById(R.id.sb_levelB_volume);
        sbPitchFX = findViewById(R.id.sb_pitch_fx);
        // The ranges and starting positions are set before any listener is attached, so these
        // setProgress calls fire no onProgressChanged. With maxVolume 15, deck A starts at
        // (int)12.75 = 12 and deck B at (int)2.25 = 2, with the crossfader at 50.
        sbVolumeA.setMax(maxVolume);
        sbVolumeB.setMax(maxVolume);
        sbCrossVolume.setMax(100);
        sbCrossVolume.setProgress(50);
        sbVolumeA.setProgress((int) (maxVolume * 0.85f));
        sbVolumeB.setProgress((int) (maxVolume * 0.15f));
        sbCrossVolume.setOnSeekBarChangeListener(this);
        sbVolumeA.setOnSeekBarChangeListener(this);
        sbVolumeB.setOnSeekBarChangeListener(this);
        sbPitchFX.setOnSeekBarChangeListener(this);
        // Volumes are applied by hand because no listener ran for the starting positions. With the
        // values above, f = 0.5, so A gets 12/15 × 0.25 = 0.2 and B gets 2/15 × 0.5 ≈ 0.067.
        setCurrentVolume(0);
        setCurrentVolume(1);
        Arrays.fill(playflag, false);
        backLayout = findViewById(R.id.back_layout);

        for (int i = 0; i < ivRecord.length; ++i) {
            ivRecord[i] = findViewById(ivRecordID[i]);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Routes each bar to its handler. This also fires for changes made in code once the listeners
     * are attached.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_AB_volume:
                cross_volume(progress);

                break;
            case R.id.sb_levelA_volume:
                level_volume(progress, 0);

                break;
            case R.id.sb_levelB_volume:
                level_volume(progress, 1);

                break;
            case R.id.sb_pitch_fx:
                // Progress is mapped to a playback rate: 50 gives 1.0 and 100 gives 2.0. It
                // applies only to the last effect stream played.
                float rate = (float) (progress * 2) / 100;
                spFX.setRate(streamFX, rate);

                break;

        }

    }

    /**
     * Applies the crossfader to both decks. Deck A's factor is 0.75 − f and deck B's is f, each
     * times its level bar over maxVolume. For example, progress 20 gives f = 0.2, so A gets 0.55 ×
     * its level and B gets 0.2 × its level.
     */
    private void cross_volume(int progress) {
        float sbA = (float) sbVolumeA.getProgress() / maxVolume;
        float sbB = (float) sbVolumeB.getProgress() / maxVolume;
        float f = (float) progress / 100;

        for (int i = 0; i < mPlayers.length; i++) {
            // Decks not playing just take the new volume. Playing decks are paused, given the new
            // volume and started again.
            if (!mPlayers[i].isPlaying()) {
                switch (i) {
                    case 0:
                        mPlayers[i].setVolume(sbA * (0.75f - f), sbA
                                * (0.75f - f));
                        break;
                    case 1:
                        mPlayers[i].setVolume(sbB * (f), sbB * (f));
                        break;
                }
                continue;
            }
            mPlayers[i].pause();
            switch (i) {
                case 0:
                    mPlayers[i].setVolume(sbA * (0.75f - f), sbA
                            * (0.75f - f));
                    break;
                case 1:
                    mPlayers[i].setVolume(sbB * (f), sbB * (f));
                    break;
            }
            mPlayers[i].start();
        }
    }

    /**
     * Applies a level bar change to one deck using the same formula as cross_volume, but with the
     * new progress in place of reading the bar. The parameter index hides the field of the same
     * name.
     */
    private void level_volume(int progress, int index) {

        float f = sbCrossVolume.getProgress() / (float) 100;
        if (mPlayers[index].isPlaying()) {
            mPlayers[index].pause();
            switch (index) {
                case 0:
                    mPlayers[index].setVolume(progress * (0.75f - f)
                            / maxVolume, progress * (0.75f - f)
                            / maxVolume);
                    break;
                case 1:
                    mPlayers[index].setVolume(progress * (f) / maxVolume,
                            progress * (f) / maxVolume);
                    break;
            }
            mPlayers[index].start();
        } else {
            switch (index) {
                case 0:
                    mPlayers[index].setVolume(progress * (0.75f - f)
                            / maxVolume, progress * (0.75f - f)
                            / maxVolume);
                    break;
                case 1:
                    mPlayers[index].setVolume(progress * (f) / maxVolume,
                            progress * (f) / maxVolume);
                    break;
            }

        }

    }

    /**
     * Sets the music stream's system volume to progress and then runs changeVolume over both
     * decks.
     */
    private void master_volume(int progress) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                AudioManager.ADJUST_SAME);
        changeVolume();
    }

    /**
     * Sets each deck's stream type to music, pausing and restarting any deck that is playing
     * around the call.
     */
    private void changeVolume() {
        for (int i = 0; i < mPlayers.length; i++) {
            if (mPlayers[i].isPlaying()) {
                mPlayers[i].pause();
                mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayers[i].start();
            } else {
                mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN, so each press triggers once. It returns false, so the event is not
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < ivLoopID.length; i++) {
                if (v.getId() == ivLoopID[i]) {
                    // A playing pad is paused and rewound to 0, so its next start begins at the
                    // top of the loop. An idle pad is started, and its image shows the state.
                    if (mPlayerLoop[i].isPlaying()) {
                        ivLoop[i].setImageResource(R.drawable.btn_loop_off);
                        if (mPlayerLoop[i].isPlaying()) {
                            mPlayerLoop[i].pause();
                            mPlayerLoop[i].seekTo(0);
                        }
                    } else {
                        ivLoop[i].setImageResource(R.drawable.btn_loop_on);
                        if (!mPlayerLoop[i].isPlaying()) {
                            mPlayerLoop[i].start();
                        }
                    }
                }
            }
            switch (v.getId()) {
                case R.id.iv_fx_left:
                    // The arrows step through the effects with wrap-around. With 14 names, left
                    // from 0 goes to 13 and right from 13 goes to 0. The old sample is unloaded
                    // and the new one loaded, which yields a new sampleFX id.
                    currentFX = (currentFX > 0) ? (currentFX - 1) : (mFx.length - 1);
                    btnFx.setText(mFx[currentFX]);
                    spFX.unload(sampleFX);
                    sampleFX = spFX.load(this, fxId[currentFX], 1);
                    spFX.setRate(streamFX, (float) (sbPitchFX.getProgress() * 2) / 100);
                    break;
                case R.id.iv_fx_right:
                    currentFX = (currentFX < mFx.length - 1) ? (currentFX + 1) : 0;
                    btnFx.setText(mFx[currentFX]);
                    spFX.unload(sampleFX);
                    sampleFX = spFX.load(this, fxId[currentFX], 1);
                    spFX.setRate(streamFX, (float) (sbPitchFX.getProgress() * 2) / 100);
                    break;
                case R.id.btn_fx:
                    // Plays once, with no repeat, at the pitch bar's rate plus 0.01. Progress 50
                    // gives 1.01 and progress 0 gives 0.01 rather than 0.
                    streamFX = spFX.play(sampleFX, 0.75f, 0.75f, 0, 0, sbPitchFX.getProgress() * 2 / 100.0f + 0.01f);
                    break;
                case R.id.iv_playA:
                    play(R.id.iv_playA, 0);
                    break;
                case R.id.iv_playB:
                    play(R.id.iv_playB, 1);
                    break;
                case R.id.iv_loadA:
                    loadSD(0);
                    break;
                case R.id.iv_loadB:
                    loadSD(1);
                    break;
                case R.id.iv_record1:
                    // A scratch plays only while its deck is playing.
                    if (mPlayers[0].isPlaying())
                        spLeft.play(leftscratch, 0.75f, 0.75f, 0, 0, 0.75f);
                    break;
                case R.id.iv_record2:
                    if (mPlayers[1].isPlaying())
                        spRight.play(rightscratch, 0.75f, 0.75f, 0, 0, 0.75f);
                    break;
                case R.id.btn_sync:
                    sync();
                    break;
                case R.id.iv_stopA:
                    stop(R.id.iv_playA, 0);
                    break;
                case R.id.iv_stopB:
                    stop(R.id.iv_playB, 1);
                    break;
            }

        }
        return false;
    }

    /**
     * Brings every playing deck and pad back to its start together. All are paused and rewound
     * first, then the pads are restarted, then the decks. Players that were idle stay idle.
     */
    private void sync() {
        boolean[] wasPlaying = new boolean[mPlayers.length];
        boolean[] loopWasPlaying = new boolean[mPlayerLoop.length];
        Arrays.fill(loopWasPlaying, false);
        for (int i = 0; i < mPlayers.length; i++) {
            if (mPlayers[i].isPlaying()) {
                mPlayers[i].pause();
                mPlayers[i].seekTo(0);
                wasPlaying[i] = true;
            }
        }

        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (mPlayerLoop[i].isPlaying()) {
                mPlayerLoop[i].pause();
                mPlayerLoop[i].seekTo(0);
                loopWasPlaying[i] = true;
            }
        }

        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (loopWasPlaying[i]) {
                mPlayerLoop[i].start();
            }
        }

        for (int i = 0; i < mPlayers.length; i++) {
            if (wasPlaying[i]) {
                mPlayers[i].start();
            }
        }

    }

    /**
     * Shows a music picker for deck i. The chosen row is stored in currentMusic, and for deck 1 it
     * is offset by sounds_id.length / 2, which is 1 with two beats, so row 0 maps to 1.
     */
    private void loadMusic(final int value, final int i) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.music).setCancelable(false)
                .setNeutralButton(R.string.back, new BackClickListener())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean wasPlaying = mPlayers[i].isPlaying();
                        mPlayers[i].release();// убиваем старый mPlayers
                        mPlayers[i].setLooping(true);
                        setCurrentVolume(i);
                        if (wasPlaying) {
                            mPlayers[i].start();
                        }
                        dialog.cancel();
                    }
                }).setSingleChoiceItems(mMusic, currentMusic[i], new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (i == 0) {
                    currentMusic[i] = which;
                } else {
                    currentMusic[i] = sounds_id.length / 2 + which;
                }
            }
        });
        builder.show();
    }

    /**
     * Rewinds deck i to 0. If the deck was playing, it is also paused, its play button goes back
     * to the play image and its record stops spinning.
     */
    private void stop(int playBtnId, int i) {
        final ImageView playBtn = findViewById(playBtnId);
        if (mPlayers[i].isPlaying()) {
            mPlayers[i].pause();
            mPlayers[i].seekTo(0);
            playBtn.setImageResource(R.drawable.s_play);
            switch (i) {
                case 0:
                    rotateA.cancel();
                    break;
                case 1:
                    rotateB.cancel();
                    break;
            }
        } else {
            mPlayers[i].seekTo(0);
        }
    }

    /**
     * Toggles deck i between playing and paused, switching the play button image and starting or
     * stopping the record's rotation. Pausing keeps the position, unlike stop.
     */
    private void play(int playBtnId, int i) {
        final ImageView playBtn = findViewById(playBtnId);
        if (mPlayers[i].isPlaying()) {
            mPlayers[i].pause();
            playBtn.setImageResource(R.drawable.s_play);
            switch (i) {
                case 0:
                    rotateA.cancel();
                    break;
                case 1:
                    rotateB.cancel();
                    break;
            }
        } else {
            mPlayers[i].start();
            playBtn.setImageResource(R.drawable.s_pause);
            switch (i) {
                case 0:
                    ivRecordLeft.startAnimation(rotateA);
                    break;
                case 1:
                    ivRecordRight.startAnimation(rotateB);
                    break;
            }
        }
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * When goToSD is false, every playing deck and pad is paused and flagged for onResume. When it
     * is true, audio keeps running while the equalizer or file list is in front.
     */
    protected void onPause() {
        for (int i = 0; i < mPlayers.length; i++) {
            if (!goToSD)
            if (mPlayers[i].isPlaying()) {
                mPlayers[i].pause();
                playflag[i] = true;
            }
        }
        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (!goToSD)
            if (mPlayerLoop[i].isPlaying()) {
                mPlayerLoop[i].pause();
                loopflag[i] = true;
            }
        }
        super.onPause();
    }

    /**
     * Restarts only what onPause flagged and clears each flag, so a later resume does not start
     * them again.
     */
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < mPlayers.length; i++) {
            if (playflag[i]) {
                mPlayers[i].start();
                playflag[i] = false;
            }
        }
        for (int i = 0; i < mPlayerLoop.length; i++) {
            if (loopflag[i]) {
                mPlayerLoop[i].start();
                loopflag[i] = false;
            }
        }
    }

    /**
     * Frees the players, the three sample pools and the equalizer before the superclass teardown.
     */
    protected void onDestroy() {
        releaseMP();
        spLeft.release();
        spRight.release();
        spFX.release();
        mEqualizer.release();
        super.onDestroy();
    }

    /**
     * The positive button finishes the activity and the negative button dismisses the dialog. Any
     * other button does nothing.
     */
    class ExitClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    }

    class BackClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

     @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Opens the file list for deck i. If an ad is held, it is shown first and the dismiss callback
     * opens the list using sdSlot. goToSD is set up front so the decks keep playing while the ad
     * and the list are in front.
     */
    private void loadSD(int i) {
        goToSD = true;
        sdSlot = i;
        screenAfterAd = "2";
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            Intent intent = new Intent(this, ListViewActivity.class);
            startActivityForResult(intent, 1);
            index = i;
        }
    }

    /**
     * Loads the file whose path comes back under "url" into deck slot index. When no data comes
     * back, only goToSD is reset and the deck is left as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            goToSD = false;
            return;
        } else {
            goToSD = false;
            url = data.getStringExtra("url");
            // Read before the swap so the new track starts only if the old one was playing.
            boolean wasPlaying = mPlayers[index].isPlaying();
            // The file is opened in a player of its own first. If that fails, the error is logged
            // and the deck keeps its old player; else the old one is stopped and released and the
            // slot gets the new one.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                player.release();
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                player.release();
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                return;
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                player.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                return;
            }
            // The old player is stopped and released before the slot takes the new one. The new
            // player gets looping and the current level and crossfader volume, as the default
            // beats do.
            releasePlayer(mPlayers[index]);
            mPlayers[index] = player;
            mPlayers[index].setLooping(true);
            setCurrentVolume(index);
            if (wasPlaying) {
                mPlayers[index].start();
            }
        }
    }

    /**
     * Turns looping off on a playing player, then stops and releases it. Any exception is printed
     * rather than passed on, and null is ignored.
     */
    private void releasePlayer(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.setLooping(false);
                }
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets one deck's volume from the current level bar and crossfader, using the same formula as
     * cross_volume. A deck that is playing is paused and restarted around the change.
     */
    private void setCurrentVolume(int j) {
        float f = sbCrossVolume.getProgress() / (float) 100;
        float sbA = (float) sbVolumeA.getProgress() / maxVolume;
        float sbB = (float) sbVolumeB.getProgress() / maxVolume;
        if (mPlayers[j].isPlaying()) {
            mPlayers[j].pause();

            switch (j) {
                case 0:
                    mPlayers[j].setVolume(sbA * (0.75f - f), sbA
                            * (0.75f - f));
                    break;
                case 1:
                    mPlayers[j].setVolume(sbB * (f), sbB * (f));
                    break;
            }
            mPlayers[j].start();
        } else {
            switch (j) {
                case 0:
                    mPlayers[j].setVolume(sbA * (0.75f - f), sbA
                            * (0.75f - f));
                    break;
                case 1:
                    mPlayers[j].setVolume(sbB * (f), sbB * (f));
                    break;
            }
        }
    }

    /**
     * Builds two paints, a 5-pixel blue line at alpha 88 of 255 and a 0.1-pixel white outline at
     * alpha 188, and passes both to a new LineRenderer with true.
     */
    private void addLineRenderer(int index) {

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));
        Paint lineOutlinePaint = new Paint();
        lineOutlinePaint.setStrokeWidth(.1f);
        lineOutlinePaint.setAntiAlias(true);
        lineOutlinePaint.setColor(Color.argb(188, 255, 255, 255));
        new LineRenderer(linePaint,
                lineOutlinePaint, true);
    }

    /**
     * Index of the selected effect into both fxId and mFx. It starts at 0 to match fx1, which init
     * loads into spFX.
     */
    int currentFX = 0;

    /**
     * Builds a line renderer twice, once for 1 and once for 2.
     */
    public void linePressed(View view) {
        addLineRenderer(1);
        addLineRenderer(2);
    }

    public void clearPressed(View view) {
    }

}
