/*
 * Drives the video player activity against Robolectric's media player shadow, with each clip's
 * duration or failure registered per URL beforehand. The main looper clock is advanced by hand to
 * let playback time pass, and the seek bar's progress shows how far playback has got. Taps on the
 * surface, a seek, and an activity stop and restart are each checked for their effect on that
 * progress and on the pause image.
 */
package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerTest extends AppTestBase {

    /** Starts the player on this video and makes its surface, as the window does. */
    private static ActivityController<VideoPlayer_> play(String url) {
        // Calls out of order fail as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Setup runs create, start and resume with an intent whose video path extra is the URL;
        // the surface is then made by hand through createSurface.
        ActivityController<VideoPlayer_> controller = Robolectric.buildActivity(VideoPlayer_.class,
                VideoPlayer_.intent(RuntimeEnvironment.getApplication()).videoPath(url).get()).setup();
        createSurface(controller.get());
        return controller;
    }

    /**
     * Calls surfaceCreated on each callback the player registered on the view's fake holder; the
     * test expects playback to go on only after this, as the pause image shows.
     */
    private static void createSurface(VideoPlayer_ player) {
        SurfaceView surface = player.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
    }

    @Test
    public void playsPausesSeeksAndFinishesAtTheEnd() throws Exception {
        String url = "http://127.0.0.1/video/clip.mp4";
        // The clip runs 10 000 ms with no preparation delay. One second of play moves the bar by
        // 10, so progress runs from 0 to 100 over the whole clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<VideoPlayer_> controller = play(url);
        VideoPlayer_ player = controller.get();
        SurfaceView surface = player.findViewById(R.id.surface_view);
        SeekBar seekbar = player.findViewById(R.id.seekbar);
        View pauseImage = player.findViewById(R.id.image_pause);

        assertEquals(View.GONE, pauseImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, seekbar.getProgress());

        // A tap pauses: the bar stops; another resumes.
        surface.performClick();
        assertEquals(View.VISIBLE, pauseImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, seekbar.getProgress());
        surface.performClick();
        assertEquals(View.GONE, pauseImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, seekbar.getProgress());

        // Setting 50 and releasing the thumb seeks to 5 000 ms, so one more second gives 60.
        seekbar.setProgress(50);
        player.onStopTrackingTouch(seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, seekbar.getProgress());

        // Leaving pauses; coming back makes the surface again and playback goes on from there.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, pauseImage.getVisibility());
        createSurface(player);
        assertEquals(View.GONE, pauseImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(70, seekbar.getProgress());

        // At 70 only three seconds remain, so idling four seconds passes the end and the player
        // finishes itself.
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(player.isFinishing());
    }

    @Test
    public void anUnreachableVideoClosesThePlayerWithANote() throws Exception {
        String url = "http://127.0.0.1/video/missing.mp4";
        // Setting the data source for this URL throws IOException, which the player answers with
        // the video_error toast and by finishing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        VideoPlayer_ player = play(url).get();
        assertEquals(player.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
