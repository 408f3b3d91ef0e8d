/*
 * Drives MainActivity under Robolectric through its controls and checks the effects on its static
 * player arrays, sound pools, seek bars and images. Each test launches a fresh activity, gives
 * media players a fixed duration first and resets the ad fill afterwards. Touches send only
 * ACTION_DOWN, so each control is expected to act on the first touch event. Volume checks read the
 * left channel and expect level / maxVolume times a crossfader gain: 0.25 for deck A and 0.5 for
 * deck B at the start position 50, and 0.55 and 0.2 at position 20.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void giveEveryPlayerMedia() {
        // A 60000 ms duration with no preparation delay lets every player built from a source
        // prepare, seek and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void noFill() {
        // testFill is static in AdManagerInterstitialAd, so a test that turns it on would
        // otherwise make later launches load an ad.
        AdManagerInterstitialAd.setTestFill(false);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void touch(int id) {
        activity.findViewById(id).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Drawables from the same resource share a constant state, so comparing constant states tells
     * which icon the image shows.
     */
    private boolean shows(int id, int drawable) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState()
                == activity.getDrawable(drawable).getConstantState();
    }

    /**
     * interstitialAd is private, so it is read by reflection; it is null while no ad is loaded.
     */
    private Object heldAd() throws Exception {
        Field ad = MainActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return ad.get(activity);
    }

    private static float volume(MediaPlayer player) {
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void startBuildsPlayersPoolsNamesAndBars() {
        launch();
        int max = activity.maxVolume;
        assertTrue(max > 0);
        assertNotNull(activity.findViewById(R.id.back_layout));
        for (MediaPlayer player : MainActivity.mPlayers) {
            assertNotNull(player);
        }
        for (MediaPlayer player : MainActivity.mPlayerLoop) {
            assertNotNull(player);
        }
        assertEquals(activity.fxId.length, activity.mFx.length);
        assertEquals(activity.sounds_id.length, activity.mMusic.length);
        assertEquals(50, activity.sbCrossVolume.getProgress());
        assertEquals(100, activity.sbCrossVolume.getMax());
        // For example, with maxVolume 15, deck A starts at (int) 12.75 = 12 and deck B at (int)
        // 2.25 = 2. That gives volumes of 12 / 15 * 0.25 = 0.2 and 2 / 15 * 0.5, about 0.067.
        assertEquals((int) (max * 0.85f), activity.sbVolumeA.getProgress());
        assertEquals((int) (max * 0.15f), activity.sbVolumeB.getProgress());
        assertEquals((int) (max * 0.85f) / (float) max * 0.25f, volume(MainActivity.mPlayers[0]), 1e-6);
        assertEquals((int) (max * 0.15f) / (float) max * 0.5f, volume(MainActivity.mPlayers[1]), 1e-6);
        // linePressed must accept a null view without throwing.
        activity.linePressed(null);
    }

    @Test
    public void playPauseAndStopEachDeck() {
        launch();
        // Row i holds deck i's play and stop ids; deck A is index 0 in mPlayers and deck B is
        // index 1.
        int[][] decks = {{R.id.iv_playA, R.id.iv_stopA}, {R.id.iv_playB, R.id.iv_stopB}};
        Animation[] spins = {activity.rotateA, activity.rotateB};
        ImageView[] records = {activity.ivRecordLeft, activity.ivRecordRight};
        for (int i = 0; i < 2; i++) {
            MediaPlayer player = MainActivity.mPlayers[i];
            touch(decks[i][0]);
            assertTrue(player.isPlaying());
            assertTrue(shows(decks[i][0], R.drawable.s_pause));
            assertSame(spins[i], records[i].getAnimation());
            // A start time of START_ON_FIRST_FRAME shows the record's spin was started;
            // Long.MIN_VALUE after the next touch shows the spin was stopped.
            assertEquals(Animation.START_ON_FIRST_FRAME, spins[i].getStartTime());

            touch(decks[i][0]);
            assertFalse(player.isPlaying());
            assertTrue(shows(decks[i][0], R.drawable.s_play));
            assertEquals(Long.MIN_VALUE, spins[i].getStartTime());

            touch(decks[i][0]);
            // Stop must rewind as well as halt, so the player is first moved to 5000 ms to make
            // the rewind to 0 visible.
            player.seekTo(5000);
            touch(decks[i][1]);
            // Idling runs any work the stop posted to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(player.isPlaying());
            assertEquals(0, player.getCurrentPosition());
            assertTrue(shows(decks[i][0], R.drawable.s_play));
            assertEquals(Long.MIN_VALUE, spins[i].getStartTime());
        }
    }

    @Test
    public void crossfaderAndLevelBarsSetDeckVolumes() {
        launch();
        float max = activity.maxVolume;
        touch(R.id.iv_playB);
        // At crossfader 20 the gains become 0.55 for deck A and 0.2 for deck B, and moving the
        // fader must not stop deck B.
        activity.sbCrossVolume.setProgress(20);
        float levelA = activity.sbVolumeA.getProgress();
        float levelB = activity.sbVolumeB.getProgress();
        assertEquals(levelA / max * 0.55f, volume(MainActivity.mPlayers[0]), 1e-6);
        assertEquals(levelB / max * 0.2f, volume(MainActivity.mPlayers[1]), 1e-6);
        assertTrue(MainActivity.mPlayers[1].isPlaying());

        // The level bars scale the same gains: level 3 gives deck A 3 * 0.55 / maxVolume.
        activity.sbVolumeA.setProgress(3);
        activity.sbVolumeB.setProgress(5);
        assertEquals(3 * 0.55f / max, volume(MainActivity.mPlayers[0]), 1e-6);
        assertEquals(5 * 0.2f / max, volume(MainActivity.mPlayers[1]), 1e-6);
        assertTrue(MainActivity.mPlayers[1].isPlaying());
    }

    @Test
    public void loopPadTogglesItsOwnLoop() {
        launch();
        // Pad iv_loop4 drives mPlayerLoop[3], just as iv_loop2 and iv_loop6 drive indexes 1 and 5
        // in other tests; the other loops stay silent.
        MediaPlayer loop = MainActivity.mPlayerLoop[3];
        touch(R.id.iv_loop4);
        assertTrue(loop.isPlaying());
        assertFalse(MainActivity.mPlayerLoop[0].isPlaying());
        assertTrue(shows(R.id.iv_loop4, R.drawable.btn_loop_on));
        // The second touch must stop the loop, rewind it from 700 ms to 0 and show the off icon.
        loop.seekTo(700);
        touch(R.id.iv_loop4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loop.isPlaying());
        assertEquals(0, loop.getCurrentPosition());
        assertTrue(shows(R.id.iv_loop4, R.drawable.btn_loop_off));
    }

    @Test
    public void fxStepsWrapAndPlayAtThePitch() {
        launch();
        touch(R.id.iv_fx_left);
        // From FX 0 a left step wraps to the last index, and two right steps go from the last
        // index to 0 and then to 1, so stepping wraps in both directions.
        assertEquals(activity.mFx.length - 1, activity.currentFX);
        assertEquals(activity.mFx[activity.mFx.length - 1], activity.btnFx.getText().toString());
        touch(R.id.iv_fx_right);
        touch(R.id.iv_fx_right);
        assertEquals(1, activity.currentFX);
        assertEquals(activity.mFx[1], activity.btnFx.getText().toString());

        activity.sbPitchFX.setProgress(75);
        touch(R.id.btn_fx);
        ShadowSoundPool pool = shadowOf(activity.spFX);
        assertFalse(pool.wasResourcePlayed(R.raw.fx1));
        // With FX 1 chosen the button plays fx2, not fx1, and pitch bar 75 must give a playback
        // rate of 1.51.
        assertEquals(1.51f, pool.getResourcePlaybacks(R.raw.fx2).get(0).rate, 1e-6);
    }

    @Test
    public void scratchPlaysOnlyWhileTheDeckPlays() {
        launch();
        // While neither deck plays, touching a record plays no scratch; once deck A plays, only
        // its record's scratch3 sounds, and scratch4 needs deck B playing.
        touch(R.id.iv_record1);
        touch(R.id.iv_record2);
        assertFalse(shadowOf(activity.spLeft).wasResourcePlayed(R.raw.scratch3));
        assertFalse(shadowOf(activity.spRight).wasResourcePlayed(R.raw.scratch4));
        touch(R.id.iv_playA);
        touch(R.id.iv_record1);
        touch(R.id.iv_record2);
        assertTrue(shadowOf(activity.spLeft).wasResourcePlayed(R.raw.scratch3));
        assertFalse(shadowOf(activity.spRight).wasResourcePlayed(R.raw.scratch4));
        touch(R.id.iv_playB);
        touch(R.id.iv_record2);
        assertTrue(shadowOf(activity.spRight).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void syncRestartsWhatPlaysFromZero() {
        launch();
        touch(R.id.iv_playA);
        touch(R.id.iv_loop2);
        // The two positions are set far apart, at 40000 and 30000 ms, so a shared position under
        // 30000 after sync shows that both playing sources restarted from 0 together, while
        // stopped deck B stays stopped.
        MainActivity.mPlayers[0].seekTo(40000);
        MainActivity.mPlayerLoop[1].seekTo(30000);
        touch(R.id.btn_sync);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.mPlayers[0].isPlaying());
        assertTrue(MainActivity.mPlayerLoop[1].isPlaying());
        assertFalse(MainActivity.mPlayers[1].isPlaying());
        int position = MainActivity.mPlayers[0].getCurrentPosition();
        assertTrue(position < 30000);
        assertEquals(position, MainActivity.mPlayerLoop[1].getCurrentPosition());
    }

    @Test
    public void pauseAndResumeRestartExactlyWhatPlayed() {
        launch();
        touch(R.id.iv_playB);
        touch(R.id.iv_loop6);
        controller.pause();
        assertFalse(MainActivity.mPlayers[1].isPlaying());
        assertFalse(MainActivity.mPlayerLoop[5].isPlaying());
        controller.resume();
        assertTrue(MainActivity.mPlayers[1].isPlaying());
        assertTrue(MainActivity.mPlayerLoop[5].isPlaying());
        assertFalse(MainActivity.mPlayers[0].isPlaying());

        // Once eqA has opened the equalizer screen, the next pause must leave the playing deck and
        // loop running, unlike the first pause.
        activity.eqA(null);
        controller.pause();
        assertTrue(MainActivity.mPlayers[1].isPlaying());
        assertTrue(MainActivity.mPlayerLoop[5].isPlaying());
    }

    @Test
    public void backFinishesAndDestroyReleasesEveryPlayer() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        for (MediaPlayer player : MainActivity.mPlayers) {
            // After destroy every slot of both static arrays is null, so no player from this
            // launch stays reachable through them.
            assertNull(player);
        }
        for (MediaPlayer player : MainActivity.mPlayerLoop) {
            assertNull(player);
        }
    }

    @Test
    public void loadPutsTheChosenFileIntoThatDeckOnly() {
        launch();
        MediaPlayer deckA = MainActivity.mPlayers[0];
        touch(R.id.iv_playB);
        touch(R.id.iv_loadB);
        ShadowActivity shadow = shadowOf(activity);
        Intent list = shadow.getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), list.getComponent().getClassName());

        MediaPlayer before = MainActivity.mPlayers[1];
        // A cancelled pick keeps deck B's existing player object.
        shadow.receiveResult(list, Activity.RESULT_CANCELED, null);
        assertSame(before, MainActivity.mPlayers[1]);

        activity.sbVolumeB.setProgress(4);
        touch(R.id.iv_loadB);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("url", "/sdcard/Music/b.mp3"));
        MediaPlayer deckB = MainActivity.mPlayers[1];
        assertTrue(deckB != before);
        assertEquals(DataSource.toDataSource("/sdcard/Music/b.mp3"), shadowOf(deckB).getDataSource());
        assertTrue(deckB.isPlaying());
        assertEquals(4 * 0.5f / activity.maxVolume, volume(deckB), 1e-6);
        assertSame(deckA, MainActivity.mPlayers[0]);
        assertFalse(activity.goToSD);

        // addException makes the shadow player throw IOException for this source, so the failed
        // load must leave deck B's current player in place and playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"),
                new IOException("missing"));
        touch(R.id.iv_loadB);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("url", "/sdcard/Music/gone.mp3"));
        assertSame(deckB, MainActivity.mPlayers[1]);
        assertTrue(deckB.isPlaying());
    }

    @Test
    public void eqWithoutAnAdOpensTheEqualizerForThatDeckAtOnce() throws Exception {
        launch();
        // With fill off, the load answered onAdFailedToLoad, so no ad is held.
        assertNull(heldAd());
        activity.eqB(null);
        Intent eq = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerView.class.getName(), eq.getComponent().getClassName());
        // The equalizer must receive deck B's audio session id under the packaged key, and goToSD
        // stays true until the screen returns any result.
        assertEquals(MainActivity.mPlayers[1].getAudioSessionId(),
                eq.getIntExtra(MainActivity.pack + "audioSessionId", -1));
        assertTrue(activity.goToSD);
        shadowOf(activity).receiveResult(eq, Activity.RESULT_CANCELED, null);
        assertFalse(activity.goToSD);
    }

    @Test
    public void withAnAdLoadedScreensOpenWhenItIsDismissed() throws Exception {
        // Turning fill on before launch makes the load answer onAdLoaded, so an ad is held from
        // the start.
        AdManagerInterstitialAd.setTestFill(true);
        launch();
        Object firstAd = heldAd();
        assertNotNull(firstAd);
        ShadowActivity shadow = shadowOf(activity);
        activity.eqA(null);
        // show reports the ad as shown and then dismissed at once, so the equalizer opens inside
        // the eqA call itself.
        Intent eq = shadow.getNextStartedActivity();
        assertEquals(EqualizerView.class.getName(), eq.getComponent().getClassName());
        assertEquals(MainActivity.mPlayers[0].getAudioSessionId(),
                eq.getIntExtra(MainActivity.pack + "audioSessionId", -1));

        activity.eqB(null);
        assertEquals(MainActivity.mPlayers[1].getAudioSessionId(),
                shadow.getNextStartedActivity().getIntExtra(MainActivity.pack + "audioSessionId", -1));

        touch(R.id.iv_loadB);
        assertEquals(ListViewActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The load choice leaves screenAfterAd at "2" and index at 1 for deck B. The held ad is a
        // new object, so another ad was loaded after the one shown.
        assertEquals("2", activity.screenAfterAd);
        assertEquals(1, activity.index);
        assertNotNull(heldAd());
        assertTrue(heldAd() != firstAd);
    }
}
