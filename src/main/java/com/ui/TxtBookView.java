/*
 * Builds the category browser from two lists in one layout: the head list, kept as loadingView,
 * and the book list, kept as contentView. Loading runs in three steps: loadPage starts a thread
 * with TxtBookLoadTask, loadData on that thread parses the url into esuoTitles, and a
 * TxtBookRefreshTask posted to timeoutHandler brings the result back. timeoutHandler also shows
 * the progress dialog, dismisses it and receives the delayed timeout message, so every dialog
 * change goes through that one handler. back switches from the book list to the heads.
 */
package com.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.EsouParser;
import com.base.EsouParser.EsHeadInfo;
import com.base.EsuoTitle;
import com.melritix.ChapterReaderActivity;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;

import java.util.List;

/**
 * Online novels by category: the heads of EsouParser.getEsHeadinfos, then one category's books,
 * 20 a page with a pager row above and below.
 */
public class TxtBookView extends RelativeLayout {
	/**
	 * Static, so it is shared by every TxtBookView: each constructor clears it and any detach sets
	 * it.
	 */
	static boolean isDestroyed = false;

	mainActivity activity = null;
	// the head list, shown until a category's books are loaded
	View loadingView = null;
	// the book list of the chosen head
	View contentView = null;

	EsHeadInfo headInfo = null;
	int currentPage = 1;
	int pageSize = 20;
	List esuoTitles = null;
	TxtBookPageAdapter titleAdapter = null;

	ProgressDialog progressDialog = null;
	/**
	 * Timeout length in milliseconds; with the default, a load that takes longer than 20 seconds
	 * gets the timeout message.
	 */
	int timeoutDelay = 20000;
	/**
	 * hideProgress removes only messages with this code, so a timeout scheduled with another code
	 * is not cancelled by it.
	 */
	int timeoutWhat = 1;
	/**
	 * Carries the progress, dismiss and refresh tasks and the delayed timeout message.
	 */
	Handler timeoutHandler = new TxtBookTimeoutHandler(this);

	View.OnClickListener clickListener = new TitleTagClickListener(this);
	private MenuDialog.MenuListener menuListener = new TxtBookMenuListener(this);

	public TxtBookView(Context context) {
		super(context);
		activity = (mainActivity)context;
		isDestroyed = false;
		// The layout must hold txt_book_heads, txt_book_list and txt_book_download; findViewById
		// returns null for a missing id and the setAdapter calls below would then throw.
		LayoutInflater.from(activity).inflate(R.layout.txt_book_view, this);
		ListView headList = (ListView)findViewById(R.id.txt_book_heads);
		ListView titleList = (ListView)findViewById(R.id.txt_book_list);
		loadingView = headList;
		contentView = titleList;
		headList.setAdapter(new EsHeadAdapter(this));
		headList.setOnItemClickListener(new TxtBookHeadClickListener(this));
		titleAdapter = new TxtBookPageAdapter(this);
		titleList.setAdapter(titleAdapter);
		titleList.setOnItemClickListener(new TxtBookChapterClickListener(this));
		findViewById(R.id.txt_book_download).setOnClickListener(new TxtBookDownloadClickListener(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDestroyed = true;
	}

	/**
	 * Loads the books at url off the UI thread; TxtBookRefreshTask then shows them.
	 */
	void loadPage(String url) {
		new Thread(new TxtBookLoadTask(this, url)).start();
	}

	void showProgress(String title, String message, int delay, int what) {
		// The dialog is posted rather than shown here, so showProgress can be called from the load
		// thread as well.
		timeoutHandler.post(new TxtBookProgressTask(this, title, message));
		// The message with code what arrives after delay milliseconds unless hideProgress removes
		// it first.
		timeoutHandler.sendEmptyMessageDelayed(what, delay);
	}

	void hideProgress() {
		// The pending timeout is removed before the dismiss is posted, so it cannot arrive after a
		// load that has already finished.
		timeoutHandler.removeMessages(timeoutWhat);
		timeoutHandler.post(new DismissDialogRunnable(this));
	}

	// Runs on the load thread.
	void loadData(String url) {
		// esuoTitles is written on the load thread; the refresh task posted after it reads the new
		// list on the handler's thread.
		esuoTitles = EsouParser.Instance().InitEsouTitle(activity, url);
		timeoutHandler.post(new TxtBookRefreshTask(this));
	}

	/**
	 * With an anchor view the menu opens 25 px below the view's top on screen; without one, nRight
	 * is the y position.
	 */
	public void TogleMenu(View view, int nLeft, int nRight, TitleInfo titleInfo, int[] menuIds) {
		MenuDialog menuDialog = activity.mMenuDialog;
		menuDialog.setListener(menuListener, titleInfo);
		if (view != null) {
			int location[] = new int[2];
			view.getLocationOnScreen(location);
			// location[1] is the view's top edge in screen pixels; e.g. a row at y 300 puts the
			// menu at 325.
			menuDialog.setPosition(nLeft, location[1] + 25, menuIds);
		} else
			menuDialog.setPosition(nLeft, nRight, menuIds);
		menuDialog.show();
	}

	/**
	 * Opens a txt/web title in the reader; nothing opens if its stored book doesn't parse.
	 */
	void openDownloadedTitle(TitleInfo titleInfo) {
		EsuoTitle info = ChapterReadView.Str2EsInfo(titleInfo.mStrLocalUrl);
		if (info != null) {
			// ChapterReaderActivity takes its input from these static fields, so all three must be
			// set before startActivity.
			ChapterReaderActivity.sstrTitleName = titleInfo.mStrTitle;
			ChapterReaderActivity.sCurTitle = info;
			ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_WEB;
			Intent intent = new Intent();
			intent.setClass(activity, ChapterReaderActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * From a category's books back to the heads (true); false when the heads are showing.
	 */
	public boolean back() {
		if (contentView.getVisibility() == View.VISIBLE) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// currentPage goes back to 1 whenever the book list is left.
			currentPage = 1;
			return true;
		}
		return false;
	}
}
