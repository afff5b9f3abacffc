/*
 * Shows a book for reading and text-to-speech in one of three open modes: a local text file paged
 * by TextFileLoader, a web book whose chapters EsouParser fetches one by one, or a list of titles
 * whose text comes from HttpAnalyzer. The constructors copy static open state from
 * ChapterReaderActivity, and initViews then inflates the layout and restores the saved position.
 * NextPage, PrePage and SeekPage either page inside the text view or move to another page, chapter
 * or title. Network loads run on LoadChapterThread and post their results back through mHandler.
 * setRootView must be called to wire the seek bar, gallery and labels. saveLastPlay stores the
 * position in DownloadData, and OnDestroy unregisters the view, saves, and stops the TTS engine.
 */
package com.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.EsouChaterDataHandle;
import com.base.EsouParser;
import com.base.EsuoTitle;
import com.base.HttpAnalyzer;
import com.base.umengutility;
import com.weldavo.TTSEngine;
import com.zalratec.MyTextView;
import com.zalratec.TTsTextParser;
import com.zalratec.TextFileLoader;
import com.ts.player.DownloadData;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.melritix.BackgroundActivity;
import com.melritix.ChapterReaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterReadView extends RelativeLayout{
	/**
	 * Live host activities, keyed by their toString text. The constructors add an entry and
	 * OnDestroy removes it. Loaders and dialog code call isNotRegistered so that they stop
	 * touching the view once its activity has been destroyed.
	 */
	private static HashMap registeredActivities = new HashMap(); 
	/**
	 * Set when the current page has no text, or when a page is shown while TTS is idle.
	 * canPlayNext treats it as a reason to wait.
	 */
	private boolean mPageEnded = false;
	private boolean mLoading = false;
	private int dismissCounter = 0;
	ImageView mCoverView = null;
	MyTextView mTextView = null; 
	TitleInfo mCurTitle = null;
	public List <TitleInfo> mTitleInfos = null;
	long mTimestamp = 0;
	/**
	 * Counts canPlayNext calls made while the page is ended. After more than five such calls the
	 * wait flags are cleared.
	 */
	private int mWaitCount = 0;
	/**
	 * Message code sent to mHandler after PROGRESS_DELAY_MS. setSeekProgress and resetControlTimer
	 * restart it.
	 */
	static int MSG_PROGRESS_TICK = 2;
	static int PROGRESS_DELAY_MS = 2000;
	Activity mActivity = null;
	ProgressDialog mProgressDialog = null;
	Handler mHandler = new ChapterReadHandler(this);
	/**
	 * Used as a message code in OnDestroy's removeMessages, alongside MSG_INIT and
	 * MSG_HIDE_CONTROL.
	 */
	int MSG_TIMEOUT = 20000;
	int mControlHideDelay = 3000;
	int MSG_DISMISS_DIALOG = 1;
	int MSG_INIT = 3;
	int MSG_HIDE_CONTROL = 4;
	public static boolean mbUsingTxtReader = true;
	/**
	 * Character offset inside the current page or chapter text where display and speech resume. It
	 * is saved as the third comma field of the stored position.
	 */
	int mPlayOffset = 0;
	/**
	 * Page count of the text file, chapter count of the web book, or 1 in title mode. mCurPage is
	 * 1-based against it.
	 */
	int mTotalPages = 0;
	int mBookmarkPage = 0;
	int mCurPage = 1;
	EsouChaterDataHandle.EsuoChaterItem mCurChapterItem = null;
	EsuoTitle mWebTitle = null;
	SeekBar mSeekBar = null;
	private String mTxtFileName = "";
	private String mTitleName = "";
	TextView mTtsTitleView = null;
	TextView mNotifyView = null;
	TextView mPageInfoView = null;
	private TextView mCurPageView = null;
	private TextView mTotalPageView = null;
	ImageButton mPlayButton = null;
	Handler mRootHandler = null;
	Gallery mChapterGallery = null;
	private ChapterReadAdapter mGalleryAdapter = null;
	ViewGroup mRootGroup = null;
	private View mRootView = null;
	/**
	 * Set to true in resetControlTimer just before the gallery selection is changed from code.
	 */
	boolean mSuppressSelect = true;
	public final int MSG_TOGLECONTROL = 21;
	boolean mOpened = false;
	int mOpenMode = ChapterReaderActivity.OPENMODE_TXT;
	ListView mTitleListView = null;
	ListView mChapterListView = null;
	List mChapterList = null;
	ChapterListAdapter mChapterListAdapter = null;
	private ChapterBlockAdapter mTitleListAdapter = null;
	private MenuDialog mMenuDialog = null;
	private android.view.View.OnClickListener mCtrlClickListener = new ChapterReadIdleClickListener(this);
	
	/**
	 * Returns 0 for any text that does not parse, including null, because parseInt's exception is
	 * swallowed. For example, "12" gives 12 and "x" gives 0.
	 */
	public static int String2Int(String str)
	{
		int ret = 0;
		try
		{
			ret = Integer.parseInt(str);
		}catch (Exception e) {
		}

		return ret;
	}
	
	android.view.View.OnClickListener mButtonClickListener = new ChapterReadBlankClickListener(this);
	private MenuDialog.MenuListener mMenuListener = new ChapterReadMenuListener(this);
	WebView mWebView = null;
	String mCurText = "";
	boolean mTtsPlaying = false;
	private boolean mCanPlayNext = true;
	TTsTextParser.PlayingText mCurPlayText = null;
	String mBlankText = "";
	/**
	 * -1 until a page has actually been shown. While it is -1, saveLastPlay stores no position and
	 * refuses to add a bookmark.
	 */
	private int mSavedPage = -1;
	private long mLastSaveMillis = 0;
	public boolean bIsSetTextSize = false;

	/**
	 * Layout-inflation constructor. The context is cast to mainActivity, and the open mode stays
	 * at its TXT default with an empty file name.
	 */
	public ChapterReadView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		mActivity = (mainActivity)context;
		initViews();
		registerActivity(mActivity);
	}

	/**
	 * The key is the activity's toString text, so it matches the key written by registerActivity.
	 */
	static boolean isNotRegistered(Activity activity)
	{
		return !registeredActivities.containsKey("" +activity);
	}
	
	private static void registerActivity(Activity activity)
	{
		registeredActivities.put(""+activity, "1");
	}
	
	/**
	 * Copies the mode, file name, title and title list from ChapterReaderActivity's static fields
	 * before initViews runs, because initViews and loadSavedPosition branch on them.
	 */
	public ChapterReadView(Context context, MenuDialog menu, EsuoTitle webTitle) 
	{
		super(context);
		mActivity = (Activity)context;
		utility.Log("", "Load ChapterReadView return  " + context);
		
		mMenuDialog = menu;
		mCurTitle = null;
		mTitleInfos = null;
		mOpenMode = ChapterReaderActivity.sOpenMode;

		if (ChapterReaderActivity.sOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			mTxtFileName = ChapterReaderActivity.sLocalTxtName;
			mTitleName = ChapterReaderActivity.sstrTitleName;
		}
		if (ChapterReaderActivity.sOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{
			mCurTitle = ChapterReaderActivity.sTitleInfo; 
			List tmp = ChapterReaderActivity.sTitleInfos; 
			mTitleInfos = new ArrayList <TitleInfo> ();
			if (tmp != null)
			for (int i = 0; i < tmp.size(); ++i)
			{
				TitleInfo ti = (TitleInfo)tmp.get(i);
				
				// titles starting with '#' are skipped
				if (ti != null && ti.mStrTitle != null && ti.mStrTitle.indexOf('#') != 0)
				{
					mTitleInfos.add((TitleInfo)tmp.get(i));
				}
			}
		}
		mWebTitle = webTitle;
		
		initViews();
		registerActivity(mActivity);
	}
	
	/**
	 * Packs seven fields in a fixed order: chapter name, name, gid, nid, chapter_count, status,
	 * author. Commas are removed from the text fields so that Str2EsInfo splits back into exactly
	 * seven parts. For example, chapter "Ch,1", name "Book", gid 3, nid 7, count 120, status 1 and
	 * author "A" give "Ch1,Book,3,7,120,1,A".
	 */
	public static String EsInfo2Str(EsuoTitle ti)
	{
		if (ti == null)
			return null;
		String ret = ti.mCurChapterName.replace(",", "")+",";
		ret +=ti.name.replace(",", "")+",";
		ret +=ti.gid+",";
		ret +=ti.nid+",";
		ret +=ti.chapter_count+",";
		ret +=ti.status+",";
		ret +=ti.author.replace(",", "");
		
		return ret;
	}
	/**
	 * Reverses EsInfo2Str. It returns null for null input, for fewer than seven fields, or when
	 * any numeric field fails to parse. String.split drops trailing empty strings, so a record
	 * with an empty author has six fields and yields null.
	 */
	public static EsuoTitle Str2EsInfo(String str)
	{
		EsuoTitle ti = null;
		if (str != null)
		{
			EsuoTitle parsed = new EsuoTitle();
			String[] fields = str.split(",");
			
			if (fields.length >= 7)
			{
				parsed.mCurChapterName.replace(",","");
				parsed.mCurChapterName = fields[0];
				parsed.name = fields[1];
				try
				{
					parsed.gid = Integer.parseInt(fields[2]);
					parsed.nid = Integer.parseInt(fields[3]);
					parsed.chapter_count = Integer.parseInt(fields[4]);
					parsed.status = Integer.parseInt(fields[5]);
					parsed.author = fields[6];
					ti = parsed;
				}catch (Exception e) {
				}
			}
		}
		return ti;
	}
	/**
	 * Views must be looked up before the mode branch, because loadSavedPosition shows or hides the
	 * text view, web view and both lists. All content panels start hidden.
	 */
	private void initViews()
	{
		LayoutInflater.from(mActivity).inflate(R.layout.viewtab3, this);
		mCoverView = (ImageView)this.findViewById(R.id.coverImageView1);
		mCoverView.setVisibility(View.GONE);
		mTitleListView = (ListView)this.findViewById(R.id.ChapterReaderListViewTitles);
		mChapterListView = (ListView)this.findViewById(R.id.ChapterReaderListViewChapter);	
		(this.findViewById(R.id.ChapterReaderListPanel)).setVisibility(View.GONE);
		mTitleListView.setBackgroundColor(Color.argb(32, 0, 0, 0));
		mChapterListView.setBackgroundColor(Color.argb(32, 0, 0, 0));
		mWebView = (WebView)this.findViewById(R.id.WebViewShow);
		mTextView = (MyTextView)this.findViewById(R.id.TextViewShow);
		mWebView.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
		(this.findViewById(R.id.ChapterReaderTextPanel)).setVisibility(View.GONE);
		
		mTitleListAdapter = new ChapterBlockAdapter(this);
		mTitleListView.setAdapter(mTitleListAdapter);
		mTitleListView.setOnItemClickListener(new ChapterListItemClickListener(this));
 
		mChapterListView.setOnItemClickListener(new ChapterSelectListener(this));
		
		mChapterListAdapter = new ChapterListAdapter(this);
		mChapterListView.setAdapter(mChapterListAdapter);
		mChapterListView.setVisibility(View.GONE);

		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			// Text mode loads the file and shows the saved page at once.
			loadSavedPosition();
		}
		else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB && mWebTitle != null)
		{
			// Web mode takes the chapter count as the page range for the seek bar and for
			// isLastPage.
			mTotalPages = mWebTitle.chapter_count;
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{			
			// Title mode treats each title as a single-page document.
			mTotalPages = 1;
			mCurPage = 1;
			loadSavedPosition();
		}

		mTextView.SetScallListener(new PageScrollListener(this));
		refreshPage(false);
		
		// Deferred init step delivered to mHandler two seconds after the views are built.
		mHandler.sendEmptyMessageDelayed(MSG_INIT, 2000);
		
	}
	
	/**
	 * Finds the entry whose title ends with the current title and steps to the one after it. For a
	 * list A, B, C with current B the result is C. With current C, with no match, or with no list,
	 * it returns null and mCurTitle is unchanged.
	 */
	private TitleInfo moveToNextTitle()
	{
		if (mTitleInfos != null)
		{
			for (int i = 0; i < mTitleInfos.size(); ++i)
			{
				if (mTitleInfos.get(i).mStrTitle.endsWith(mCurTitle.mStrTitle) )
				{
					if (i +1 < mTitleInfos.size())
					{
						mCurTitle = mTitleInfos.get(i+1);
						return mCurTitle;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Mirror of moveToNextTitle. For a list A, B, C with current B the result is A, and with
	 * current A it returns null.
	 */
	private TitleInfo moveToPrevTitle()
	{
		if (mTitleInfos != null)
		{
			for (int i = 0; i < mTitleInfos.size(); ++i)
			{
				if (mTitleInfos.get(i).mStrTitle.endsWith(mCurTitle.mStrTitle) )
				{
					if (i > 0)
					{
						mCurTitle = mTitleInfos.get(i-1);
						return mCurTitle;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Clears the three flags that canPlayNext checks, so that the next page or chapter can be read
	 * aloud.
	 */
	private void resetPlayState()
	{
		mPageEnded = false;
		mLoading = false;
		mCanPlayNext = true;
	}
	/**
	 * Queues the seek bar update with post so that callers on loader threads do not set it
	 * directly. It does nothing before setRootView has found the seek bar.
	 */
	private void postProgress(int pos)
	{
		if (mSeekBar != null)
		{
			mSeekBar.post(new ChapterProgressRunnable(this, pos));
		}
	}

	/**
	 * Builds a TitleInfo for DownloadData.UpdateOrInsert. With bAddBookmark the entry gets a title
	 * with a page and offset suffix, a last-play time of 0, and a favourite level above the
	 * current maximum, and a toast is shown. Otherwise it stamps the last-play time in seconds.
	 * Each mode uses its own province and city keys, which loadSavedPosition uses to look the
	 * entry up again.
	 */
	private void saveLastPlay(boolean bAddBookmark)
	{
		TitleInfo ti = new TitleInfo();
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			ti.mStrProvince = "txt";
			ti.mStrCity = "local";
			ti.mStrTitle = mTxtFileName; 

			// The offset comes from the last text the TTS engine reported, captured in OnStop, or
			// 0 if there is none.
			mPlayOffset = (mCurPlayText!=null)?mCurPlayText.mnOffset:0;
			if (bAddBookmark)
			{
				if (mSavedPage == -1)
						return;
				
				// Colons are stripped from the file name so that the colon before the page suffix
				// is the only one, which loadSavedPosition relies on when it splits. For example,
				// "/sd/b.txt" on page 5 at offset 120 becomes "/sd/b.txt: 第5页 120".
				ti.mStrTitle = mTxtFileName.replace(":", "");
				ti.mStrTitle+=": 第"+mSavedPage+"页"+" "+mPlayOffset;
			}
			// saved position: page,0,offset,isnew
			if (mSavedPage != -1)
				ti.mStrUrl = mSavedPage+",0,"+mPlayOffset+",isnew";
			else
				ti.mStrUrl = null;

			// For page 5 at offset 120 the stored URL is "5,0,120,isnew". loadSavedPosition reads
			// fields 0 and 2 and uses "isnew" to skip old page remapping.
			if (bAddBookmark)
			{
				ti.mnIsFinish = 4;
				ti.mnLastPlayTime = 0;
				// Ten above the largest favourite level already stored, so the bookmark outranks
				// every existing entry.
				ti.mnFavLevel = DownloadData.Instance().getMaxFavLevel(mActivity)+10;
				Toast.makeText(mActivity, ti.mStrTitle+"添加书签", Toast.LENGTH_SHORT).show();
			}
			else
				ti.mnLastPlayTime = (int) (System.currentTimeMillis() / 1000);
			DownloadData.Instance().UpdateOrInsert(mActivity, ti, false);
			utility.Log("", "SaveLastPlay()");
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB && mWebTitle != null && mCurChapterItem != null)
		{
			ti.mStrProvince = "txt";
			ti.mStrCity = "web";
			ti.mStrTitle = mWebTitle.name; 

			mPlayOffset = (mCurPlayText!=null)?mCurPlayText.mnOffset:0;
			if (bAddBookmark)
			{
				if (mSavedPage == -1)
					return;
				
				if (mWebTitle.name == null)
					return;
				ti.mStrTitle = mWebTitle.name.replace(":", "");
				ti.mStrTitle+=": 第"+mSavedPage+"页"+" "+mPlayOffset;
			}
			if (mSavedPage != -1)
			{
				// Web positions have the same page,0,offset layout but no "isnew" tag.
				// loadSavedPosition also reads the middle field as a start value for this mode.
				ti.mStrUrl = mSavedPage+",0,"+mPlayOffset;
				utility.Log("", "save for Seek1 "+ti.mStrUrl);
			}
			else
				ti.mStrUrl = null;
			
			// The current chapter name is written into mWebTitle first, so that the first field of
			// the EsInfo2Str record stored in mStrLocalUrl names the chapter being read.
			mWebTitle.mCurChapterName = mCurChapterItem.chapter_name;
			ti.mStrLocalUrl = EsInfo2Str(mWebTitle);
			if (bAddBookmark)
			{
				ti.mnIsFinish = 5;
				ti.mnLastPlayTime = 0;
				ti.mnFavLevel = DownloadData.Instance().getMaxFavLevel(mActivity)+100;
				Toast.makeText(mActivity, ti.mStrTitle+"添加书签", Toast.LENGTH_SHORT).show();
			}
			else
				ti.mnLastPlayTime = (int) (System.currentTimeMillis() / 1000);
			// A web record is only written once a page has been shown, because the URL is null
			// until then.
			if (ti.mStrUrl != null)
			{
				utility.Log("", "save for Seek2");
				DownloadData.Instance().UpdateOrInsert(mActivity, ti, false);
			}
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE && mCurTitle != null)
		{
			ti = mCurTitle.Clone();
			if (bAddBookmark)
			{
				// Any earlier ":offset" suffix is cut off before the new one is added. For
				// example, "Name:40" with offset 90 becomes "Name:90".
				if (ti.mStrTitle != null && ti.mStrTitle.contains(":"))
					ti.mStrTitle = ti.mStrTitle.split(":")[0];
				ti.mStrTitle+=":"+mPlayOffset;
				ti.mnIsFinish = 4;
				ti.mnLastPlayTime = 0;
				ti.mnFavLevel = DownloadData.Instance().getMaxFavLevel(mActivity)+100;
				Toast.makeText(mActivity, ti.mStrTitle+"添加书签", Toast.LENGTH_SHORT).show();
			}else
			{
				ti.mnIsFinish = 3;
				ti.mnLastPlayTime = (int) (System.currentTimeMillis() / 1000);
			}
			ti.mPlayOffset = "" + mPlayOffset;
			DownloadData.Instance().UpdateOrInsert(mActivity, ti, false);
		}
	}

	public void addBookmark()
	{
		saveLastPlay(true);
	}
	
	/**
	 * Reads page nPage from TextFileLoader using its detected encoding, or GBK when it reports
	 * none, and keeps the result in mCurText. The text goes to MyTextView, seeking to mPlayOffset,
	 * or else as HTML into the WebView. The TTS engine is fed the page only while playing.
	 */
	private void showPage(int nPage)
	{
		refreshPage(false);
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<meta http-equiv=\"type-content\" content=\"text/html;charset=gb2312\"/>");
		sb.append("<title>网页标题</title>");
		sb.append("<style>");
		sb.append("body{");
		sb.append("font-size: 20px;");
		sb.append(" color:#ff;}");
		
		sb.append("p {vertical-align: top; text-align: left; line-height:25px; padding-top:5px; padding-left:5px;}");
		sb.append(" a:hover{color:#0000ff;}");
		sb.append(" a:active{color:#ff0000;}");
		sb.append("</style>");
		sb.append("<body>");
		
		StringBuffer strTmp = new StringBuffer();
		String encoding = TextFileLoader.instance().getCoding();
		if (encoding == null)
		{
			encoding = "GBK";
		}
		mCurText = TextFileLoader.instance().getPage(nPage, encoding, strTmp);
		sb.append(mCurText);
		TextFileLoader.instance().getCoding();
		// An empty page marks the end of the file. Otherwise the page becomes the saved page,
		// which allows saveLastPlay to write it.
		if (mCurText.length() <= 0)
		{
			mPageEnded = true;
		}else
		{
			mSavedPage = mCurPage;
		}
		if (mTtsPlaying)
		{
			TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
			utility.Log("", "mnLastPlayOffset2 " + mPlayOffset);
		}
		else	
			mPageEnded = true;
		
		sb.append("</body>");
		sb.append("</html>");
		
		if(mbUsingTxtReader && mTextView != null)
		{
			mTextView.setMyText(mCurText, false, mCurPage);
			// Restores the scroll position within the page, for instance after a resume or a saved
			// bookmark.
			if (mPlayOffset != 0)
			{
				mTextView.Seek(mPlayOffset);
			}		
		}
		else
		{
			mWebView.loadDataWithBaseURL(null, 
				sb.toString(), "text/html", "utf-8", null);
			mWebView.setBackgroundColor(0);
		}
	}
	
	/**
	 * Text mode ends when mCurPage reaches mTotalPages, and web mode when it reaches the chapter
	 * count. Title mode returns false only when the last list entry is a different title. It
	 * returns true when the list is empty or the current title is unknown.
	 */
	private boolean isLastPage()
	{
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			if (mCurPage >= mTotalPages)
				return true;
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB)
		{
			if (mWebTitle != null)
			{
				return mWebTitle.chapter_count <= mCurPage;
			}
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{
			if (mTitleInfos != null && mTitleInfos.size() > 0 && mCurTitle != null && mCurTitle.mStrTitle != null)
			{
				TitleInfo ti = mTitleInfos.get(mTitleInfos.size()-1);
				if (ti != null && ti.mStrTitle != null && !ti.mStrTitle.endsWith(mCurTitle.mStrTitle))
					return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns early if the activity is already unregistered, so a second call does nothing. The
	 * key is removed first so that loader callbacks still in flight see the view as gone. The
	 * position is saved before OnStop clears the TTS state.
	 */
	public void OnDestroy(Activity activity) 
	{
		if (isNotRegistered(mActivity))
		{	
			utility.Log("", "Load OnDestroy return  ");
			return;
		}
		registeredActivities.remove(""+mActivity);
		utility.Log("", "Load OnDestroy " + activity);
		if (mHandler != null)
		{
			mHandler.removeMessages(MSG_INIT);
			mHandler.removeMessages(MSG_TIMEOUT);
			mHandler.removeMessages(MSG_HIDE_CONTROL);
		}
		
		saveLastPlay(false);
		
		OnStop();
		
		TTSEngine.getInstance().setOnEmptyListener(null);
	}

	public int OnDownLoadFinish(TitleInfo ti)
	{
		return 0;
	}

	/**
	 * Brings the controls in line with the position when they open. Text and web modes move the
	 * seek bar to the current page. Title mode selects the gallery item whose title equals
	 * mCurTitle's, or index 0 when none matches.
	 */
	public void OnOpenControl()
	{
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{	postProgress(mCurPage);
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB)
		{	
			postProgress(mCurPage);
		}else if (mChapterGallery != null && mOpenMode == ChapterReaderActivity.OPENMODE_TITLE && mCurTitle != null)
		{
			TitleInfo ti = mCurTitle;
			int pos = 0;
			if (ti != null)
				for (int i = 0; i < mTitleInfos.size(); ++i)
				{
					if (mTitleInfos.get(i).mStrTitle.equals(ti.mStrTitle))
					{	
						pos = i;
						break;
					}	
				}
			if (mChapterGallery.getSelectedItemPosition() != pos)
				mChapterGallery.setSelection(pos);
		}
	}
	
	/**
	 * Clears the wait flags and attaches ChapterTtsListener through setOnEmptyListener before
	 * starting. Web mode speaks the chapter content and the other modes speak mCurText, both from
	 * mPlayOffset. It always returns true.
	 */
	public boolean OnPlay()
	{
		resetPlayState();
		mTtsPlaying = true;
		TTSEngine.getInstance().setOnEmptyListener(new ChapterTtsListener(this));
		if (mOpenMode != ChapterReaderActivity.OPENMODE_WEB)
		{
			TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
		}else
		{
			if (mCurChapterItem != null)
				TTSEngine.getInstance().PlayBlockText(mCurChapterItem.content, mPlayOffset, mCurPage);
		}
		TTSEngine.getInstance().Start(true);
		return true;
	}

	/**
	 * When bFocus is false and MyTextView can page forward inside the current text, only the
	 * visible screen moves. Otherwise it advances to the next title, file page or web chapter
	 * according to the mode. It always returns 0.
	 */
	public int NextPage(boolean bFocus)
	{
		if (!bFocus && mbUsingTxtReader && mTextView != null && mTextView.nextPage())
		{	
			// The offset follows the screen only while the text view still shows the current
			// chapter page, so that speech restarts at the first visible character.
			if (mTextView != null && mTextView.getCurChapterPage() == mCurPage)
			{
				mPlayOffset = mTextView.getCurShowpos();
				
				if (mTtsPlaying)
				{
					TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
				}
			}		
			
			refreshPage(false);
		}else
		{
			// A new page, chapter or title is always read from its start.
			mPlayOffset = 0;
			utility.Log("", "NextPage " + mCurChapterItem + " " + mCurPage + " " + mTotalPages + " " + (mWebTitle != null? mWebTitle.chapter_count:0));
			if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
			{
				if (moveToNextTitle() != null)
				{
					loadChapterFromUrl(null);
				}
			}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT && mCurPage < mTotalPages)
			{
				// The counter is pre-incremented, so the new page number is both shown and posted
				// to the seek bar.
				this.showPage(++mCurPage);
				postProgress(mCurPage);
			}
			else if (mCurChapterItem != null && mCurPage < mTotalPages)
			{
				++mCurPage;
				loadChapterData(mCurPage);
			}
		}
		return 0;
	}
	
	public void OnCloseControl()
	{
	}
	
	/**
	 * Writes at most once every 20 seconds. For example, with the last save at 1000 ms, a call at
	 * 15000 ms is skipped and one at 21000 ms saves. Math.abs also lets a save through if the
	 * clock moves backwards.
	 */
	final void saveProgressPeriodically()
	{
		long cur = System.currentTimeMillis();
		if (Math.abs(cur - mLastSaveMillis) >= 20*1000)
		{
			mLastSaveMillis = cur;
			saveLastPlay(false);
		}
	}
	
	/**
	 * If the text size was changed while away, the visible text view lays its text out again.
	 * Background and brightness are reapplied to both views, then the flag is cleared.
	 */
	public void OnResume()
	{
		if (bIsSetTextSize && mTextView != null && mTextView.getVisibility() == View.VISIBLE)
		{
			mTextView.ResetText();
		}

		BackgroundActivity.getBackResource(mActivity, 0, mRootView);
		BackgroundActivity.getBackResource(mActivity, 0, this);
		BackgroundActivity.setScreenBrightness(mActivity);
		bIsSetTextSize = false;
	}

	/**
	 * Captures the engine's current text and offset before stopping, so that the following save or
	 * replay resumes at the spoken position. The engine is then given empty text, loses its
	 * listener and stops.
	 */
	public void OnStop()
	{
		mCurPlayText = TTSEngine.getInstance().getCurPlayText();
		
		mPlayOffset = (mCurPlayText!=null)?mCurPlayText.mnOffset:0;
		utility.Log("", "mnLastPlayOffset " + mPlayOffset);
		
		if (mPlayButton != null)
		{
			// The play button's view thread runs ChapterClearTextRunnable, because OnStop can be
			// reached from OnDestroy.
			mPlayButton.post(new ChapterClearTextRunnable(this));
		}
		resetPlayState();
		mTtsPlaying = false;
		TTSEngine.getInstance().PlayBlockText("", 0, 0);
		TTSEngine.getInstance().setOnEmptyListener(null);
		TTSEngine.getInstance().Stop();
	}
	
	/**
	 * Mirror of NextPage without the focus override. In text mode on page 1 the page stays where
	 * it is, but the progress is still posted.
	 */
	public int PrePage()
	{
		if (mbUsingTxtReader && mTextView != null && mTextView.prePage())
		{	
			if (mTextView != null && mTextView.getCurChapterPage() == mCurPage)
			{
				mPlayOffset = mTextView.getCurShowpos();
				
				if (mTtsPlaying)
				{
					TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
					utility.Log("", "mnLastPlayOffset2 " + mPlayOffset);
				}
			}
			refreshPage(false);
		}else
		{
			mPlayOffset = 0;
			resetPlayState();
			if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
			{
				// The old title's text is dropped before the previous title loads.
				mCurText = null;
				if (moveToPrevTitle() != null)
				{
					loadChapterFromUrl(null);
				}
			}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
			{
				if (mCurPage > 1)
					showPage(--mCurPage);
				postProgress(mCurPage);
			}
			else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB && mCurChapterItem != null && mCurPage > 1)
			{
				--mCurPage;
				loadChapterData(mCurPage);
			}
		}
		return 0;
	}
	
	/**
	 * Title mode ignores nPage and reloads the current title. Other modes return -1 when nPage is
	 * outside 0 to mTotalPages; for example, with 120 pages, 121 is rejected. Text mode shows the
	 * page directly, and web mode loads that chapter in the background.
	 */
	public int SeekPage(int nPage)
	{

		if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{
			loadChapterFromUrl(null);
			return 0;
		}
		if (nPage < 0 || nPage > mTotalPages)
			return -1;
		resetPlayState();
		utility.Log("", "SeekPage " + nPage + " " + mTotalPages);
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT
			&& nPage <= mTotalPages)
		{
			mCurPage = nPage;
			showPage(nPage);
		}else
		{
			mCurPage = nPage;
			loadChapterData(mCurPage);
		}
		return 0;
	}
	
	/**
	 * With an anchor, the menu's y position is the anchor's screen top plus 25 pixels, and the y
	 * argument is ignored. Without one, the given x and y are used.
	 */
	public void TogleMenu(View anchor, int x, int y, TitleInfo ti, int[] location, boolean bIsNeedChoose)
	{
		if(anchor != null)
		{
			mMenuDialog.setListener(mMenuListener,ti);
			int[] location2 = new int[2];
			anchor.getLocationOnScreen(location2);
			mMenuDialog.setPosition(x, location2[1]+25, location);
			mMenuDialog.show();
		}else
		{
			mMenuDialog.setListener(mMenuListener,ti);
			mMenuDialog.setPosition(x, y, location);
			mMenuDialog.show();
		}
	}
	
	/**
	 * Wires the host's seek bar, gallery, labels and play button. Until this runs, postProgress
	 * does nothing, and resetControlTimer and updateTitleText have no views to act on. The seek
	 * bar range is 0 to mTotalPages, and gallery index i stands for page i+1.
	 */
	public void setRootView(ViewGroup rootview, Handler handler)
	{
		if (rootview != null)
		{
			mRootView = rootview;
			BackgroundActivity.setScreenBrightness(mActivity);
			BackgroundActivity.getBackResource(mActivity, 0, rootview);
			BackgroundActivity.getBackResource(mActivity, 0, this);
			mRootHandler = handler;
			mSeekBar = (SeekBar)rootview.findViewById(R.id.SeekBar01);
			if (mSeekBar != null)
			{
				mRootGroup = (ViewGroup)rootview.findViewById(R.id.categrylayout);
				
				mTtsTitleView = (TextView)rootview.findViewById(R.id.textViewtitle);
				mNotifyView = (TextView)rootview.findViewById(R.id.textViewNotify);
				mPageInfoView = (TextView)rootview.findViewById(R.id.textViewpage);

				mCurPageView = (TextView)rootview.findViewById(R.id.curPageLabel);
				mTotalPageView = (TextView)rootview.findViewById(R.id.totlePageTextView);
				mPlayButton = (ImageButton)rootview.findViewById(R.id.ImageButtonPlay);
				mChapterGallery = (Gallery)rootview.findViewById(R.id.ChapterReaderChapterGallery);
				
				mSeekBar.setMax(mTotalPages);
				
				mSeekBar.setProgress(mCurPage);

				mGalleryAdapter = new ChapterReadAdapter(this);
				mChapterGallery.setAdapter(mGalleryAdapter);
				mChapterGallery.setUnselectedAlpha(0.7f);
				mChapterGallery.setSpacing(2);
				if (mNotifyView != null)
				{
					mNotifyView.setText(umengutility.instance().getNotifyMessage());
				}
				
				if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
				{
					// Title mode hides the back button and sets the gallery height to 100.
					View tmp = (View)rootview.findViewById(R.id.backButton);
					if (tmp != null)
						tmp.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = mChapterGallery.getLayoutParams();
					if (lp != null)
					{
						lp.height = 100;
						mChapterGallery.setLayoutParams(lp);
					}
				}
				if (mCurPage != 0)
				{
					mChapterGallery.setSelection(mCurPage-1);
				}
					
				mChapterGallery.setOnTouchListener(new ChapterTouchResetListener(this));

				mChapterGallery.setOnItemSelectedListener(new ChapterPageSelectListener(this));
						
				// Sets the seek bar to control the player.
				mSeekBar.setOnSeekBarChangeListener(new ChapterSeekBarListener(this));
				postProgress(mCurPage);
				mChapterGallery.setOnTouchListener(new ChapterReadTouchListener(this));
				
				mChapterGallery.setOnItemClickListener(new ChapterTitleClickListener(this));
			}
		}
	}

	/**
	 * Returns false on the last page, and always true in text mode otherwise. Other modes return
	 * false while the page has ended, a load is running, or playing on is blocked. When mPageEnded
	 * stays set, calls 1 to 6 raise mWaitCount to 6 and return false. The seventh call resets the
	 * flags and returns true unless a load is still running.
	 */
	final boolean canPlayNext()
	{
		boolean bret = false;
		utility.Log("", "CanPlayNext " + isLastPage() + " " + mPageEnded + " " + mLoading + " " + mCanPlayNext);

		if (isLastPage())
		{
			return false;
		}	
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			return true;
		}
		
		if (mPageEnded)
		{
			// Once the page has ended, any progress dialog is closed.
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
		
		// give up waiting after several attempts
		if (mWaitCount > 5)
		{
			mWaitCount = 0;
			mPageEnded = false;
			mCanPlayNext = true;
		}else
		if (mPageEnded)
			++mWaitCount;
		
		if (mPageEnded || mLoading || !mCanPlayNext)
		{
			bret = false;
		}
		else 
		{
			bret = true;
		}
		return bret;
	}
	
	/**
	 * Handles back only in web mode and returns true when it changed the screen. From the content
	 * view it goes to the chapter list when mBookmarkPage equals mCurPage/30 and the list is not
	 * empty, and to the title list otherwise. From the chapter list it goes to the title list. For
	 * example, page 65 gives 65/30 = 2.
	 */
	public boolean back()
	{
		if (mOpenMode != ChapterReaderActivity.OPENMODE_WEB)
			return false;
		boolean ret = false;
		if ((mWebView.getVisibility() == View.VISIBLE) 
				|| (mTextView != null && mTextView.getVisibility() == View.VISIBLE))
		{
			if (mBookmarkPage == mCurPage/30 && mChapterList!= null && mChapterList.size() > 0)
			{
				mWebView.setVisibility(View.GONE);
				mTextView.setVisibility(View.GONE);
				mChapterListView.setVisibility(View.VISIBLE);
				mChapterListAdapter.notifyDataSetChanged();
				ret = true;
			}else {
				mWebView.setVisibility(View.GONE);
				if (mTextView != null)
					mTextView.setVisibility(View.GONE);
				mChapterListView.setVisibility(View.GONE);
				mTitleListView.setVisibility(View.VISIBLE);
				ret = true;
			}
		}else if (mChapterListView.getVisibility() == View.VISIBLE)
		{
			mChapterListView.setVisibility(View.GONE);
			mTitleListView.setVisibility(View.VISIBLE);
			ret = true;
		}
		return ret;
	}

	/**
	 * Each call counts up while a dialog exists, and the 21st call dismisses it. The counter
	 * returns to 0 after that dismissal, or whenever there is no dialog.
	 */
	final void dismissAfterWait()
	{
		if (mProgressDialog != null)
		{
			dismissCounter++;
			if (dismissCounter > 20)
			{
				mProgressDialog.dismiss();
			}else
			{
				return;
			}
		}	
		dismissCounter = 0;
	}
	
	/**
	 * Ignores values outside 1 to the seek bar maximum. Otherwise it restarts both the
	 * control-hide and progress-tick timers.
	 */
	final void setSeekProgress(int cur) 
	{
		if (mSeekBar == null 
			|| cur > mSeekBar.getMax()
			|| cur <= 0)
			return;
		
		mSeekBar.setProgress(cur);
		this.resetControlTimer();
		
		mHandler.removeMessages(MSG_PROGRESS_TICK);
		mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, PROGRESS_DELAY_MS);
	}

	/**
	 * strText only decides whether anything happens. The text shown is mCurText, which web mode
	 * first replaces with the chapter content. Speech is restarted at mPlayOffset when playing,
	 * and rendering goes to MyTextView or to the WebView as HTML.
	 */
	final void showText(String strText) 
	{
		if (strText != null && strText.length() > 0)
		{
			utility.Log("", "NextPage ShowText "  );
			mSavedPage = mCurPage;
			refreshPage(false);
			if (mWebView == null)
				return ;
			StringBuffer sb = new StringBuffer();
			sb.setLength(0);
			sb.append("<html>");
			sb.append("<head>");
			sb.append("<meta http-equiv=\"type-content\" content=\"text/html;charset=gb2312\"/>");
			sb.append("<title>网页标题</title>");
			sb.append("<style>");
			sb.append("body{");
			sb.append("font-size: 20px;");
			sb.append(" color:#ff;}");
			
			sb.append(" a:hover{color:#0000ff;}");
			sb.append(" a:active{color:#ff0000;}");
			sb.append("</style>");
			sb.append("<body>");
			
			StringBuffer tmp = new StringBuffer();
			if (mbUsingTxtReader && mTextView != null)
			{
				if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB)
					mCurText = mCurChapterItem.content;
				if (mTtsPlaying)
				{
					TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
				}
				mTextView.setMyText(mCurText, false, mCurPage);
				if (mPlayOffset != 0)
				{
					mTextView.Seek(mPlayOffset);
				}
				refreshPage(false);
			}
			else
			{
				if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB)
					mCurText = mCurChapterItem.content;
				if (mTtsPlaying)
				{
					TTSEngine.getInstance().PlayBlockText(mCurText, mPlayOffset, mCurPage);
				}
				utility.Log("", "mnLastPlayOffset31 " + mPlayOffset );

				sb.append(mCurText);
				sb.append("</body>");
				sb.append("</html>");
				mWebView.loadDataWithBaseURL(null, 
						sb.toString(), "text/html", "utf-8", null);
				mWebView.setBackgroundColor(0);
			}
		}
	}	

	/**
	 * Switches from the lists to whichever content view is in use.
	 */
	final void showContent()
	{
		if (mbUsingTxtReader && mTextView != null)
			mTextView.setVisibility(View.VISIBLE);
		else 
			mWebView.setVisibility(View.VISIBLE);
		mTitleListView.setVisibility(View.GONE);
		mChapterListView.setVisibility(View.GONE);
	}

	/**
	 * Does nothing once the activity is unregistered. Otherwise it closes any open dialog, posts
	 * ChapterReadProgressTask with prompt and text, and schedules msg after delay milliseconds.
	 */
	final void loadChapterWithMessage(String prompt, String text, int msg, int delay)
	{
		if (isNotRegistered(mActivity))
		{
			return;
		}
		
		if (mActivity != null)
		{
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			if (mHandler != null)
			{
				mHandler.post(new ChapterReadProgressTask(this, prompt, text));
			}
			mHandler.sendEmptyMessageDelayed(msg, delay);
		}
		
	}

	/**
	 * Posts ChapterRefreshRunnable to mHandler, so that loader threads can request a refresh
	 * without updating views themselves.
	 */
	final void refreshPage(boolean bMessage)
	{
		if (mHandler != null)
		{
			mHandler.post(new ChapterRefreshRunnable(this, bMessage));
		}
	}	
	
	/**
	 * Runs DirectoryLoadTask for url on a new LoadChapterThread.
	 */
	final void loadFromUrl(String url)
	{
		new LoadChapterThread(this, new DirectoryLoadTask(this, url)).start();
	}
	
	/**
	 * Fills the title, page and page-info labels for the current mode. bFromSeek takes the current
	 * page label from the seek bar while it is dragged. Text mode shows the file name after the
	 * last slash only if at least two characters follow it: "/sd/a.txt" gives "a.txt", but "/sd/x"
	 * stays whole. Page info reads, for example, "5(2)/120", where the bracket is the screen
	 * inside the page.
	 */
	final void updateTitleText(boolean bFromSeek)
	{
		if (mTtsTitleView == null)
			return;
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT && mTxtFileName != null)
		{
			String name = mTxtFileName;
			int pos = mTxtFileName.lastIndexOf("/", mTxtFileName.length());
			if (pos != -1 && pos + 2 < mTxtFileName.length())
			{
				name = mTxtFileName.substring(pos + 1);
			}
			mTtsTitleView.setText("语音读者    " + name);
			if (bFromSeek)
			{
				mCurPageView.setText("" + mSeekBar.getProgress());
				mTotalPageView.setText("" + mTotalPages);
			}else
			{
				mCurPageView.setText("" + mCurPage);
				mTotalPageView.setText("" + mTotalPages);
			}
			if (mbUsingTxtReader && mTextView != null)
				mPageInfoView.setText(mCurPage + "(" + mTextView.getCurSubPage() + ")/" + mTotalPages);
			else
				mPageInfoView.setText(mCurPage + "/" + mTotalPages);
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_WEB && mWebTitle != null && mCurChapterItem != null)
		{
			if (bFromSeek)
			{
				mCurPageView.setText("" + mSeekBar.getProgress());
				mTotalPageView.setText("" + mTotalPages);
			}else
			{
				mCurPageView.setText("" + mCurPage);
				mTotalPageView.setText("" + mTotalPages);
			}
			if (mbUsingTxtReader && mTextView != null)
				mPageInfoView.setText(mCurPage + "(" + mTextView.getCurSubPage() + ")/" + mCurChapterItem.chapter_count);
			else
				mPageInfoView.setText(mCurPage + "/" + mCurChapterItem.chapter_count);
			mTotalPageView.setText("" + mTotalPages);
			mCurPageView.setText("" + mCurPage);
			String name = mWebTitle.name;
			mTtsTitleView.setText("语音读者    " + name + "_" + mCurChapterItem.chapter_name);
		}else if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE && mCurTitle != null)
		{
			mTotalPageView.setText("1");
			mCurPageView.setText("1");
			if (mbUsingTxtReader && mTextView != null)
				mPageInfoView.setText(mTextView.getCurSubPage() + "/" + mTextView.getPageCounts());
			else
				mPageInfoView.setText("1/1");
			mTtsTitleView.setText("语音读者    " + mCurTitle.mStrTitle);
		}else if (mWebTitle != null && mWebTitle.name != null)
		{
			mTtsTitleView.setText("语音读者    " + mWebTitle.name);
		}
	}
	
	/**
	 * Clears the wait flags and runs ChapterLoadingTask on a new thread. Title mode passes null
	 * because its text comes from mCurTitle.
	 */
	final void loadChapterFromUrl(String url)
	{
		resetPlayState();
		new LoadChapterThread(this, new ChapterLoadingTask(this, url)).start();
		return ; 
	}
	
	/**
	 * Builds the chapter URL from chapter number no and the book's nid. It does nothing without a
	 * web title.
	 */
	final void loadChapterData(int no)
	{
		if (mWebTitle != null)
		{
			String url = EsouParser.Instance().getChapterDataUrl(no, mWebTitle.nid);
			utility.Log("", "SeekPage LoadChapterData " + no + " " + url);
			loadChapterFromUrl(url);
		}
	}

	/**
	 * Restores the stored position for the open mode and shows it.
	 */
	final void loadSavedPosition()
	{
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TXT)
		{
			mTitleListView.setVisibility(View.GONE);
			mChapterListView.setVisibility(View.GONE);
			if (mbUsingTxtReader && mTextView != null)
				mTextView.setVisibility(View.VISIBLE);
			else 
				mWebView.setVisibility(View.VISIBLE);
			
			if (mTxtFileName != null)
			{
				// The first lookup uses the name as passed in. If it fails, a second lookup uses
				// the name with any ":suffix" removed.
				TitleInfo ti = DownloadData.Instance().getTitleInfo(null, "txt", "local", mTxtFileName);
				String curitle = mTxtFileName;
				// A bookmark-style name such as "b.txt: 第5页 120" is cut to the part before its
				// only colon, so the file itself loads.
				String[] strarray = curitle.split(":");
				if (strarray.length == 2)
				{
					curitle = strarray[0];
				}
				mTxtFileName = curitle;
				TextFileLoader.instance().loadFile(mTxtFileName);
				mTotalPages = TextFileLoader.instance().getTotalPage();
				
				if (ti == null)
				{
					ti = DownloadData.Instance().getTitleInfo(null, "txt", "local", mTxtFileName);
				}
				if (ti != null && ti.mStrUrl != null)
				{
					String[] strs = ti.mStrUrl.split(",");
					if (strs != null && strs.length >= 2)
					{
						// The page number is taken from the first field. Records without "isnew"
						// have their page remapped through getPageByOld.
						mCurPage = String2Int(strs[0]);
						// positions saved without "isnew" use the old page numbering
						if (!ti.mStrUrl.contains("isnew"))
						{
							mCurPage = TextFileLoader.instance().getPageByOld(mCurPage);
						}
						mSavedPage = mCurPage;
						if (strs.length >= 3)
						{
							mPlayOffset = String2Int(strs[2]);
						}
					}
				}
				// Clamped to at least 1, so a missing record or a stored "0" opens page 1.
				mCurPage = Math.max(1,mCurPage);
				showPage(mCurPage);
			}
		}
		else if (mWebTitle != null && mOpenMode == ChapterReaderActivity.OPENMODE_WEB)
		{
			mTotalPages = mWebTitle.chapter_count;
			if (mTitleName == null || mTitleName.length() <= 0)
				mTitleName = mWebTitle.name;
			TitleInfo ti = null;

			// Web records are looked up only when the saved name contains the book's name.
			if(mTitleName != null && mTitleName.contains(mWebTitle.name))
			{
				ti = DownloadData.Instance().getTitleInfo(null, "txt", "web", mTitleName);									
			}
			
			if (ti != null && ti.mStrUrl != null)
			{
				int start = 0;
				String[] strs = ti.mStrUrl.split(",");
				if (strs != null && strs.length >= 2)
				{
					mCurPage = String2Int(strs[0]);
					mSavedPage = mCurPage;
					start = String2Int(strs[1]);
					if (strs.length >= 3)
					{
						mPlayOffset = String2Int(strs[2]);
						utility.Log("", "setview Seek mnLastPlayOffset " + mPlayOffset);
					}
				}
				utility.Log("", "SeekPage " + mCurPage + " " + start);

				// Page 0 means no position was stored, so no chapter is loaded here.
				if (mCurPage != 0)
				{
					utility.Log("", "SeekPage " + mCurPage);
					this.SeekPage(mCurPage);
				}
			}
		}else if (mCurTitle != null && mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{
			mTotalPages = 1;
			TitleInfo ti = DownloadData.Instance().getTitleInfo(null, mCurTitle.mStrProvince, mCurTitle.mStrCity, mCurTitle.mStrTitle);
			if (ti == null)
			{
				ti = mCurTitle;
			}
			
			if (ti != null && ti.mStrUrl != null)
			{
				mCurTitle = ti;
				// Title mode always resumes at page 1 and takes the offset from the record's
				// mPlayOffset string.
				if (ti.mPlayOffset != null)
				{
					mCurPage = 1;
					mSavedPage = 1;
					mPlayOffset = String2Int(ti.mPlayOffset);
				}
				utility.Log("", "SeekPage " + mCurPage + " " + mPlayOffset);

				if (mCurPage != 0)
				{
					utility.Log("", "SeekPage " + mCurPage);
					this.SeekPage(mCurPage);
				}
			}
			// A bookmark title "Name:offset" is replaced by the base record for "Name" when that
			// record exists.
			String name = ti.mStrTitle; 
			if (name.contains(":"))
			{
				String[] strs = name.split(":");
				if (strs.length == 2)
				{
					name = strs[0];
					ti = DownloadData.Instance().getTitleInfo(null, mCurTitle.mStrProvince, mCurTitle.mStrCity, name);
					if (ti != null)
						mCurTitle = ti;
				}
			}
		}
	}

	/**
	 * Fetches synchronously, then hands display to mHandler. Title mode builds the title line plus
	 * the chapter text. Web mode parses a chapter item from url: failure only logs, and success
	 * posts ChapterTxtLoadedTask while the activity is registered and the item has content.
	 */
	final void loadChapterContent(String url)
	{
		if (mOpenMode == ChapterReaderActivity.OPENMODE_TITLE)
		{
			if (mCurTitle != null)
			{
				mCurText = mCurTitle.mStrTitle + "\n";
				mCurText += HttpAnalyzer.instance().getChapterData(mCurTitle);
			}
			mHandler.post(new ChapterShowTask(this));
		}else
		{
			EsouChaterDataHandle.EsuoChaterItem item = EsouParser.Instance().InitEsouChaterData(mActivity, url);
			if (item == null)
			{
				if (utility.DEBUG_MODE < 2)
					mainActivity.ShowMessage("nextPage loaddata fail");
				utility.Log("", "nextPage loaddata fail");
			}else
			{
				mCurChapterItem = item;
				if (!isNotRegistered(mActivity) && mCurChapterItem != null && mCurChapterItem.content != null)
					mHandler.post(new ChapterTxtLoadedTask(this));
			}
		}
	}

	/**
	 * Restarts the hide and progress-tick timers, then moves the gallery to match the seek bar.
	 * For example, progress 7 selects index 6. mSuppressSelect is set first. mSeekBar and
	 * mChapterGallery are used directly, so this needs setRootView to have found them.
	 */
	final void resetControlTimer()
	{
		if (mHandler != null)
		{
			mHandler.removeMessages(MSG_PROGRESS_TICK);
			mHandler.removeMessages(MSG_HIDE_CONTROL);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, mControlHideDelay);
			mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, PROGRESS_DELAY_MS);
		}
		if (mSeekBar.getProgress() > 0 && mChapterGallery.getSelectedItemPosition() != mSeekBar.getProgress() - 1)
		{
			mSuppressSelect = true;
			mChapterGallery.setSelection(mSeekBar.getProgress() - 1);
		}
	}

	/**
	 * Moves the highlight in the visible text view to the text the engine is speaking, but only
	 * while playing.
	 */
	final void updatePlayingText()
	{
		if (mCurPlayText != null && mTtsPlaying && mTextView != null && mTextView.getVisibility() == View.VISIBLE)
		{
			mTextView.OnPlayChange(mCurPlayText, mCurPage);
		}
	}
	
	/**
	 * Does nothing after unregistration. It also cancels any pending MSG_DISMISS_DIALOG.
	 */
	final void dismissDialog()
	{
		if (ChapterReadView.isNotRegistered(mActivity))
		{	
			return;
		}
		if (mActivity != null && mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			if (mHandler != null)
			{
				mHandler.removeMessages(MSG_DISMISS_DIALOG);
			}
		}
	}
	
	/**
	 * Parses the chapter list from strText. ChapterListShowTask is posted only when a list came
	 * back and the activity is still registered.
	 */
	final void loadChapterList(String strText)
	{
		mChapterList = EsouParser.Instance().InitEsouChater(mActivity, strText);
		
		utility.Log("", "_LoadChapter Ok " + (mChapterList!=null?mChapterList.size():0) + " " + isNotRegistered(mActivity));
		if (mChapterList != null && !isNotRegistered(mActivity)
				&& mTitleListView != null)
			mHandler.post(new ChapterListShowTask(this));
	}		

	/**
	 * Thread that runs the given task in place of its own run body.
	 */
	static final class LoadChapterThread extends Thread {
		LoadChapterThread(ChapterReadView view, Runnable task) {
			super(task);
		}
	}
}
