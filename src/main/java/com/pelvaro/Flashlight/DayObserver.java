/*
 * Content observer that has the day view rebuild its format when the observed content changes; new
 * Handler() delivers callbacks on the constructing thread.
 */
package com.pelvaro.Flashlight;

import android.database.ContentObserver;
import android.os.Handler;

class DayObserver extends ContentObserver {
	final CustomDigitalDay day;

	public DayObserver(CustomDigitalDay day) {
		super(new Handler());
		this.day = day;
	}

	@Override
	public void onChange(boolean selfChange) {
		day.updateFormat();
	}
}
