/*
 * Checks MainActivity's camera work on a seeded phone: the sizes chosen when the preview surface
 * appears, the size popup, saving a shot and the Preview screen's buttons. Native graphics mode
 * makes Bitmap compression and decoding real, so saved pictures can be measured. AsyncTasks run on
 * a paused executor, so each test chooses when the background save runs and then idles the main
 * looper for what the save posts back.
 */
package com.pelvaro.Flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Camera sizes, the size popup, the shot and the Preview screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraShotTest {
	/**
	 * Holds every AsyncTask until runAll is called; launch installs it before the activity exists.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void launch() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		activity = SeededPhone.launch().get();
		prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	@After
	public void resetExecutor() {
		// Undoes the override and drops queued tasks, so none of them leaks into the next test.
		ShadowPausedAsyncTask.reset();
		executor.shutdownNow();
	}

	/** Calls surfaceCreated on the preview's holder callbacks, as the platform does. */
	static void createSurface(CameraPreview preview) {
		// Each call repeats the preview's setup, so tests call it again after changing preferences
		// or parameters.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap of the given size, JPEG-encoded; only its dimensions matter to the tests.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void surfaceSizesPictureAndPreviewFromDisplayAndSavedChoice() {
		createSurface(activity.preview);
		Camera.Parameters params = MainActivity.camera.getParameters();
		// With the 1080x1920 display, the expected picture size is 2560x1440 and the expected
		// preview size is 1920x1080. The picture size is also stored as the basic size.
		assertEquals(2560, params.getPictureSize().width);
		assertEquals(1440, params.getPictureSize().height);
		assertEquals(1920, params.getPreviewSize().width);
		assertEquals(1080, params.getPreviewSize().height);
		assertEquals(2560, prefs.getInt("basic_picture_width", 0));
		assertEquals(1440, prefs.getInt("basic_picture_height", 0));
		// Three of the six seeded sizes, each written height first, smallest first; 1280x720,
		// 640x480 and 2560x1080 are absent.
		assertEquals("1080X1920,1440X2560,2160X3840", prefs.getString("picture_list", ""));

		// A saved choice overrides the picture size on the next surface, while the basic size
		// stays at 2560.
		prefs.edit().putInt("picture_width", 3840).putInt("picture_height", 2160).commit();
		createSurface(activity.preview);
		assertEquals(3840, MainActivity.camera.getParameters().getPictureSize().width);
		assertEquals(2560, prefs.getInt("basic_picture_width", 0));

		// Kept before destroying, because the preview nulls its field when it releases the camera.
		Camera camera = activity.preview.camera;
		for (SurfaceHolder.Callback callback : shadowOf(activity.preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(activity.preview.getHolder());
		}
		assertTrue(shadowOf(camera).isReleased());
		assertNull(activity.preview.camera);
	}

	@Test
	public void surfaceWithoutAnExactSizeTakesTheNextLargerOrTheLargestOrKeepsTheCameras() {
		// The shadow shares this parameters object with the camera, so changing the raw size list
		// here reaches the next surface without setParameters.
		Camera.Parameters params = MainActivity.camera.getParameters();
		// The test expects neither the first-listed 1280x720 nor the largest 3840x2160, but
		// 2560x1440 as the next size up.
		params.set("picture-size-values", "1280x720,3840x2160,2560x1440");
		createSurface(activity.preview);
		assertEquals(2560, params.getPictureSize().width);
		// Nothing larger is listed, so the largest, 1280x720, is expected.
		params.set("picture-size-values", "1280x720,640x360");
		createSurface(activity.preview);
		assertEquals(1280, params.getPictureSize().width);
		// With only 1000x1000 listed, the picture size stays at the 1280 set just before.
		params.set("picture-size-values", "1000x1000");
		createSurface(activity.preview);
		assertEquals(1280, params.getPictureSize().width);
	}

	@Test
	public void sizePopupListsLargeSizesAndTappingOneSetsIt() {
		createSurface(activity.preview);
		prefs.edit().remove("picture_list").commit();
		assertTrue(activity.findViewById(R.id.btnpicture_size_setting).performClick());
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popup);
		assertEquals(3, list.getCount());
		assertEquals("2160X3840", list.getItemAtPosition(2));
		// Position 1 holds 1440X2560, the size the surface chose.
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals("1080X1920,1440X2560,2160X3840", prefs.getString("picture_list", ""));

		shadowOf(list).performItemClick(2);
		// The list shows height first, but the camera and the preferences take 3840 as width and
		// 2160 as height.
		assertEquals(3840, MainActivity.camera.getParameters().getPictureSize().width);
		assertEquals(3840, prefs.getInt("picture_width", 0));
		assertEquals(2160, prefs.getInt("picture_height", 0));
		assertEquals("Picture Size : 3840X2160", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shotSavesTheTurnedPictureAndOpensPreview() throws Exception {
		// Mounted storage puts the file in the Flashlight folder under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new TakePictureCallback(activity).onPictureTaken(jpeg(40, 20), MainActivity.camera);
		// runAll performs the background save; idle then runs what it posts back to the main
		// thread.
		executor.runAll();
		idle();
		assertFalse(activity.capturing);
		assertEquals(View.GONE, activity.shotProgress.getVisibility());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preview.class.getName(), started.getComponent().getClassName());
		File file = new File(started.getStringExtra("valueFilePath"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Flashlight"), file.getParentFile());
		assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpg"));
		byte[] bytes = Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The 40x20 picture is saved as 20x40, so it was turned a quarter turn before writing.
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// The first broadcast asks the media scanner to index the new file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	@Test
	public void shotWithEmptyDataOrNoStorageClearsTheCaptureAndABusyShotIsIgnored() throws Exception {
		// Robolectric's camera hands the JPEG callback an empty array.
		assertTrue(activity.findViewById(R.id.btnshot).performClick());
		// Right after the click, with no executor run, the capture is already cleared and the
		// progress bar hidden.
		assertFalse(activity.capturing);
		assertEquals(View.GONE, activity.shotProgress.getVisibility());
		activity.capturing = true;
		// A click while capturing is true changes nothing, so the flag is reset by hand
		// afterwards.
		assertTrue(activity.findViewById(R.id.btnshot).performClick());
		assertTrue(activity.capturing);
		activity.capturing = false;

		// Not mounted, the app writes to "unmounted/Flashlight/" under its working directory, which
		// on a device is not writable; a plain file of that name here stands for that.
		File blocker = new File("unmounted");
		// createNewFile fails when a stale file is left over from an earlier run. The finally
		// block removes the file even if the save throws, so no later test finds it.
		assertTrue(blocker.createNewFile());
		try {
			new TakePictureCallback(activity).onPictureTaken(jpeg(40, 20), MainActivity.camera);
			executor.runAll();
			idle();
		} finally {
			blocker.delete();
		}
		// The failed folder creation ends the capture and starts no Preview.
		assertEquals("Failed to create file !", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.capturing);
		assertEquals(View.GONE, activity.shotProgress.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void previewScreenShowsTheFileAndCropsSharesDeletesOrKeepsIt() throws Exception {
		// The name follows the app's timestamp pattern; the 20x40 JPEG is what the image view
		// decodes.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20261215_120000.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(20, 40));
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(activity, Preview.class).putExtra("valueFilePath", file.getPath());

		// Pausing, stopping, restarting and resuming checks that a screen entered again still has
		// a single ad view and shows its file.
		Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().pause().stop().restart().resume().get();
		assertEquals(1, ((LinearLayout) preview.findViewById(R.id.adlayout1)).getChildCount());
		assertEquals(file.getPath(), ((TextView) preview.findViewById(R.id.tvfilename)).getText().toString());
		assertNotNull(((ImageView) preview.findViewById(R.id.ivpreview)).getDrawable());
		preview.findViewById(R.id.btn_savecrop).performClick();
		// Crop first asks the media scanner to index the file, then asks a crop activity to write
		// its result back over the same URI.
		assertEquals(uri, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
		Intent crop = shadowOf(preview).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		assertEquals(uri, crop.getParcelableExtra("output"));

		preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		preview.findViewById(R.id.btn_saveshare).performClick();
		// Share starts a chooser. The ACTION_SEND inside it carries the file URI as its stream,
		// and the screen closes.
		Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(preview.isFinishing());

		preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		preview.findViewById(R.id.btn_saveok).performClick();
		assertEquals("successed save\n" + file.getPath(), ShadowToast.getTextOfLatestToast());
		// Broadcasts pile up in the shared application, so two means the crop's scan plus one from
		// this save.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		assertTrue(preview.isFinishing());
		assertTrue(file.exists());

		preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		preview.findViewById(R.id.btn_savedelete).performClick();
		assertFalse(file.exists());
		assertTrue(preview.isFinishing());
	}
}
