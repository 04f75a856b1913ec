/*
 * Drives a TextView's text through three hooks that subclasses replace. The constructor builds the
 * format through updateFormat. Each attach makes a fresh Handler, and gets its observer and ticker
 * from createObserver and createTicker before running the ticker once. The fields are
 * package-visible, and the ticker and observer are each given this view.
 */
package com.pelvaro.Flashlight;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Digital clock. While attached to a window it redraws each second through its ticker and rebuilds
 * its format through its observer when a system setting changes, so it follows the 12/24-hour
 * choice. Detaching stops the ticker and unregisters the observer.
 */
public class CustomDigitalClock extends TextView {
	Calendar calendar;
	String format;
	Handler handler;
	Runnable ticker;
	/**
	 * Cleared on every attach, so a view that is added again after detaching ticks again.
	 */
	boolean tickerStopped = false;
	private ContentObserver observer;

	public CustomDigitalClock(Context context) {
		this(context, null);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		// This runs from the constructor, so a subclass override executes before that subclass's
		// own field initializers.
		updateFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		tickerStopped = false;
		super.onAttachedToWindow();
		handler = new Handler();
		observer = createObserver();
		// The true flag also reports changes under descendant URIs, so any system setting change,
		// not only TIME_12_24, reaches the observer.
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		ticker = createTicker();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		tickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(observer);
	}

	ContentObserver createObserver() {
		return new ClockObserver(this);
	}

	Runnable createTicker() {
		return new ClockTicker(this);
	}

	void updateFormat() {
		format = DateFormat.is24HourFormat(getContext()) ? "kk:mm:ss" : "h:mm:ss aa";
	}
}
