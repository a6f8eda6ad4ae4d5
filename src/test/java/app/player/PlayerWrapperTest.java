package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmeto.lib.player.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import listener.ErrorListener;

/**
 * The app's player wrapper over the player engine (here its stand-in): a stream is prepared on the
 * player thread, started on prepared, and reports its size and first frame; an unplayable source is
 * reported as an open failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWrapperTest {

    private final List<String> events = new ArrayList<>();

    private DYMediaPlayer open(String url) throws InterruptedException {
        final DYMediaPlayer player = new DYMediaPlayer("test");
        player.setPlayerListener(new ErrorListener() {
            public void onPrepared(IMediaPlayer mp) {
                events.add("prepared");
                player.stop(); // the wrapper's stop() starts a prepared player
            }

            public void onCompletion(IMediaPlayer mp) {
            }

            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            }

            public void onSeekComplete(IMediaPlayer mp) {
            }

            public void onError(IMediaPlayer mp, int what, int extra) {
                events.add("error " + what + " " + extra);
            }

            public void onInfo(IMediaPlayer mp, int what, int extra) {
                events.add("info " + what);
            }

            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                events.add("size " + width + "x" + height);
            }
        });
        player.openVideo(url);
        for (int i = 0; i < 100 && events.size() < 4 && !String.join(",", events).contains("error"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return player;
    }

    @Test
    public void streamIsPreparedStartedAndRendered() throws Exception {
        DYMediaPlayer player = open("rtmp://127.0.0.1/live/3001.flv");

        assertEquals("[size 1280x720, prepared, info 3, info 10002]", events.toString());
        assertTrue(player.isPlayingInternal());
        assertEquals(1280, player.getVideoSize().width);
        player.stopPlayback(); // the stop runs on the player thread
        for (int i = 0; i < 100 && player.isPlayingInternal(); i++) {
            Thread.sleep(10);
        }
        assertFalse(player.isPlayingInternal());
    }

    @Test
    public void unplayableSourceIsReportedAsOpenFailure() throws Exception {
        DYMediaPlayer player = open("no-stream");

        assertEquals("[error -10000 -1004]", events.toString());
        assertFalse(player.isPrepared());
    }
}
