/*
 * Camera preview surface that opens the camera when needed, chooses picture and preview sizes and
 * records size choices in the "MyPrefsFile" preferences. When the surface is created it rotates
 * the display, calls configureSizes, reapplies any user-chosen picture size, stores a comma-joined
 * list of offered sizes and starts the preview. Picture sizes are first cut to those whose ratio
 * matches some preview size, then to those near the display's ratio, before pickPictureSize
 * chooses one and largestSize picks a preview size of the same ratio. Destroying the surface
 * releases the camera and clears the field, so a later surface callback reopens it.
 */
package com.pelvaro.Flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Read and changed by other classes through the preview, and replaced by the surface callbacks
	 * whenever it is null.
	 */
	public Camera camera;
	private SurfaceHolder holder;
	public Context context;
	String TAG = "CAMERA";

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		this.context = context;
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Returns a new list, leaving szs untouched, holding sizes whose width/height ratio lies
	 * within 0.05 of the longer-over-shorter ratio of the given dimensions. Example: 1280x720
	 * gives 1.778, so 1920x1080 stays and 640x480 (1.333) is dropped.
	 */
	private List filterByAspect(List< Camera.Size> szs, int previewWidth, int previewHeight) {
		List<Camera.Size> result = new ArrayList<Camera.Size>();
		result.addAll(szs);
		double targetRatio;

		if (previewWidth > previewHeight) {
			targetRatio = (double) previewWidth / previewHeight;
		} else {
			targetRatio = (double) previewHeight / previewWidth;
		}

		// Walking backwards lets remove(i) run without shifting the indexes still to be visited.
		for (int i = result.size() - 1; i >= 0; i--) {
			Camera.Size s = result.get(i);
			double candidate = (double) s.width / s.height;
			double diff = Math.abs(targetRatio - candidate);
			if (diff > 0.05) {
				result.remove(i);
			}
		}

		return result;
	}

	/**
	 * Removes in place, from sizes itself, every size whose ratio is not within 0.05 of at least
	 * one supported preview size's ratio, so each remaining picture size has a preview size of
	 * matching shape.
	 */
	private void filterByPreviewRatio(List< Camera.Size> sizes) {
		List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();

		for (int i = sizes.size() - 1; i >= 0; i--) {
			Camera.Size size = sizes.get(i);
			double ratio = (double) size.width / size.height;

			boolean found = false;
			for (int j = previewSizes.size() - 1; j >= 0; j--) {
				Camera.Size previewSize = previewSizes.get(j);
				double previewRatio = (double) previewSize.width / previewSize.height;
				if (Math.abs(ratio - previewRatio) < 0.05) {
					found = true;
					break;
				}
			}

			if (found == false) {
				sizes.remove(i);
			}
		}
	}

	/**
	 * Starts from the size exactly equal to the given dimensions. It then considers only sizes
	 * bigger in width or height, yet smaller than the largest size in width or height. The first
	 * such size replaces best only if larger in a dimension. Later ones replace it when best is at
	 * least as large in a dimension. With no exact match, the first such size becomes best. When
	 * none is found, the largest size is returned. An empty list returns null.
	 */
	private Camera.Size pickPictureSize(List<Camera.Size> szs, int previewWidth, int previewHeight) {
		Camera.Size best = null;

		for (int i = 0; i < szs.size(); i++) {
			// When several sizes match exactly, the last one in the list wins.
			best = (previewWidth == szs.get(i).width && previewHeight == szs.get(i).height) ? szs.get(i) : best;
		}
		// Example with sizes 1280x720, 1920x1080 and 2560x1440 and a preview of 1280x720: the
		// exact match sets best to 1280x720, 1920x1080 is bigger but below the largest so it
		// replaces best, and 2560x1440 equals the largest and is skipped, giving 1920x1080.
		if (szs.size() != 0) {
			Camera.Size largest = largestSize(szs);
			int count = 0;
			for (int i = 0; i < szs.size(); i++) {
				// The single | evaluates both sides but gives the same result as ||.
				if (previewWidth < szs.get(i).width | previewHeight < szs.get(i).height) {
					if (largest.width > szs.get(i).width | largest.height > szs.get(i).height) {
						if (count == 0) {
							// Precedence makes this best == null || (either dimension of best
							// smaller), so a null best always takes the first qualifying size.
							if (best == null || best.width < szs.get(i).width | best.height < szs.get(i).height) {
								best = szs.get(i);
								count++;
							}
						} else if (best.width >= szs.get(i).width | best.height >= szs.get(i).height) {
							best = szs.get(i);
							count++;
						}
					}
				}
			}
		}

		return (best != null ? best : largestSize(szs));
	}

	/**
	 * Scans from the end, keeping the widest size and breaking width ties by greater height, so
	 * 1920x1080 and 1920x1088 give 1920x1088. An empty list returns null, and among equal sizes
	 * the one nearest the end is kept.
	 */
	public Camera.Size largestSize(List<Camera.Size> szs) {
		// find largest
		Camera.Size largest = null;

		for (int i = szs.size() - 1; i >= 0; i--) {
			if (i == szs.size() - 1) {
				largest = szs.get(i);
			} else if (largest.width < szs.get(i).width) {
				largest = szs.get(i);
			} else if (largest.width == szs.get(i).width) {
				if (largest.height < szs.get(i).height) {
					largest = szs.get(i);
				}
			}
		}

		return largest;
	}

	/**
	 * Returns a copy holding only sizes at least as large as the given dimensions in both width
	 * and height; for 1280x720, 1280x960 stays and 1024x768 is dropped.
	 */
	public List filterByMinSize(List< Camera.Size> szs, int previewWidth, int previewHeight) {
		List<Camera.Size> result = new ArrayList<Camera.Size>();
		result.addAll(szs);

		for (int i = result.size() - 1; i >= 0; i--) {
			if (previewWidth > result.get(i).width | previewHeight > result.get(i).height) {
				result.remove(i);
			}
		}
		return result;
	}

	/**
	 * The picture size comes from the ratio-matched candidates when any exist, else from every
	 * supported size. The preview size is the largest preview size matching the picture's ratio,
	 * or the largest overall when none match or there were no candidates.
	 */
	public void configureSizes(int previewWidth, int previewHeight) {
		List<Camera.Size> sizes = getSupportedPictureSizes();
		// With no picture size to choose from, the camera keeps its own sizes.
		if (sizes.isEmpty()) {
			return;
		}
		List<Camera.Size> candidates = filterByAspect(sizes, previewWidth, previewHeight);
		Camera.Size pictureSize = null;

		boolean matches = (candidates.size() != 0);
		if (matches) {
			pictureSize = pickPictureSize(candidates, previewWidth, previewHeight);
		} else {
			pictureSize = pickPictureSize(sizes, previewWidth, previewHeight);
		}

		List<Camera.Size> previewCandidates = camera.getParameters().getSupportedPreviewSizes();
		Camera.Size previewSize = null;
		if (matches) {
			List<Camera.Size> filteredPreviewSizes = filterByAspect(previewCandidates, pictureSize.width, pictureSize.height);
			if (filteredPreviewSizes.size() != 0) {
				previewSize = largestSize(filteredPreviewSizes);
			} else {
				previewSize = largestSize(previewCandidates);
			}
		} else {
			previewSize = largestSize(previewCandidates);
		}

		Camera.Parameters parameters = camera.getParameters();

		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		camera.setParameters(parameters);

		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// These keys hold the computed default, which Setting shows when no size has been chosen
		// by the user.
		editor.putInt("basic_picture_width", pictureSize.width);
		editor.putInt("basic_picture_height", pictureSize.height);
		editor.commit(); // commit changes
	}

	/**
	 * Returns the camera's picture sizes after filterByPreviewRatio has pruned them in place, or
	 * null when no camera is held.
	 */
	public List getSupportedPictureSizes() {
		List<Camera.Size> result = null;

		if (camera == null) {
			result = null;
		} else {
			result = camera.getParameters().getSupportedPictureSizes();
			filterByPreviewRatio(result);
		}

		return (result);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Opens the camera if none is held, then starts the preview; any failure is only logged.
		try {
			if (camera != null) {
				camera.startPreview();
			} else {
				camera = Camera.open();
				camera.startPreview();
			}
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			camera = Camera.open();
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // API 8 +
				camera.setDisplayOrientation(90);
			} else { // old version, before 2.2
				Camera.Parameters params = camera.getParameters();
				params.setRotation(90);
				camera.setParameters(params);
			}

			// The camera needs its preview surface set before startPreview runs at the end of this
			// method.
			camera.setPreviewDisplay(holder);

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The display's height is passed as the width and its width as the height, so sizes
			// are compared against the display turned by the 90 degrees set above.
			configureSizes(height, width);

			SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			int picture_width = prefs.getInt("picture_width", 0);
			int picture_height = prefs.getInt("picture_height", 0);

			// A stored width of 0, the default before the user picks a size, leaves the size
			// chosen by configureSizes in place.
			if (picture_width != 0) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPictureSize(picture_width, picture_height);
				camera.setParameters(parameters);
			}

			List sizeLabels = new ArrayList();

			List supportedSizes = getSupportedPictureSizes();

			// Keeps sizes at least as big as the display, again passed height first; if none are
			// that big, every supported size is listed instead.
			List result = filterByMinSize(supportedSizes, display.getHeight(), display.getWidth());

			if (result == null || result.isEmpty()) {
				for (int i = 0; i < supportedSizes.size(); i++) {
					// Labels read height X width, so a 1920x1080 size becomes "1080X1920".
					sizeLabels.add(Integer.toString(((Camera.Size) supportedSizes.get(i)).height) + "X" + Integer.toString(((Camera.Size) supportedSizes.get(i)).width));
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					sizeLabels.add(Integer.toString(((Camera.Size) result.get(i)).height) + "X" + Integer.toString(((Camera.Size) result.get(i)).width));
				}
			}

			if (sizeLabels.size() != 0) {
				// Joins the labels with commas, e.g. "1080X1920,720X1280"; Setting hides its
				// picture size button while this stored list is empty.
				String joined = "";
				for (int i = 0; i < sizeLabels.size(); i++) {
					if (i == 0) {
						joined = (String) sizeLabels.get(i);
					} else {
						joined += "," + (String) sizeLabels.get(i);
					}
				}

				if (!joined.equals("")) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("picture_list", joined);
					editor.commit(); // commit changes
				}
			}
			camera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Take care of releasing the Camera preview
		if (camera != null) {
			// Clearing the preview callback before release, then nulling the field, lets
			// surfaceCreated or surfaceChanged open a fresh camera later.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

}
