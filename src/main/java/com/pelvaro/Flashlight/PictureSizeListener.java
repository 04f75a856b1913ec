/*
 * Item-click handler for a list of camera sizes. The clicked position indexes pictureSizes, and
 * that size is set as the picture size on the preview's camera, saved as picture_width and
 * picture_height in "MyPrefsFile", and announced in a long toast.
 */
package com.pelvaro.Flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

class PictureSizeListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	/**
	 * Must line up index for index with the rows of the clicked list, since position is used
	 * directly.
	 */
	private final List pictureSizes;

	PictureSizeListener(MainActivity activity, List pictureSizes) {
		this.activity = activity;
		this.pictureSizes = pictureSizes;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Camera.Parameters params = activity.preview.camera.getParameters();
		params.setPictureSize(((Camera.Size) pictureSizes.get(position)).width, ((Camera.Size) pictureSizes.get(position)).height);
		activity.preview.camera.setParameters(params);

		SharedPreferences prefs = activity.context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// These keys are read back when the preview surface is created and by Setting, so the
		// choice outlives this camera instance.
		editor.putInt("picture_width", ((Camera.Size) pictureSizes.get(position)).width);
		editor.putInt("picture_height", ((Camera.Size) pictureSizes.get(position)).height);
		editor.commit(); // commit changes

		// The toast shows width X height, the reverse of the height-first labels stored in
		// picture_list.
		String toast = "Picture Size : " + ((Camera.Size) pictureSizes.get(position)).width + "X" + ((Camera.Size) pictureSizes.get(position)).height;
		Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
	}
}
