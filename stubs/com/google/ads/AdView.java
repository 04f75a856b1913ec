// Stand-in for the ad service's banner view: the ad service is not rebuilt. It is an empty view
// that takes its place in the layout and never loads or shows an ad.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	/**
	 * Ignores the size and ad unit id, which the ad service's view uses to request its banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void a() {
	}

	public void c() {
	}
}
