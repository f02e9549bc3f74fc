/*
 * A VideoView that acts as its own prepared, error and completion listener. Once prepared, it
 * starts playback with its looping and sound flags and keeps the MediaPlayer so mute and unmute
 * can change the volume later. Completion and errors are passed to a listener held in a static
 * field, so every instance reports to whichever listener was set last.
 */
package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.widget.VideoView;

@SuppressWarnings("deprecation")
public class CustomVideoView extends VideoView implements OnCompletionListener, OnErrorListener, OnPreparedListener {

	private MediaPlayer mediaPlayer;
	private boolean isEnable		= true;
	private boolean isLooping		= false;
	private boolean isSound			= true;

	private Context context;
	/**
	 * Static, so setting it on one instance replaces it for all instances, and it outlives the
	 * view.
	 */
	public static ProfileVideoViewListener profileVideoViewListener;

	public interface ProfileVideoViewListener {
		void onComplete();
		void preparedFail();
	}

	public CustomVideoView(Context context) {
		super(context);
		this.context 	= context;
		setOnPreparedListener(this);
		setOnErrorListener(this);
		setOnCompletionListener(this);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context 	= context;

		setOnPreparedListener(this);
		setOnErrorListener(this);
		setOnCompletionListener(this);
	}

    public void setProfileVideoViewListener(ProfileVideoViewListener profileVideoViewListener) {
		CustomVideoView.profileVideoViewListener = profileVideoViewListener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setLooping(isLooping);
		mp.start();
		this.mediaPlayer = mp;
		// isLooping and isSound have no setters here, so playback does not loop and is not muted
		// unless this class changes them.
		if(!isSound) mute();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (profileVideoViewListener!=null) profileVideoViewListener.onComplete();
	}

    /**
     * Uses the measure spec values as given, which skips VideoView's sizing to the video's aspect
     * ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (profileVideoViewListener!=null) profileVideoViewListener.preparedFail();
		// Returning false makes MediaPlayer also call the completion listener, so onComplete
		// follows preparedFail.
		return false;
	}

	/**
	 * Before onPrepared has run, mediaPlayer is null, and the exception is caught and printed.
	 */
	public void mute() {
		try {	mediaPlayer.setVolume(0, 0);
		} catch (Exception e) {	e.printStackTrace();	}
	}

	public void unmute() {
		try {	mediaPlayer.setVolume(1, 1);
		} catch (Exception e) {	e.printStackTrace();	}
	}

	/**
	 * The flag is only stored and read, and nothing in this class acts on it.
	 */
	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
}
