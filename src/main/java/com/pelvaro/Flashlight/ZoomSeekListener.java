/*
 * Seek bar listener that writes each progress value as the camera's "zoom" parameter and starts
 * autofocus once the user lets go of the bar.
 */
package com.pelvaro.Flashlight;

import android.hardware.Camera;
import android.widget.SeekBar;

class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;

	ZoomSeekListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar zoomControl, int zoomLevel, boolean isZoomFromUser) {
		// The guard checks the preview's camera, while the parameters are read from and written to
		// MainActivity's static camera field.
		if (activity.preview != null && activity.preview.camera != null) {
			Camera.Parameters params = MainActivity.camera.getParameters();
			// Sets the raw "zoom" key with the progress value as the zoom index. Programmatic
			// changes also apply, since isZoomFromUser is not checked.
			params.set("zoom", zoomLevel);
			MainActivity.camera.setParameters(params);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar zoomControl) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar zoomControl) {
		if (activity.preview != null && activity.preview.camera != null) {
			// Autofocus runs once per release of the bar rather than on every progress step.
			MainActivity.camera.autoFocus(activity.autoFocusCallback);
		}
	}
}
