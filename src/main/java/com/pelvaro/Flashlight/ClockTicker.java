/*
 * Runnable that sets the clock's text to the current time in the clock's format, then reposts the
 * clock's ticker at the next whole second until tickerStopped is set.
 */
package com.pelvaro.Flashlight;

import android.os.SystemClock;
import android.text.format.DateFormat;

class ClockTicker implements Runnable {
  final CustomDigitalClock clock;

  ClockTicker(CustomDigitalClock clock) {
    this.clock = clock;
  }

  @Override
  public void run(){
    if (!clock.tickerStopped) {
      clock.calendar.setTimeInMillis(System.currentTimeMillis());
      clock.setText(DateFormat.format(clock.format, clock.calendar));
      clock.invalidate();
      long now = SystemClock.uptimeMillis();
      // schedule the next tick on the next full second
      long next = now + (1000 - now % 1000);
      // Example: uptime 12345 gives 13000, and exactly 13000 gives 14000, so a tick is never
      // rescheduled for the same instant.
      clock.handler.postAtTime(clock.ticker, next);
    }
  }	
}
