/*
 * Lazily created singleton whose isKeyValid ignores its context argument.
 */
package com.base;

import android.content.Context;

/** The registration-key check. Nothing makes or enters a key, so no key is valid. */
public class MyCoder {
	private static MyCoder sInstance = null;

	public static MyCoder instance() {
		// Created on first use without locking, and the object holds no state.
		if (sInstance == null)
			sInstance = new MyCoder();
		return sInstance;
	}

	public boolean isKeyValid(Context context) {
		return false;
	}
}
