/*
 * Keeps the clock's attach and detach handling and replaces only the format, the observer and the
 * ticker.
 */
package com.pelvaro.Flashlight;

import android.content.Context;
import android.database.ContentObserver;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows the date, such as "Tuesday, December 15", the same way CustomDigitalClock shows the time.
 */
public class CustomDigitalDay extends CustomDigitalClock {

	public CustomDigitalDay(Context context) {
		this(context, null);
	}

	public CustomDigitalDay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ContentObserver createObserver() {
		return new DayObserver(this);
	}

	@Override
	Runnable createTicker() {
		return new DayTicker(this);
	}

	@Override
	void updateFormat() {
		// The skeleton asks for the full weekday, the full month name and the day number, and the
		// locale decides order and punctuation. The 12/24-hour setting plays no part.
		format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd");
	}
}
