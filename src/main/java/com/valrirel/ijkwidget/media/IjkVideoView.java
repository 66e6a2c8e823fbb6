package com.valrirel.ijkwidget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The post's video player, on Android's own MediaPlayer (VideoView). Playing on in the background
 * is not offered: leaving the screen pauses, and stopping releases the player.
 */
public class IjkVideoView extends VideoView {

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always false, since playback never continues after leaving the screen.
	 */
	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	/** Releases the player; VideoView has no separate target state to keep. */
	public void release(boolean clearTargetState) {
		// The flag is ignored: both values stop and release.
		stopPlayback();
	}

	public void enterBackground() {
		pause();
	}

	public void stopBackgroundPlay() {
		// Same as release, since nothing plays in the background.
		stopPlayback();
	}
}
