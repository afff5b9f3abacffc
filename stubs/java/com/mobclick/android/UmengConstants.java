/*
 * Stand-in for the analytics SDK's settings holder (com.mobclick.android.UmengConstants).
 */
package com.mobclick.android;

public class UmengConstants {
	/** Whether a downloaded update apk is kept in the cache. */
	public static boolean enableCacheInUpdate = true;
}
