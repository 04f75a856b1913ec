// Stand-in for the ad service's banner sizes: the ad service is not rebuilt.
package com.google.ads;

public class AdSize {

	public static final AdSize b = new AdSize();
}
