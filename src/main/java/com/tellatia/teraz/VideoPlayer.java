/*
 * Full-screen player for one video path passed in as an extra. Views are set up and a player is
 * bound to the surface holder first, but the stream is only opened once the surface exists, and it
 * then plays from the saved position. A handler polls the play position every 100 ms to move the
 * seek bar and to keep the position current for saved state. The polling stops on pause and while
 * the user drags the bar. Tapping the video toggles pause, and reaching the end closes the
 * activity.
 */
package com.tellatia.teraz;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_player)
public class VideoPlayer extends Activity
implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Milliseconds between seek bar refreshes.
	 */
	private static final long SEEKBAR_UPDATE_RATE = 100;

	@Extra
	protected String videoPath;

	@ViewById(R.id.surface_view)
	protected SurfaceView surfaceView;

	@ViewById
	protected SeekBar seekbar;

	@ViewById
	protected ImageView imagePause;

	private SurfaceHolder mHolder;
	private MediaPlayer mediaPlayer;
	/**
	 * Play position in milliseconds, kept across recreation and used as the start point when the
	 * surface is made.
	 */
	@InstanceState
	protected int position;
	private Handler handler = new Handler();
	/**
	 * Reposts itself, so it runs until removed; for example, at 30,000 of 120,000 ms with a max of
	 * 1000 the bar shows 250.
	 */
	private Runnable seekbarUpdater = new Runnable() {
		@Override
		public void run() {
			position = mediaPlayer.getCurrentPosition();
			int progress = (int)(position / (float)mediaPlayer.getDuration() * seekbar.getMax());

			seekbar.setProgress(progress);

			handler.postDelayed(this, SEEKBAR_UPDATE_RATE);
		}
	};

	@AfterViews
	protected void afterViews() {
		mHolder = surfaceView.getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mHolder.addCallback(this);
		mHolder.setSizeFromLayout();

		surfaceView.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(mHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	protected void onPause() {
		pause();

		super.onPause();
	}

	private void pause() {
		imagePause.setVisibility(View.VISIBLE);
		// Removing the updater first stops it from moving the bar and rewriting the position while
		// paused.
		handler.removeCallbacks(seekbarUpdater);
		mediaPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (mediaPlayer.isPlaying())
			pause();
		else
			resume();
	}

	private void resume() {
		imagePause.setVisibility(View.GONE);
		handler.postDelayed(seekbarUpdater, SEEKBAR_UPDATE_RATE);
		mediaPlayer.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		calculateDimensions();
	}

	/**
	 * Fits the video to the window width and, if that is too tall for the space above the seek
	 * bar, to the height instead. For example, 640x360 on a 1920x1000 area gives 1080 tall, which
	 * is over 1000, so the result is 1777x1000.
	 */
	private void calculateDimensions() {
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight() - seekbar.getHeight();
		ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
		int height = (int)(videoHeight / (float)videoWidth * windowWidth);

		if (height <= windowHeight) {
			layoutParams.width = windowWidth;
			layoutParams.height = height;

			surfaceView.setLayoutParams(layoutParams);
		} else {
			height = windowHeight;
			layoutParams.width = (int)(videoWidth / (float)videoHeight * height);
			layoutParams.height = height;

			surfaceView.setLayoutParams(layoutParams);
		}
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Data source and prepare wait for the surface, because the player was bound to this
		// holder before it existed. A surface made again after the activity was left gets the
		// player reset and bound anew, and playback goes on from the saved position.
		try {
			mediaPlayer.reset();
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepare();
			calculateDimensions();

			startPlaying();
		} catch (Exception e) {
			e.printStackTrace();
			// A video that can't be opened closes the player with a note instead of a blank screen.
			Toast.makeText(this, R.string.video_error, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void startPlaying() {
		// Seeking before start resumes where the saved position left off; on a fresh start the
		// position is 0.
		seekTo(position);
		resume();
	}

	private void seekTo(int position) {
		mediaPlayer.seekTo(position);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Maps the buffered percent onto the bar's scale as secondary progress; 40 percent with a
		// max of 1000 gives 400.
		int progress = (int)((percent * .01f) * seekbar.getMax());

		seekbar.setSecondaryProgress(progress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the updater so the thumb is not pulled back while it is being dragged.
		handler.removeCallbacks(seekbarUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the thumb back to milliseconds: 250 of 1000 on a 120,000 ms video seeks to
		// 30,000, then the updater restarts at once.
		int seekTo = (int)(((float)seekBar.getProgress() / seekBar.getMax()) * mediaPlayer.getDuration());
		seekTo(seekTo);
		handler.post(seekbarUpdater);
	}
}
