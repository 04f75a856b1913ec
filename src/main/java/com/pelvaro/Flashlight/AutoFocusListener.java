/*
 * Autofocus callback that sets the activity's flashOn flag to true when focusing succeeds; a
 * failed focus leaves the flag as it was.
 */
package com.pelvaro.Flashlight;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
	final MainActivity activity;

	AutoFocusListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			activity.flashOn = true;
		}
	}
}
