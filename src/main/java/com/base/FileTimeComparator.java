/*
 * Sorts newest first, because a later lastModified compares as smaller.
 */
package com.base;

import java.io.File;
import java.util.Comparator;

/** Orders files newest first by lastModified. */
final class FileTimeComparator implements Comparator<File> {
	@Override
	public int compare(File f1, File f2) {
		long t1 = f1.lastModified();
		long t2 = f2.lastModified();
		// Explicit comparison, not subtraction, so long differences cannot overflow an int result.
		return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
	}
}
