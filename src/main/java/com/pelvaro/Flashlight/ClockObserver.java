/*
 * Content observer that has the clock rebuild its format when the observed content changes; new
 * Handler() delivers callbacks on the constructing thread.
 */
package com.pelvaro.Flashlight;

import android.database.ContentObserver;
import android.os.Handler;

class ClockObserver extends ContentObserver {
  final CustomDigitalClock clock;

  public ClockObserver(CustomDigitalClock clock) {
    super(new Handler());
    this.clock = clock;
  }

  @Override
  public void onChange(boolean selfChange){
    clock.updateFormat();
  }	
}
