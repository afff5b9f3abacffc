/*
 * Immutable url-and-title pair that also keeps the HttpAnalyzer it came from.
 */
package com.base;

/** A link found by HttpAnalyzer: key is the url, value its title. */
final class AnalyzerEntry {
	final HttpAnalyzer owner;
	final String key;
	final String value;

	AnalyzerEntry(HttpAnalyzer owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}
}
