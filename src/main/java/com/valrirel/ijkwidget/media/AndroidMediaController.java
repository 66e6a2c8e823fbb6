/*
 * Extends the platform MediaController so one extra view follows the controls: show makes it
 * visible and hide makes it gone, each after the superclass has acted.
 */
package com.valrirel.ijkwidget.media;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * The player's controls; the bar given to setSupportActionBar shows and hides with them.
 */
public class AndroidMediaController extends MediaController {
	private View actionBar;

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	public void setSupportActionBar(View actionBar) {
		this.actionBar = actionBar;
		// Sets the bar to the controller's current state at once, so a bar attached while the
		// controls are hidden is hidden until the next show.
		if (actionBar != null) {
			actionBar.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}
}
