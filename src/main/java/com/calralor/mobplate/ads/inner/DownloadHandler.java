/*
 * Hands a download started in the ad web view to another app. After optional debug logging and a
 * URL syntax check, it asks the package manager for activities that can view the URL. It shows a
 * toast when there are none, and otherwise starts one of them.
 */
package com.calralor.mobplate.ads.inner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

final class DownloadHandler implements DownloadListener
{
    private AdWebView mWebView;

    DownloadHandler(AdWebView aWebView)
    {
        mWebView = aWebView;
    }

    public final void onDownloadStart(String aStrUrl, String aStrUserAgent, String aStrContentDisposition,
            String aStrMimeType, long aContentLength)
    {
        if (LogUtil.isDebugEnabled()) {
            StringBuilder loBuffer = new StringBuilder();
            loBuffer.append("download info:");
            loBuffer.append("\nurl:").append(aStrUrl);
            loBuffer.append("\nuserAgent:").append(aStrUserAgent);
            loBuffer.append("\ncontentDisposition:").append(aStrContentDisposition);
            loBuffer.append("\nmimetype:").append(aStrMimeType);
            loBuffer.append("\ncontentLength:").append(aContentLength);
            LogUtil.debug(loBuffer.toString());
        }
        // Only java.net.URL parsing is checked here, so a protocol it does not know, such as a
        // custom scheme, ends the download at this point after logging.
        try
        {
            // only validates the URL format
            new URL(aStrUrl);
        }
        catch (MalformedURLException e)
        {
            LogUtil.error("url format error when downloading.", e);
            return;
        }

        Intent loIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aStrUrl));
        mWebView.mActivity.getPackageManager().resolveActivity(loIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> loList = mWebView.mActivity
                .getPackageManager()
                .queryIntentActivities(loIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty query result means no installed activity accepts ACTION_VIEW for this
        // URL under MATCH_DEFAULT_ONLY.
        if (loList == null || loList.size() == 0)
        {
            Toast.makeText(mWebView.mActivity,
                    LocalizedStrings.get(0), 5000).show();
        }
        else
        {
            // The viewer is launched in a new task, separate from the ad activity's own.
            loIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWebView.mActivity.startActivityForResult(loIntent, 0);
        }
    }
}
