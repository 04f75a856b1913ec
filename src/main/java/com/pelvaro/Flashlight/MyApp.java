/*
 * Holds, at application scope, state that must outlive MainActivity restarts: the user's torch
 * choice and the brightness found at launch. Plain in-memory getters and setters, lost when the
 * process ends.
 */
package com.pelvaro.Flashlight;

import android.app.Application;

public class MyApp extends Application {

	private Boolean torchOn = false;
	/**
	 * Stays 0 when automatic brightness was on at launch. Restore code reads this value only in
	 * manual mode, because it checks autoBrightness first.
	 */
	private int savedBrightness;
	private float savedWindowBrightness;
	private Boolean autoBrightness = false;
	
	public Boolean getTorchOn() {
		return torchOn;
	}
	
    public void setSavedWindowBrightness(float savedWindowBrightness) {
		this.savedWindowBrightness = savedWindowBrightness;
	}

	public void setSavedBrightness(int savedBrightness) {
		this.savedBrightness = savedBrightness;
	}


	public void setTorchOn(Boolean torchOn) {
		this.torchOn = torchOn;
	}

	public Boolean getAutoBrightness() {
		return autoBrightness;
	}

	public void setAutoBrightness(Boolean autoBrightness) {
		this.autoBrightness = autoBrightness;
	}
	
	public int getSavedBrightness() {
		return savedBrightness;
	}

	public float getSavedWindowBrightness() {
		return savedWindowBrightness;
	}

}
