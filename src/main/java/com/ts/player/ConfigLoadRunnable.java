/*
 * Works in three steps on a worker thread. It parses the index into version preferences and
 * pendingLoads, then sets configInfo for either the server path or the asset path, then posts
 * LoaderRunnable, which receives this runnable and through it the activity.
 */
package com.ts.player;

/**
 * Started by mainActivity.LoadData off the UI thread. Fetches the catalogue index
 * s_strServer/xml/config<configSuffix>.txt: one line per catalogue xml file, "name version"
 * (e.g. "rtsp1.xml 1.3"). Every server version goes to config; the files whose version differs
 * from the imported one go to utility.pendingLoads, and the read time to lastReadKey. Without an
 * index, the bundled assets/rtsp.xml is imported instead. Then LoaderRunnable runs
 * finishConfigLoad on the UI thread.
 */
final class ConfigLoadRunnable implements Runnable {
	final mainActivity activity;

	ConfigLoadRunnable(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		utility util = utility.Instance();
		String index = httputility.Instance().getHttpRes(mainActivity.s_strServer + "/xml/config" + mainActivity.configSuffix + ".txt", false);
		int count = 0;
		// Cleared first so that a failed fetch leaves no stale entries from an earlier run.
		util.pendingLoads.clear();
		if (index != null) {
			String[] lines = index.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] item = lines[i].trim().split("\\s+");
				// Blank or malformed lines are skipped and not counted; a blank line trims to ""
				// and splits into one item.
				if (item.length != 2) {
					continue;
				}
				count++;
				config.Instance().SaveFileVersion(activity, item[0], item[1]);
				// RtspData.readXML keeps the imported version as "<name> version"
				if (!item[1].equals(util.getPreferencesValue(activity, item[0] + " version", null))) {
					util.pendingLoads.add(new CatalogueFileRecord(item[0], item[1]));
				}
			}
		}
		// An index that arrives but holds no valid line also falls back to the assets.
		util.configInfo.useLocalAssets = (count == 0);
		if (count > 0) {
			// Stored as int seconds.
			util.SaveIntPreference(activity, mainActivity.lastReadKey, (int) (System.currentTimeMillis() / 1000));
		} else {
			// one pass over assets/rtsp.xml, imported as rtsp1.xml
			util.configInfo.fileCount = 2;
		}
		utility.Log("", "ConfigLoadRunnable: " + count + " files, " + util.pendingLoads.size() + " to load");
		activity.uiHandler.post(new LoaderRunnable(this));
	}
}
