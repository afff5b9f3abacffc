/*
 * Two package-private string fields and no methods; both start out null.
 */
package com.weldavo;

/**
 * One part of a split text and the separators that came before it.
 */
public class SubString {
	String mLastSplitor;
	String mStrData;
}
