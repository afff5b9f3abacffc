/*
 * Holds a single instance for the whole app that wraps the default SharedPreferences and runs the
 * catalogue import. LoadXml shows a progress dialog on the UI thread, sets the static loading flag
 * and starts a LoadThread around a ConfigLoadTask. ConfigLoadTask reads configInfo, pendingLoads
 * and loadCallback, and reports progress through postProgress, which moves each update onto the
 * main thread. A LoadXml call that comes during a load is parked in mbPendingLoad and
 * mPendingCallback; hasPendingTask and runPendingTask replay it once loading clears. OnDestroy
 * clears the flag and closes the dialog.
 */
package com.ts.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.base.OnFinishListener;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide helpers: log, the preferences (the default SharedPreferences; a null context means the
 * one given to initContext) and the import of the catalogue xml files into the database.
 */
public class utility {
	/** Below 2 debug buttons and toasts show; 2 is the release value. */
	public static int DEBUG_MODE = 2;
	/**
	 * Public static, so other classes read and change this flag directly.
	 */
	public static boolean sbIsShowTimeOut = true;
	/** True while LoadXml's progress dialog is up. */
	public static volatile boolean loading = false;

	/** How ConfigLoadTask loads: from the bundled asset (fileCount - 1 passes) or pendingLoads. */
	static final class ConfigInfo {
		boolean useLocalAssets = false;
		int fileCount = 0;
	}

	private static utility sInstance = null;
	private Context mContext = null;
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
	 * thread posts it.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private AlertDialog mLoadDialog = null;
	// a LoadXml request that came while a load ran
	private boolean mbPendingLoad = false;
	private OnFinishListener mPendingCallback = null;

	/**
	 * Shared with ConfigLoadTask, so it must be filled in before LoadXml is called.
	 */
	final ConfigInfo configInfo = new ConfigInfo();
	/** CatalogueFileRecords of the xml files ConfigLoadTask fetches from the server. */
	final List pendingLoads = new ArrayList();
	OnFinishListener loadCallback = null;

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static utility Instance() {
		if (sInstance == null)
			sInstance = new utility();
		return sInstance;
	}

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public void initContext(Context context) {
		// Keeps the application context rather than the caller's, so the stored reference is not
		// tied to one activity's lifetime.
		mContext = context.getApplicationContext();
	}

	/**
	 * Resolves which preferences to use. A null context falls back to the context from
	 * initContext. If neither exists, the result is null: the getters then return their default
	 * and the savers do nothing.
	 */
	private SharedPreferences getPreferences(Context context) {
		if (context == null)
			context = mContext;
		return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolPreferencesValue(Context context, String key, boolean def) {
		SharedPreferences sp = getPreferences(context);
		return sp == null ? def : sp.getBoolean(key, def);
	}

	public int getIntPreferencesValue(Context context, String key, int def) {
		SharedPreferences sp = getPreferences(context);
		return sp == null ? def : sp.getInt(key, def);
	}

	public String getPreferencesValue(Context context, String key, String def) {
		SharedPreferences sp = getPreferences(context);
		return sp == null ? def : sp.getString(key, def);
	}

	/**
	 * commit writes synchronously and returns whether it worked. That result is ignored here and
	 * in the other savers.
	 */
	public void SaveBoolPreference(Context context, String key, boolean value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null)
			sp.edit().putBoolean(key, value).commit();
	}

	public void SaveIntPreference(Context context, String key, int value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null)
			sp.edit().putInt(key, value).commit();
	}

	public void SaveStringPreference(Context context, String key, String value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null)
			sp.edit().putString(key, value).commit();
	}

	/**
	 * Imports the catalogue (configInfo / pendingLoads) on a thread behind a progress dialog, then
	 * calls listener (or sends MSG_ONLOADCONFIG). Returns 0 when started; 1 when a load is
	 * still running, and the request is kept as the pending task.
	 */
	public int LoadXml(Activity act, OnFinishListener listener) {
		if (loading) {
			mbPendingLoad = true;
			mPendingCallback = listener;
			return 1;
		}
		loadCallback = listener;
		// The bar's maximum is 100, so progress values posted through postProgress are
		// percentages.
		ProgressBar progressBar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		mLoadDialog = new AlertDialog.Builder(act).setTitle("提示").setMessage("正在更新节目列表，请稍后...")
				.setView(progressBar).setCancelable(false).create();
		mLoadDialog.show();
		// The flag is set after the dialog is shown and before the thread starts, so a second
		// LoadXml during the load takes the pending branch.
		loading = true;
		new LoadThread(new ConfigLoadTask(this, act, progressBar, mLoadDialog)).start();
		return 0;
	}

	private static final class LoadThread extends Thread {
		private final ConfigLoadTask task;

		LoadThread(ConfigLoadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.run();
			// The flag is cleared after the task's run returns, so hasPendingTask can report a
			// parked request only after that point.
			loading = false;
		}
	}

	public void postProgress(ProgressBar progressBar, int progress) {
		// ProgressBar updates must happen on the UI thread, so the update is wrapped in a
		// ProgressUpdater and posted to the main-looper handler.
		mUiHandler.post(new ProgressUpdater(this, progressBar, progress));
	}

	public boolean hasPendingTask() {
		// True only when a request was parked during a load and no load is running now.
		return mbPendingLoad && !loading;
	}

	public void runPendingTask(Activity act) {
		// The pending state is cleared before LoadXml runs. If a load is still running, LoadXml
		// parks the same listener again, so the request is not lost.
		OnFinishListener listener = mPendingCallback;
		mbPendingLoad = false;
		mPendingCallback = null;
		LoadXml(act, listener);
	}

	public void OnDestroy() {
		// Clears the flag so a later LoadXml starts a new load. The dialog is dismissed only if it
		// is still showing.
		loading = false;
		if (mLoadDialog != null && mLoadDialog.isShowing())
			mLoadDialog.dismiss();
		mLoadDialog = null;
	}
}
