/*
 * Launches MainActivity on a seeded phone and checks its start-up state in one pass: torch lit,
 * full brightness, the preview attached and an ad view in place.
 */
package com.pelvaro.Flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: its launcher activity, built by Robolectric from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchLightsTheTorchAndBuildsTheScreen() throws Exception {
		MainActivity activity = SeededPhone.launch().get();

		assertEquals("torch", MainActivity.camera.getParameters().getFlashMode());
		// The button is labelled with the action it offers, so a lit torch shows "off".
		assertEquals("off", ((Button) activity.findViewById(R.id.btn)).getText().toString());
		assertTrue(((MyApp) activity.getApplication()).getTorchOn());
		// Start-up raises the system brightness to 255 from the seeded 120.
		assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertSame(activity.preview, ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adlayout1)).getChildAt(0) instanceof AdView);
	}
}
