/*
 * Picture callback that hands non-empty image data to a SaveImageTask; with null or empty data it
 * clears the activity's capturing flag and hides the shot progress view.
 */
package com.pelvaro.Flashlight;

import android.hardware.Camera;
import android.view.View;

class TakePictureCallback implements Camera.PictureCallback {
	final MainActivity activity;

	TakePictureCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (data != null && data.length > 0) {
			new SaveImageTask(activity).execute(data);
		} else {
			activity.capturing = false;
			activity.shotProgress.setVisibility(View.GONE);
		}
	}
}
