/*
 * Drives MainActivity on a seeded phone through clicks, broadcasts and lifecycle steps. It then
 * reads back the static MainActivity.camera's flash mode, view visibility, the resource ids that
 * icons were created from, brightness and colours. Timed behaviour is checked with real sleeps and
 * by running the paused main looper by hand: the SOS blinking, the clock ticks and the two-press
 * back. Each test gets a fresh controller from SeededPhone.launch.
 */
package com.pelvaro.Flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The main screen's controls and lifecycle, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ContentResolver resolver;

	@Before
	public void launch() {
		controller = SeededPhone.launch();
		activity = controller.get();
		resolver = activity.getContentResolver();
	}

	/** A blinking task that a failed test left running would hold up every later AsyncTask. */
	@After
	public void stopSos() {
		// emergency_off_2 is the icon shown while SOS runs, so one click stops it.
		if (icon(R.id.btnemergency) == R.drawable.emergency_off_2) {
			view(R.id.btnemergency).performClick();
		}
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		// performClick returns true only when a click listener is set, so a control without one
		// fails here. Idling then runs whatever the click posted.
		assertTrue(view(id).performClick());
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int resId(Drawable drawable) {
		// Icons are compared by the resource they were created from, not by their pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int icon(int id) {
		return resId(((ImageButton) view(id)).getDrawable());
	}

	private String flashMode() {
		return MainActivity.camera.getParameters().getFlashMode();
	}

	private void assertVisibility(int visibility, int... ids) {
		for (int id : ids) {
			// The resource entry name in the message says which view failed.
			assertEquals(activity.getResources().getResourceEntryName(id), visibility, view(id).getVisibility());
		}
	}

	private void assertBrightness(int system, float window) throws Exception {
		assertEquals(system, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		// The system value is an integer and the window's is a float, so the float is compared
		// within 0.0001.
		assertEquals(window, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	private static int color(View view) {
		// This assumes a plain colour background; any other drawable throws ClassCastException.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Presses SOS, then runs main-thread work until the front view has shown this many colours. */
	private List<Integer> coloursAfterSos(int count) throws InterruptedException {
		View view = view(R.id.frontview);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<Integer> seen = new ArrayList<>();
		// Read before the click so that the starting colour is not recorded.
		int last = color(view);
		assertTrue(view(R.id.btnemergency).performClick());
		// A 20-second wall-clock deadline ends the wait if the blinking stalls. The list then
		// comes back short, so the caller's comparison fails instead of hanging.
		long end = System.nanoTime() + 20_000_000_000L;
		while (seen.size() < count && System.nanoTime() < end) {
			// The blinking runs off the main thread, so an idle looper only means that its next
			// colour post has not arrived yet.
			if (looper.isIdle()) {
				Thread.sleep(5);
				continue;
			}
			looper.runOneTask();
			// Only changes are recorded, so the same colour set twice in a row counts once.
			if (color(view) != last) {
				last = color(view);
				seen.add(last);
			}
		}
		return seen;
	}

	@Test
	public void torchButtonTogglesTorchLabelIconAndRememberedChoice() {
		Button torch = (Button) view(R.id.btn);
		MyApp app = (MyApp) activity.getApplication();

		click(R.id.btn);
		assertEquals("off", flashMode());
		assertEquals("on", torch.getText().toString());
		// Index 1 of getCompoundDrawables is the top drawable.
		assertEquals(R.drawable.light_on1, resId(torch.getCompoundDrawables()[1]));
		// The choice remembered in MyApp follows the button; the front light and SOS tests show
		// the torch coming back from it.
		assertFalse(app.getTorchOn());

		click(R.id.btn);
		assertEquals("torch", flashMode());
		assertEquals("off", torch.getText().toString());
		assertEquals(R.drawable.light_off1, resId(torch.getCompoundDrawables()[1]));
		assertTrue(app.getTorchOn());

		Camera.Parameters params = MainActivity.camera.getParameters();
		// With the mode set elsewhere to auto, a click changes neither the mode, the label nor the
		// remembered choice.
		params.setFlashMode("auto");
		MainActivity.camera.setParameters(params);
		click(R.id.btn);
		assertEquals("auto", flashMode());
		assertEquals("off", torch.getText().toString());
		assertTrue(app.getTorchOn());
	}

	@Test
	public void previewButtonShowsThenHidesThePreview() throws Exception {
		click(R.id.btnpreview);
		assertVisibility(View.VISIBLE, R.id.camera_preview, R.id.clock_digital, R.id.slidezoom, R.id.btnshot);
		assertVisibility(View.GONE, R.id.layout_clock_digital);
		assertEquals(R.drawable.ic_preview_off1, icon(R.id.btnpreview));
		// Showing the preview sets both the system and the window brightness to full.
		assertBrightness(255, 1.0f);

		click(R.id.btnpreview);
		assertVisibility(View.GONE, R.id.camera_preview, R.id.clock_digital, R.id.slidezoom, R.id.btnshot);
		assertVisibility(View.VISIBLE, R.id.layout_clock_digital);
		assertEquals(R.drawable.ic_preview, icon(R.id.btnpreview));
		// Hiding the preview drops the system level to 10 and the window to 0.03.
		assertBrightness(10, 0.03f);
	}

	@Test
	public void frontLightTurnsTheTorchOffAndBackOn() {
		click(R.id.btnfrontview);
		assertVisibility(View.VISIBLE, R.id.frontview, R.id.clock_digital, R.id.btnemergency);
		assertVisibility(View.GONE, R.id.btn, R.id.btnpreview, R.id.btnsetting, R.id.btnshot, R.id.slidezoom);
		assertEquals(Color.WHITE, color(view(R.id.frontview)));
		assertEquals(R.drawable.back_icon_60, icon(R.id.btnfrontview));
		// The flash goes off while the front view gives light, but MyApp still remembers the torch
		// as on, which is why returning lights it again.
		assertEquals("off", flashMode());
		assertTrue(((MyApp) activity.getApplication()).getTorchOn());

		click(R.id.btnfrontview);
		assertVisibility(View.GONE, R.id.frontview, R.id.clock_digital, R.id.btnshot, R.id.slidezoom);
		assertVisibility(View.VISIBLE, R.id.btn, R.id.btnpreview, R.id.btnsetting, R.id.layout_clock_digital);
		assertEquals(R.drawable.front_icon_60, icon(R.id.btnfrontview));
		assertEquals("torch", flashMode());
	}

	@Test
	public void sosBlinksTheTorchThenStopsAndRestores() throws Exception {
		click(R.id.btnemergency);
		assertEquals(R.drawable.emergency_off_2, icon(R.id.btnemergency));
		assertVisibility(View.GONE, R.id.btn, R.id.btnshot, R.id.btnsetting, R.id.slidezoom);
		List<String> modes = Arrays.asList("off", "torch");
		Set<String> seen = new HashSet<>();
		long end = System.nanoTime() + 20_000_000_000L;
		// Flash mode is sampled in a tight loop that never idles the looper, so its changes come
		// from the blinking's own thread. The deadline ends the loop after 20 seconds.
		while (!seen.containsAll(modes) && System.nanoTime() < end) {
			seen.add(flashMode());
		}
		assertTrue(seen.containsAll(modes));

		click(R.id.btnemergency);
		assertEquals(R.drawable.emergency_2, icon(R.id.btnemergency));
		assertVisibility(View.VISIBLE, R.id.btn, R.id.btnsetting);
		// Stopping brings back the torch that was lit before SOS.
		assertEquals("torch", flashMode());
	}

	@Test
	public void sosOnTheFrontLightCyclesItsColoursAndLeavingStopsIt() throws Exception {
		click(R.id.btnfrontview);
		// Seven changes cover the red and blue phases of the front light's pattern, with black
		// between them.
		assertEquals(Arrays.asList(Color.RED, Color.BLACK, Color.RED, Color.BLUE, Color.BLACK, Color.BLUE, Color.RED),
				coloursAfterSos(7));
		assertEquals("off", flashMode());

		// Leaving the screen stops SOS and resets the front view to white, without clearing the
		// remembered torch choice.
		controller.pause().stop();
		assertEquals(R.drawable.emergency_2, icon(R.id.btnemergency));
		assertEquals(Color.WHITE, color(view(R.id.frontview)));
		assertTrue(((MyApp) activity.getApplication()).getTorchOn());
	}

	@Test
	public void tapsOnClockAndFrontViewToggleControlsUnlessSosRuns() {
		int[] group = { R.id.btnfrontview, R.id.btnpreview, R.id.btn, R.id.btnsetting, R.id.btnemergency };
		click(R.id.layout_clock_digital);
		assertVisibility(View.GONE, group);
		// Each tap on the clock area toggles all five buttons.
		click(R.id.layout_clock_digital);
		assertVisibility(View.VISIBLE, group);

		click(R.id.btnfrontview);
		click(R.id.frontview);
		assertVisibility(View.GONE, R.id.btnfrontview, R.id.btnemergency);
		click(R.id.frontview);
		assertVisibility(View.VISIBLE, R.id.btnfrontview, R.id.btnemergency);

		click(R.id.btnemergency);
		// While SOS runs, taps on the front view leave its buttons shown.
		click(R.id.frontview);
		assertVisibility(View.VISIBLE, R.id.btnfrontview, R.id.btnemergency);
		click(R.id.btnfrontview);
		// Leaving the front light during SOS returns to the main screen, where a clock tap hides
		// nothing either; the last click stops SOS.
		click(R.id.layout_clock_digital);
		assertVisibility(View.VISIBLE, R.id.btnfrontview, R.id.btnpreview, R.id.btnemergency);
		click(R.id.btnemergency);
	}

	@Test
	public void previewTapFocusesAndZoomBarZoomsThenFocuses() {
		click(R.id.btnpreview);
		click(R.id.camera_preview);
		// Each preview tap starts autofocus, and the success value of its callback becomes
		// activity.flashOn.
		shadowOf(MainActivity.camera).invokeAutoFocusCallback(false, MainActivity.camera);
		assertFalse(activity.flashOn);
		click(R.id.camera_preview);
		shadowOf(MainActivity.camera).invokeAutoFocusCallback(true, MainActivity.camera);
		assertTrue(activity.flashOn);

		SeekBar zoom = (SeekBar) view(R.id.slidezoom);
		// 30 comes from the seeded max-zoom.
		assertEquals(30, zoom.getMax());
		zoom.setProgress(12);
		assertEquals(12, MainActivity.camera.getParameters().getInt("zoom"));
		// Cleared first, so only the focus started by lifting the finger can set it back to true.
		activity.flashOn = false;
		shadowOf(zoom).getOnSeekBarChangeListener().onStopTrackingTouch(zoom);
		shadowOf(MainActivity.camera).invokeAutoFocusCallback(true, MainActivity.camera);
		assertTrue(activity.flashOn);
	}

	/** A camera that another app holds: opening it throws, as the platform's does. */
	@Implements(Camera.class)
	public static class HeldCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = HeldCamera.class)
	public void aCameraHeldElsewhereLeavesEveryControlWorkingWithoutIt() throws Exception {
		assertNull(MainActivity.camera);
		click(R.id.btn);
		click(R.id.btnpreview);
		assertVisibility(View.VISIBLE, R.id.camera_preview);
		// These clicks and the zoom change must not throw without a camera, and SOS still cycles
		// red and black.
		click(R.id.btnpicture_size_setting);
		((SeekBar) view(R.id.slidezoom)).setProgress(5);
		assertEquals(Arrays.asList(Color.RED, Color.BLACK), coloursAfterSos(2));
		click(R.id.btnemergency);
		controller.pause().resume();
		// Resuming without a camera attaches no preview.
		assertNull(activity.preview);
	}

	@Test
	public void aCameraWithoutAFlashModeLeavesTheTorchAloneAndSosStillCycles() throws Exception {
		// Removing the key makes getFlashMode return null.
		MainActivity.camera.getParameters().remove("flash-mode");
		click(R.id.btn);
		assertNull(flashMode());
		assertEquals(Arrays.asList(Color.RED, Color.BLACK, Color.RED), coloursAfterSos(3));
	}

	@Test
	public void batteryBroadcastShowsTheLevelOnBothLabels() {
		// The level extra shows as a percentage on both battery labels; without the extra the
		// level reads 0.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		idle();
		assertEquals("BATTERY : 42%", ((TextView) view(R.id.txtbattery)).getText().toString());
		assertEquals("BATTERY : 42%", ((TextView) view(R.id.txtbattery1)).getText().toString());

		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		assertEquals("BATTERY : 0%", ((TextView) view(R.id.txtbattery)).getText().toString());
	}

	/** Lets a real second pass, then runs the next tick: the text is the time in that format. */
	private static void assertTicksTo(TextView clock, String format) throws InterruptedException {
		Thread.sleep(1000);
		String before = DateFormat.format(format, System.currentTimeMillis()).toString();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		String after = DateFormat.format(format, System.currentTimeMillis()).toString();
		// Both readings are accepted because a second boundary may fall between formatting the
		// time and running the tick.
		assertTrue(clock.getText() + " is not " + after, Arrays.asList(before, after).contains(clock.getText().toString()));
	}

	@Test
	public void clockAndDateTickEachSecondFollowTheHourSettingAndStopWhenDetached() throws Exception {
		CustomDigitalClock clock = (CustomDigitalClock) view(R.id.fragment_clock_digital);
		// Writing TIME_12_24 notifies the clock's observer, which rebuilds the format before the
		// next tick.
		Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
		assertTicksTo(clock, "kk:mm:ss");
		assertTicksTo(clock, "kk:mm:ss");
		Settings.System.putString(resolver, Settings.System.TIME_12_24, "12");
		assertTicksTo(clock, "h:mm:ss aa");
		// The date view is the clock's next sibling; the expected pattern is the locale's
		// rendering of its skeleton.
		assertTicksTo((TextView) ((ViewGroup) clock.getParent()).getChildAt(1), "EEEE, MMMM d");

		((ViewGroup) clock.getParent()).removeView(clock);
		// After removal detaches the clock, its text must stay fixed through another second and
		// another tick.
		String detached = clock.getText().toString();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(detached, clock.getText().toString());
	}

	@Test
	public void backNeedsTwoPressesWithinTwoSecondsOrClosesTheFrontView() throws Exception {
		activity.onBackPressed();
		idle();
		assertEquals(activity.getString(R.string.finish_text), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Waiting past two seconds makes the next press count as a first press again. Resetting
		// the toasts makes sure the next assertion sees a new toast.
		Thread.sleep(2100);
		ShadowToast.reset();
		activity.onBackPressed();
		idle();
		assertEquals(activity.getString(R.string.finish_text), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		click(R.id.btnfrontview);
		activity.onBackPressed();
		// With the front view open, back closes it instead of counting toward leaving.
		assertVisibility(View.GONE, R.id.frontview);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// This press comes well within two seconds of the earlier ones and finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseReleasesTheCameraAndResumeReopensAndRelightsIt() {
		((SeekBar) view(R.id.slidezoom)).setProgress(7);
		controller.pause();
		// Pausing releases the static camera and removes the preview view.
		assertNull(MainActivity.camera);
		assertNull(activity.preview);
		assertEquals(0, ((FrameLayout) view(R.id.camera_preview)).getChildCount());

		controller.resume();
		assertNotNull(MainActivity.camera);
		assertEquals(1, ((FrameLayout) view(R.id.camera_preview)).getChildCount());
		assertEquals("torch", flashMode());
		// Reopening lights the torch again, and the zoom bar starts over at 0.
		assertEquals(0, ((SeekBar) view(R.id.slidezoom)).getProgress());
	}

	@Test
	public void leavingGivesBackTheSavedBrightness() throws Exception {
		controller.pause().stop();
		// Stopping gives back the seeded 120 and sets the window override to -1, so the window
		// follows the system level.
		assertBrightness(120, -1f);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		controller.destroy();
		// Destroying restores 120 again, overwriting a level that was changed while the screen was
		// stopped.
		assertEquals(120, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void leavingGivesBackAutomaticBrightness() throws Exception {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// A second activity built after switching to automatic mode records that in MyApp and sets
		// the system to manual while it runs.
		ActivityController<MainActivity> auto = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(((MyApp) auto.get().getApplication()).getAutoBrightness());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		auto.pause().stop();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void withoutFlashTheFrontViewIsTheLightAndSosCyclesIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		// The activity from launch was built while flash was present, so a new one is built to see
		// it gone.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertVisibility(View.VISIBLE, R.id.frontview, R.id.btnemergency);
		assertVisibility(View.GONE, R.id.btn, R.id.btnpreview, R.id.btnfrontview, R.id.btnshot, R.id.slidezoom,
				R.id.btnsetting);
		assertNull(activity.preview);

		assertEquals(Arrays.asList(Color.RED, Color.BLACK, Color.RED), coloursAfterSos(3));
		click(R.id.btnemergency);
		assertEquals(R.drawable.emergency_2, icon(R.id.btnemergency));

		// Here the open front view does not take the back press, so two presses are needed as
		// usual.
		activity.onBackPressed();
		idle();
		assertEquals(activity.getString(R.string.finish_text), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
