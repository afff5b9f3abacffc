/*
 * Searches online novels by keyword and shows one page of results at a time. The button listener
 * sets searchKey and calls search, which builds the query url from searchKey, pageIndex and
 * pageSize and starts a thread with TxtSearchLoadTask. loadData on that thread parses the url into
 * esuoTitles and posts TxtSearchRefreshTask to timeoutHandler, the same handler that shows and
 * dismisses the progress dialog and gets the delayed timeout message. seekBack and seekForward
 * change pageIndex and search again, and removeTitle and doReflash update the shown list in place.
 */
package com.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.EsouParser;
import com.base.EsuoTitle;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keyword search of online novels, 20 books a page with a pager row above and below.
 */
public class TxtSearchView extends RelativeLayout {
	/**
	 * Static, so it is shared by every TxtSearchView: each constructor clears it and any detach
	 * sets it.
	 */
	static boolean isDestroyed = false;

	mainActivity activity = null;
	EditText searchEdit = null;

	String searchKey = null;
	/**
	 * 1-based page number; seekBack never takes it below 1, and seekForward has no upper limit.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	List esuoTitles = null;
	TxtSearchAdapter titleAdapter = null;

	ProgressDialog progressDialog = null;
	int timeoutDelay = 20000;
	int timeoutWhat = 1;
	Handler timeoutHandler = new TxtSearchTimeoutHandler(this);

	View.OnClickListener clickListener = new TxtSearchMenuClickListener(this);
	private MenuDialog.MenuListener menuListener = new TxtSearchMenuListener(this);

	public TxtSearchView(Context context) {
		super(context);
		activity = (mainActivity)context;
		isDestroyed = false;
		LayoutInflater.from(activity).inflate(R.layout.txt_search_view, this);
		searchEdit = (EditText)findViewById(R.id.txt_search_edit);
		ListView titleList = (ListView)findViewById(R.id.txt_search_list);
		titleAdapter = new TxtSearchAdapter(this);
		titleList.setAdapter(titleAdapter);
		titleList.setOnItemClickListener(new TxtSearchChapterClickListener(this));
		findViewById(R.id.txt_search_button).setOnClickListener(new TxtSearchClickListener(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDestroyed = true;
	}

	/**
	 * Loads page pageIndex of the books matching searchKey off the UI thread.
	 */
	void search() {
		// Until a key is set, search does nothing.
		if (searchKey == null)
			return;
		String word;
		try {
			// Spaces become '+' and non-ASCII text becomes %XX bytes, e.g. "a b" becomes "a+b";
			// UTF-8 is a standard charset, so the fallback to the raw key is not expected to run.
			word = URLEncoder.encode(searchKey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			word = searchKey;
		}
		// pageId and count come from pageIndex and pageSize, e.g. page 2 at 20 a page asks for
		// pageId=2&count=20.
		String url = "http://api.easou.com/api/android/search.m?cid=eef_&word=" + word + "&type=2&pageId=" + pageIndex
				+ "&count=" + pageSize + "&esid=ESID_PLACEHOLDER";
		new Thread(new TxtSearchLoadTask(this, url)).start();
	}

	void seekBack() {
		if (pageIndex > 1) {
			// At page 1 this does nothing: neither the page nor the list changes.
			pageIndex -= 1;
			search();
		}
	}

	void seekForward() {
		// pageIndex changes before the load is started, so the next search asks for the new page.
		pageIndex += 1;
		search();
	}

	void showProgress(String title, String message, int delay, int what) {
		timeoutHandler.post(new TxtSearchProgressTask(this, title, message));
		// The message with code what arrives after delay milliseconds unless hideProgress removes
		// it first.
		timeoutHandler.sendEmptyMessageDelayed(what, delay);
	}

	void hideProgress() {
		// The timeout is removed before the dismiss is posted, so it cannot arrive after a
		// finished load.
		timeoutHandler.removeMessages(timeoutWhat);
		timeoutHandler.post(new TxtSearchDismissTask(this));
	}

	// Runs on the load thread.
	void loadData(String url) {
		// esuoTitles is written on the load thread; the refresh task posted after it reads the new
		// list on the handler's thread.
		esuoTitles = EsouParser.Instance().InitEsouTitle(activity, url);
		timeoutHandler.post(new TxtSearchRefreshTask(this));
	}

	public void TogleMenu(View view, int nLeft, int nRight, TitleInfo titleInfo) {
		// Opens the menu with the MenuDialog.NETBOOK_SEARCH items.
		TogleMenu(view, nLeft, nRight, titleInfo, MenuDialog.NETBOOK_SEARCH);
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
			menuDialog.setPosition(nLeft, location[1] + 25, menuIds);
		} else
			menuDialog.setPosition(nLeft, nRight, menuIds);
		menuDialog.show();
	}

	/**
	 * Drops the books named like titleInfo from the shown page.
	 */
	void removeTitle(TitleInfo titleInfo) {
		if (esuoTitles == null)
			return;
		// Walks from the end so removing index i doesn't shift the items still to be checked; e.g.
		// names [A, B, A] with A removes index 2, then index 0. Each book's name must not be null.
		for (int i = esuoTitles.size() - 1; i >= 0; i--) {
			if (((EsuoTitle)esuoTitles.get(i)).name.equals(titleInfo.mStrTitle))
				esuoTitles.remove(i);
		}
		// Called even when nothing matched, so the list is redrawn either way.
		titleAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing to go back to inside the search: the caller handles the back press.
	 */
	public boolean back() {
		return false;
	}

	public void doReflash() {
		// Redraws the list from the current esuoTitles without loading anything.
		titleAdapter.notifyDataSetChanged();
	}
}
