/*
 * Drives PlayerView inside a resumed plain Activity. Robolectric's ShadowMediaPlayer stands in for
 * decoding. After each player call, idle() runs the queued main-looper work so that callbacks have
 * landed before the state is checked. One test plays, pauses, seeks and releases a registered
 * local file. The other gives a video id the player cannot resolve and reads the error code its
 * listener receives.
 */
package cn.elrotia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The shared player plays a video file, pauses and seeks; a CC video id it can't resolve is reported. */
@RunWith(AppTestRunner.class)
public class PlayerViewTest {

    private Activity activity;
    private PlayerView playerView;

    @Before
    public void setUp() {
        // The activity is created and resumed before the view is attached, so the view gets a live
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        playerView.setActivity(activity).setTapToPlay(true).setHaveNext(false);
    }

    /**
     * Runs every task queued on the main looper, which is where the player posts its state
     * changes.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadedFilePlaysPausesAndSeeks() throws Exception {
        File video = new File(activity.getFilesDir(), "lesson.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // The content does not matter: the shadow player plays from the media info registered for
        // the path, not from the bytes.
        out.write(new byte[2048]);
        out.close();
        // Without registered info the shadow player cannot prepare this source; the info gives
        // 60000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        playerView.setVideoPath(video.getAbsolutePath()).startPlayback();
        idle();
        assertTrue(playerView.isPlaying());
        assertEquals(View.VISIBLE, playerView.getControllerView().getVisibility());

        playerView.pausePlayback();
        idle();
        assertFalse(playerView.isPlaying());

        playerView.seekTo(30000);
        idle();
        assertEquals(30000, playerView.getCurrentPosition());
        playerView.release();
        // After release, the view no longer holds a media player.
        assertNull(playerView.getPlayer().getMediaPlayer());
    }

    @Test
    public void aVideoIdThatCannotBeResolvedIsReportedAsAnError() {
        // A one-element array lets the anonymous listener store the code it receives.
        final int[] error = {0};
        playerView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                error[0] = what;
                return true;
            }
        });
        // This value is not a file path, so it goes through video-id resolution, which fails here
        // and is reported through the error listener.
        playerView.setVideoPath("0A1B2C3D4E5F").startPlayback();
        idle();
        assertEquals(PlayerErrorCodes.ERROR_UNKNOWN, error[0]);
        assertFalse(playerView.isPlaying());
    }
}
