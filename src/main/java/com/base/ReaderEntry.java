/*
 * Immutable url-and-title pair that keeps the HttpAnalyzerReader it came from, shaped like
 * AnalyzerEntry.
 */
package com.base;

/** A link found by HttpAnalyzerReader: key is the url, value its title. */
final class ReaderEntry {
	final HttpAnalyzerReader owner;
	final String key;
	final String value;

	ReaderEntry(HttpAnalyzerReader owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}
}
