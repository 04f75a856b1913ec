/*
 * Prepares Robolectric's device before MainActivity is built, because the activity's start reads
 * these settings, features and camera parameters.
 */
package com.pelvaro.Flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Seeds Robolectric's device as a phone: camera and flash features, the shadow camera's parameters
 * and the system brightness settings a phone has. robolectric.properties gives it a 1080x1920
 * display.
 */
final class SeededPhone {

	private SeededPhone() {
	}

	/** Seeds camera 0's shared parameters and returns them. */
	static Camera.Parameters seed() {
		// Manual mode at level 120 is the state the brightness tests expect to be given back.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 120);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The shadow keeps these parameters after release, so the activity's own open of the
		// camera sees them.
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		shadowOf(params).setSupportedFlashModes("off", "on", "auto", "torch");
		// Set as the raw comma-separated list that camera parameters parse; of these six, the
		// tests expect only 1920x1080, 2560x1440 and 3840x2160 in the picture list.
		params.set("picture-size-values", "1920x1080,2560x1440,3840x2160,1280x720,640x480,2560x1080");
		// Starts an empty preview size list, so only the four sizes added below are offered.
		shadowOf(params).initSupportedPreviewSizes();
		shadowOf(params).addSupportedPreviewSize(2048, 1536);
		shadowOf(params).addSupportedPreviewSize(1920, 1080);
		shadowOf(params).addSupportedPreviewSize(1280, 720);
		shadowOf(params).addSupportedPreviewSize(640, 480);
		params.set("zoom-supported", "true");
		// A maximum zoom of 30 becomes the zoom bar's maximum.
		params.set("max-zoom", "30");
		camera.release();
		return params;
	}

	/** Seeds the camera, then starts the launcher activity through its whole start. */
	static ActivityController<MainActivity> launch() {
		// Seeding has to come first, because setup runs the activity from creation through resume
		// at once.
		seed();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
}
