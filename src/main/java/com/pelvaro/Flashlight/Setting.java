/*
 * Settings screen that shows the current picture size, the save folder and a banner ad, and routes
 * button clicks to dialogs, a store page or a share chooser. The picture size shown is the user's
 * choice from "MyPrefsFile" or, when none is stored, the computed default. The picture size button
 * is hidden while no size list has been stored. The ad is built in onCreate and onRestart and torn
 * down in onStop and onDestroy.
 */
package com.pelvaro.Flashlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Setting extends Activity {
	AdView adView = null;
	/**
	 * Initialised to this, so context and this refer to the same activity.
	 */
	private Context context = this;

	Button pictureSizeButton;
	Button rateButton;
	Button feedbackButton;
	Button aboutButton;

	TextView saveDirText;
	TextView saveText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		pictureSizeButton = (Button) findViewById(R.id.setting_btn_picturesize);
		rateButton = (Button) findViewById(R.id.setting_btn_start);
		feedbackButton = (Button) findViewById(R.id.setting_btn_feedback);
		aboutButton = (Button) findViewById(R.id.setting_btn_about);

		saveDirText = (TextView) findViewById(R.id.tvsavedir);
		saveText = (TextView) findViewById(R.id.tvsave);
		saveText.setText(getString(R.string.save_text));

		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		int picture_width = prefs.getInt("picture_width", 0);
		int picture_height = prefs.getInt("picture_height", 0);

		// A stored width of 0 means no size was chosen, so the computed default is used instead;
		// if that is absent too, the label shows 0X0.
		if (picture_width == 0) {
			picture_width = prefs.getInt("basic_picture_width", 0);
			picture_height = prefs.getInt("basic_picture_height", 0);
		}

		String pictureList = prefs.getString("picture_list", "");
		// picture_list is the comma-joined size list saved when the camera surface is created;
		// without it there is nothing to pick, so the button is hidden.
		if (pictureList.equals("")) {
			pictureSizeButton.setVisibility(View.GONE);
		} else {
			pictureSizeButton.setVisibility(View.VISIBLE);
		}

		// The label reads height X width, matching the stored size labels, e.g. "Picture Size (
		// 1080X1920)".
		pictureSizeButton.setText("Picture Size ( " + picture_height + "X" + picture_width + ")");

		String state = Environment.getExternalStorageState();
		// When storage is mounted, state is replaced by the storage root path; otherwise the
		// literal "unmounted" becomes the folder prefix.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			state = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			state = "unmounted";
		}

		String saveDir = state + "/Flashlight/";
		saveDirText.setText(saveDir);

		adView = new AdView(this, AdSize.b, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout1);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

	}

	@Override
	public void onStop() {
		// Tears down and detaches the ad so a stopped screen keeps none; onRestart builds a fresh
		// one, and nulling the field stops onDestroy from repeating the teardown.
		if (adView != null) {
			adView.c();
			adView.removeAllViews();
			adView.a();
			((LinearLayout) findViewById(R.id.adlayout1)).removeView(adView);
			adView = null;
		}
		super.onStop();
	}

	@Override
	public void onRestart() {
		adView = new AdView(this, AdSize.b, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout1);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.c();
			adView.removeAllViews();
			adView.a();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_picturesize:
			PictureSizeDialog pictureSizeDialog = new PictureSizeDialog(this, this);
			pictureSizeDialog.setCanceledOnTouchOutside(false);
			pictureSizeDialog.show();
			break;

		case R.id.setting_btn_back:
			finish();
			break;
		case R.id.setting_btn_start:
			// The third argument selects the dialog content: 1 for rate, 2 for feedback, 3 for
			// about.
			InfoDialog rateDialog = new InfoDialog(this, this, 1);
			rateDialog.setCanceledOnTouchOutside(false);
			rateDialog.show();
			break;
		case R.id.setting_btn_feedback:
			InfoDialog feedbackDialog = new InfoDialog(this, this, 2);
			feedbackDialog.setCanceledOnTouchOutside(false);
			feedbackDialog.show();
			break;
		case R.id.setting_btn_about:
			InfoDialog aboutDialog = new InfoDialog(this, this, 3);
			aboutDialog.setCanceledOnTouchOutside(false);
			aboutDialog.show();
			break;
		case R.id.setting_btn_more:
			Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleLab");
			// Opens the store listing URI with whatever app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.setting_btn_Share:
			// The share text is the localized share_text string followed directly by the app's
			// store URL, with no separator added.
			String shareString = getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.examplelab.Flashlight";
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
			sharingIntent.setType("text/plain");

			startActivity(Intent.createChooser(sharingIntent, "Share Flashlight app with your friends"));
			break;
		default:
			break;
		}
	}
}
