/*
 * Screen showing a saved image whose path comes from the "valueFilePath" extra, with a banner ad
 * and buttons to crop, delete, share or confirm the file. The ad is built in onCreate, torn down
 * and detached in onStop, rebuilt in onRestart, and torn down in onDestroy if still held. mOnClick
 * dispatches on the view id; the delete, share and OK branches finish the activity, while crop
 * leaves it open.
 */
package com.pelvaro.Flashlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;

public class Preview extends Activity {
	ImageView previewImage;
	TextView fileNameText;

	ImageButton cropButton;
	ImageButton shareButton;
	Button okButton;

	AdView adView = null;
	String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		filePath = getIntent().getStringExtra("valueFilePath");

		cropButton = (ImageButton) findViewById(R.id.btn_savecrop);
		shareButton = (ImageButton) findViewById(R.id.btn_saveshare);
		okButton = (Button) findViewById(R.id.btn_saveok);
		fileNameText = (TextView) findViewById(R.id.tvfilename);
		fileNameText.setText(filePath);
		previewImage = (ImageView) findViewById(R.id.ivpreview);
		// Drawable.createFromPath returns null when the file cannot be decoded, and the image view
		// then shows nothing.
		Drawable curr_img = Drawable.createFromPath(filePath);
		previewImage.setImageDrawable(curr_img);

		adView = new AdView(this, AdSize.b, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout1);
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

	}

	@Override
	public void onStop() {
		// The ad is dropped whenever the screen stops, so a stopped screen holds no ad view;
		// nulling the field keeps onDestroy from tearing it down a second time.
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRestart() {
		// Mirrors the ad setup in onCreate; onRestart only follows an onStop, which removed and
		// cleared the previous ad.
		adView = new AdView(this, AdSize.b, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout1);
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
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

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_savecrop:
			// sent broadcast to recent media and make uri
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The media scan broadcast asks the media store to pick up the file before the crop
			// screen is asked to open it.
			Uri contentUri = Uri.fromFile(new File(filePath));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);

			// camera crop
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(contentUri, "image/*");
			// The "output" extra points at the same file URI, so the crop result is requested in
			// place of the original.
			cropIntent.putExtra("output", contentUri);
			startActivity(cropIntent);

			break;
		case R.id.btn_savedelete:
			// delete
			File savedFile = new File(filePath);
			// A missing file is not treated as an error; the screen closes either way.
			if (savedFile.exists()) {
				savedFile.delete();
			}
			finish();
			break;
		case R.id.btn_saveshare:
			// sharing interface
			Uri shareImageUri = Uri.fromFile(new File(filePath));
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
			sharingIntent.setType("image/*");
			// The file path serves as the chooser's title, and the activity finishes right after
			// launching the chooser.
			startActivity(Intent.createChooser(sharingIntent, filePath));
			finish();
			break;
		case R.id.btn_saveok:
			// Requests the same media scan as the crop branch, before confirming the save with a
			// toast.
			Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaIntent.setData(Uri.fromFile(new File(filePath)));
			sendBroadcast(mediaIntent);
			Toast.makeText(getApplicationContext(), "successed save\n" + filePath, Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}
}
