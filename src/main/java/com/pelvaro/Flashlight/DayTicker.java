/*
 * Runnable that sets the day view's text to the current date in its format, then reposts its
 * ticker at the next whole second until tickerStopped is set.
 */
package com.pelvaro.Flashlight;

import android.os.SystemClock;
import android.text.format.DateFormat;

class DayTicker implements Runnable {
	final CustomDigitalDay day;

	DayTicker(CustomDigitalDay day) {
		this.day = day;
	}

	@Override
	public void run() {
		if (!day.tickerStopped) {
			day.calendar.setTimeInMillis(System.currentTimeMillis());
			day.setText(DateFormat.format(day.format, day.calendar));
			day.invalidate();
			long now = SystemClock.uptimeMillis();
			// schedule the next tick on the next full second
			long next = now + (1000 - now % 1000);
			// Example: uptime 4200 gives 5000, and exactly 5000 gives 6000.
			day.handler.postAtTime(day.ticker, next);
		}
	}
}
