/*
 * Battery broadcast receiver that copies the intent's "level" extra into both of the activity's
 * battery labels as a percent.
 */
package com.pelvaro.Flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
	final MainActivity activity;

	BatteryReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, so the labels then show 0%.
		int level = intent.getIntExtra("level", 0);
		activity.batteryText.setText("BATTERY : " + String.valueOf(level) + "%");
		activity.batteryTextSecond.setText("BATTERY : " + String.valueOf(level) + "%");
	}
}
