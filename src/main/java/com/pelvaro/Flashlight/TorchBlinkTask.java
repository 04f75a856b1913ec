/*
 * Blinks the camera torch, or, while frontViewLayout is visible, cycles that layout's background
 * colour. The background loop calls publishProgress on every pass, and each UI-thread update moves
 * blinkState one step through red, black, red, blue, black, blue. The static MainActivity.camera
 * is read each pass, and while it is null the loop only polls.
 */
package com.pelvaro.Flashlight;

import android.graphics.Color;
import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.view.View;

public class TorchBlinkTask extends AsyncTask<Void, Void, Void> {
	
	final MainActivity activity;

	/**
	 * Ranges over 0 to 5 and wraps back to 0 after state 5.
	 */
	int blinkState = 0;
	
	public TorchBlinkTask(MainActivity activity){
		
		this.activity = activity;
		
	}

	protected Void runTorchBlink(Void ... params) {
		
    	// Loop until the task is cancelled
	    while (!isCancelled()) {
	    	publishProgress((Void) null);
	    	
		    if (activity.frontViewLayout.getVisibility()==View.VISIBLE || MainActivity.camera == null) {
		    	// The front view is shown, or there is no camera: just poll.
		    	try {
		    		Thread.sleep(100);
				} catch (InterruptedException e) {
					// Do nothing...
				}
		    } else {
		    	// Toggle the torch
		    	Parameters parameters = MainActivity.camera.getParameters();
		        String flashMode = parameters.getFlashMode();
		        // Flash modes other than off and torch are left unchanged, so blinking needs the
		        // torch to start either off or on.
		        if (Parameters.FLASH_MODE_OFF.equals(flashMode)) {
		            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		            MainActivity.camera.setParameters(parameters);
		        } else if (Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
		            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		            MainActivity.camera.setParameters(parameters);
		        }
		        // Take a 50/50 duty cycle
		        try {
		    		// Each toggle is followed by 50 ms, so one on-off period is about 100 ms,
		    		// roughly ten blinks per second.
		    		Thread.sleep(50);
				} catch (InterruptedException e) {
					// Do nothing...
				}
		    }
		}
		return null;
	}
	
	protected void cycleBackgroundColor(Void ... progress) {

		if( blinkState == 0){
			activity.frontViewLayout.setBackgroundColor(Color.RED);
			blinkState = 1;
		}else if(  blinkState == 1){
			activity.frontViewLayout.setBackgroundColor(Color.BLACK);
			blinkState = 2;
		}else if(  blinkState == 2){
			activity.frontViewLayout.setBackgroundColor(Color.RED);
			try {
				// These sleeps run on the UI thread and hold the second red and second blue steps
				// for an extra 50 ms.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Do nothing...
			}
			blinkState = 3;
		}else if(  blinkState == 3){
			activity.frontViewLayout.setBackgroundColor(Color.BLUE);
			blinkState = 4;
		}else if(  blinkState == 4){
			activity.frontViewLayout.setBackgroundColor(Color.BLACK);
			blinkState = 5;
		}else if(  blinkState == 5){
			activity.frontViewLayout.setBackgroundColor(Color.BLUE);
			blinkState = 0;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Do nothing...
			}
		}
		
		super.onProgressUpdate(progress);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runTorchBlink(params);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		cycleBackgroundColor(progress);
	}

}
