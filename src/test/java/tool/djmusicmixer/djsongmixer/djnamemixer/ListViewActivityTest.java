/*
 * Runs ListViewActivity under Robolectric. With a media-store provider it must list only the mp3
 * files by bare name and return the tapped file's full path; with no provider it shows an empty
 * list and a toast. A third test checks that pausing and resuming this screen stops and restarts
 * the decks through MainActivity's static mPlayers and playflag arrays, the state the two
 * activities share.
 */
package tool.djmusicmixer.djsongmixer.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
    /** The media store with three music files on external storage, one of them not an mp3. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Each row carries two values, an id and a path, so MatrixCursor accepts the rows only if
         * the activity's projection names exactly two columns; any other column count makes addRow
         * throw.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs for the external volume get rows; any other volume gets an empty cursor
            // with the same columns.
            if (uri.getPathSegments().get(0).equals("external")) {
                cursor.addRow(new Object[] {1, "/sdcard/Music/a.mp3"});
                cursor.addRow(new Object[] {2, "/sdcard/Music/notes.wav"});
                cursor.addRow(new Object[] {3, "/sdcard/Music/b.mp3"});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsMp3NamesAndReturnsTheTappedPath() {
        // Registering under the media authority routes the activity's media-store queries to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        ListAdapter adapter = list.listView1.getAdapter();
        // Three files give two entries because notes.wav is left out, and each entry drops the
        // directory before the name.
        assertEquals(2, adapter.getCount());
        assertEquals("a.mp3", adapter.getItem(0));
        assertEquals("b.mp3", adapter.getItem(1));

        // Tapping position 1 must return b.mp3's full path under "url" with RESULT_OK and finish
        // the screen.
        list.listView1.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("/sdcard/Music/b.mp3", shadowOf(list).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void withNoMediaItSaysSo() {
        ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        // Idling the main looper runs posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.listView1.getAdapter().getCount());
        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAndResumeRestartTheMixersPlayingDecks() {
        // Every data source gets a 60000 ms duration, so MainActivity's players can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity mixer = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single ACTION_DOWN is enough to start deck A.
        mixer.findViewById(R.id.iv_playA).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ActivityController<ListViewActivity> list = Robolectric.buildActivity(ListViewActivity.class).setup();
        list.pause();
        assertFalse(MainActivity.mPlayers[0].isPlaying());
        // While paused, playflag[0] marks deck A as having played before the pause; deck B, never
        // started, stays unmarked.
        assertTrue(MainActivity.playflag[0]);
        assertFalse(MainActivity.playflag[1]);
        list.resume();
        assertTrue(MainActivity.mPlayers[0].isPlaying());
        assertFalse(MainActivity.mPlayers[1].isPlaying());
        // Resume restarts only the marked deck and clears its flag.
        assertFalse(MainActivity.playflag[0]);
    }
}
