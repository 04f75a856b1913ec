/*
 * Turns raw camera bytes into a rotated JPEG file and reports the outcome to MainActivity.
 * doInBackground decodes, rotates by 90 degrees and writes the file off the UI thread, recording
 * its path in savedFilePath. onPostExecute then runs on the UI thread: success triggers a media
 * scan and opens Preview with that path, failure shows a toast. Both outcomes clear
 * activity.capturing and hide shotProgress.
 */
package com.pelvaro.Flashlight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveImageTask extends AsyncTask<byte[], Void, Boolean> {

	final MainActivity activity;
	
	/**
	 * Written by the background step and read by the UI-thread step; AsyncTask runs onPostExecute
	 * only after doInBackground returns, so the value is set by then.
	 */
	String savedFilePath ="";
	
	SaveImageTask(MainActivity activity){
		this.activity = activity;
	}
	
	
	/**
	 * Only the first array element is used; returns false for a null array or an IOException,
	 * otherwise the result of compress.
	 */
	protected Boolean saveRotatedJpeg( byte[]... data){
		
		if(data==null){
			return false;
		}else{
			Bitmap bitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length );
	    	Matrix mtx = new Matrix();
	    	mtx.setRotate(90,bitmap.getWidth(),bitmap.getHeight());
	    	// Rotate the picture by 90 degrees
	    	Bitmap correctBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
	        bitmap.recycle();
	         // Get external storage absolute path
	        String path = "unmounted", fPath;
	        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            path = Environment.getExternalStorageDirectory().getAbsolutePath();
	        }
	        // mkdirs below also creates any missing parent folders of this path.
	        fPath = path+"/Flashlight/";
	        // Create folder if not exists
	        File f = new File(fPath);
	        if(!f.exists()) {
	            f.mkdirs();
	        }
	
	         // Make file name
	        String filePath = "", fileName = "";
	        java.text.DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
	        Date date = new Date();
	        fileName = df.format(date)+".jpg";
	        filePath = fPath+fileName;
	        savedFilePath = filePath;
	         // Write pic file to external storage
	        File file = new File(filePath);
	        boolean written = false;
	        try {
	            OutputStream os = new FileOutputStream(file);
	            // Quality 100 is the highest JPEG setting; compress returns false when encoding
	            // fails, and that becomes the task result.
	            written = correctBmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
	            os.close();
	            correctBmp.recycle();
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        }
	        
	         return written;
		}
	}
	
	protected void handleSaveResult(Boolean saved){
		
		if(saved==true){
			
			
			// Asks the media scanner to index the new file so it appears in the device's media
			// store.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(savedFilePath);
            final Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
             activity.sendBroadcast(intent);
            
             activity.capturing = false;
             
            // Launch Preview activity
            Intent picIntent = new Intent(activity, Preview.class);
            picIntent.putExtra("valueFilePath", savedFilePath);
            activity.startActivity(picIntent);
             activity.shotProgress.setVisibility(View.GONE);
		}else{
			// -- Note - we are going to use toast so that the viewer knows what happened.
			activity.capturing = false;
			
			activity.shotProgress.setVisibility(View.GONE);
			Toast.makeText( activity.context, "Failed to create file !", Toast.LENGTH_SHORT).show();
		}
	}
	


	@Override
	protected Boolean doInBackground(byte[]... data) {
		return saveRotatedJpeg(data);
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		handleSaveResult(result);
    }
}
