/*
 * Filled by ConfigLoadRunnable from one index line, "name version", for each file whose version
 * changed.
 */
package com.ts.player;

/** A catalogue xml file to load: title is its file name, url its version on the server. */
public class CatalogueFileRecord {
	public String title;
	public String url;

	public CatalogueFileRecord(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
