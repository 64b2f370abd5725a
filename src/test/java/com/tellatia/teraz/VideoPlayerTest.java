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

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerTest extends AppTestBase {

    @Test
    public void playsPausesSeeksAndFinishesAtTheEnd() throws Exception {
        String url = "http://127.0.0.1/video/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoPlayer_ player = Robolectric.buildActivity(VideoPlayer_.class,
                VideoPlayer_.intent(RuntimeEnvironment.getApplication()).videoPath(url).get()).setup().get();
        SurfaceView surface = player.findViewById(R.id.surface_view);
        SeekBar seekbar = player.findViewById(R.id.seekbar);
        View pauseImage = player.findViewById(R.id.image_pause);

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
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

        seekbar.setProgress(50);
        player.onStopTrackingTouch(seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, seekbar.getProgress());

        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isFinishing());
    }
}
