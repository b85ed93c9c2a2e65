/*
 * Builds a bare VideoView in code instead of inflating a layout, and registers the activity as
 * both of its listeners. Completion, a player error and a lifted finger therefore all go through
 * finishVideo, the only exit.
 */
package air.ane.nativevideo;

import air.ane.sdkbase.R;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays the intro clip full screen; when it ends, fails to play or the screen is touched, the
 * activity finishes with RESULT_OK.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		// The android.resource URI finds the clip by package name and numeric resource id, so the
		// clip plays from the APK without being copied to a file.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishVideo();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finishVideo();
		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor goes on to call onCompletion as well.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			finishVideo();
		// Every touch is consumed, but only the lift ends playback, so pressing and holding
		// finishes nothing until release.
		return true;
	}

	private void finishVideo() {
		setResult(RESULT_OK);
		finish();
	}
}
