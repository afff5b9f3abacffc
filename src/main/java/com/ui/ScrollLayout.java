/*
 * Declares only a callback type, OnScreenChangeListener, which reports a screen change by its
 * index and returns an int.
 */
package com.ui;

public class ScrollLayout {

	public interface OnScreenChangeListener {
		public int OnScreenChange(int currentScreen);
	}
}
