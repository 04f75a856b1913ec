/*
 * Two-press exit. A back press records its time and shows a short hint toast, and a second press
 * within 2000 ms finishes the given activity and cancels that toast.
 */
package com.pelvaro.Flashlight;

import android.app.Activity;
import android.widget.Toast;

public class BackPressHandler {
	private long lastBackTime;
	private Toast toast;
	private Activity activity;
	final MainActivity mainActivity;

	public BackPressHandler(MainActivity activity, Activity finishActivity) {
		mainActivity = activity;
		// lastBackTime starts at 0, so the first press always takes the hint branch, which also
		// ensures toast is set before the finishing branch cancels it.
		lastBackTime = 0;
		this.activity = finishActivity;
	}

	private void showExitHint() {
		toast = Toast.makeText(this.activity, mainActivity.getString(R.string.finish_text), Toast.LENGTH_SHORT);
		toast.show();
	}

	public void handleBackPress() {
		// Example: a press at time t shows the hint, another at t+1500 finishes, and one at t+2500
		// shows the hint again and restarts the window.
		if (System.currentTimeMillis() > lastBackTime + 2000) {
			lastBackTime = System.currentTimeMillis();
			showExitHint();
		} else if (System.currentTimeMillis() <= lastBackTime + 2000) { // pressed again within two seconds
			this.activity.finish();
			toast.cancel();
		}
	}
}
