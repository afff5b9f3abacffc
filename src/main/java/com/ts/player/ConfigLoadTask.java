/*
 * Loads the XML configuration files into RtspData and reports how far it has got. It first stores
 * the current time, in seconds, as the "lastReadTime" preference. It then reads either the bundled
 * asset once per numbered file, or each entry in the owner's pendingLoads from the server at
 * s_strServer + "/xml/". While utility.loading is set it moves the progress bar through
 * owner.postProgress and, at the end, dismisses the dialog. Completion is signalled once, either
 * through the owner's one-shot loadCallback or as MSG_ONLOADCONFIG on mainActivity.mMainHandler.
 */
package com.ts.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.widget.ProgressBar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ConfigLoadTask implements Runnable {

    /**
     * Supplies configInfo, pendingLoads, postProgress and loadCallback, and the callback is
     * cleared through it after it fires.
     */
    private utility owner;
    private final Activity activity;
    private final ProgressBar progressBar;
    private final AlertDialog dialog;

    ConfigLoadTask(utility owner, Activity activity, ProgressBar progressBar, AlertDialog dialog) {
        this.owner = owner;
        this.activity = activity;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Seconds since the epoch, which fits in an int.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        utility.Instance().SaveIntPreference(this.activity, "lastReadTime", currentTime);
        AssetManager assets = this.activity.getAssets();
        try {
            String baseUrl = mainActivity.s_strServer + "/xml/";
            if (this.owner.configInfo.useLocalAssets) {
                // The file count comes from configInfo, and numbering starts at 1. Every pass
                // opens the same asset, "rtsp.xml", and passes it under the numbered name. With
                // fileCount 4, the bar goes to 25, 50 and 75, and the final step below sets 100.
                for (int i = 1; i < this.owner.configInfo.fileCount; ++i) {
                    String fileName = "rtsp" + i + ".xml";
                    InputStream inputStream = assets.open("rtsp.xml");
                    RtspData.Instance().readXML(this.activity, inputStream, fileName, false, null, false);
                    if (utility.loading) {
                        this.owner.postProgress(progressBar, (i * 100) / this.owner.configInfo.fileCount);
                    }
                }
            } else {
                // Records with a null title or url are skipped, but progress still advances for
                // them. With 5 records the bar shows 0, 20, 40, 60 and 80 before the final 100.
                for (int i = 0; i < this.owner.pendingLoads.size(); ++i) {
                    CatalogueFileRecord record = (CatalogueFileRecord) this.owner.pendingLoads.get(i);
                    if (record != null && record.title != null && record.url != null) {
                        String fileName = record.title;
                        utility.Log("", "test: LoadXml para:" + fileName);
                        String fullPath = baseUrl + fileName;
                        // A null result means nothing is parsed for this record and the loop moves
                        // on.
                        String content = httputility.Instance().getHttpRes(fullPath, true);
                        if (content != null) {
                            // getBytes() encodes the text in the platform's default charset before
                            // readXML parses it.
                            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
                            RtspData.Instance().readXML(this.activity, bais, fileName, true, record.url, false);
                        }
                    }
                    if (utility.loading && this.owner.pendingLoads.size() > 0) {
                        this.owner.postProgress(progressBar, (i * 100) / this.owner.pendingLoads.size());
                    }
                }
            }
            if (utility.loading) {
                this.owner.postProgress(progressBar, 100);
                this.dialog.dismiss();
            }
            // loadCallback is nulled after use, so a caller's callback fires only for this one
            // load. When no callback is set, the main activity's handler is told instead.
            if (this.owner.loadCallback != null) {
                this.owner.loadCallback.OnFinish(null);
                this.owner.loadCallback = null;
            } else {
                mainActivity.mMainHandler.sendEmptyMessage(mainActivity.MSG_ONLOADCONFIG);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (utility.loading) {
                this.dialog.dismiss();
            }
            if (this.owner.loadCallback != null) {
                this.owner.loadCallback.OnFinish(null);
                this.owner.loadCallback = null;
            } else {
                mainActivity.mMainHandler.sendEmptyMessage(mainActivity.MSG_ONLOADCONFIG);
            }
        }
        return;
    }
}
