/*
 * Splits one chapter page's text into sub-pages that fit the view and draws the current one.
 * paginate breaks the text into lines with lineEnd, which uses Paint.breakText, and groups as many
 * lines as fit into PageData pages. onDraw breaks the current page again at the same width, so its
 * lines match the ones paginate counted. Pages are made lazily: with no size nothing happens, and
 * ensurePages paginates again when the view's size changes. mShowPos carries the reading offset
 * across a new layout. The methods that touch the pages are synchronized on the view, since
 * playback updates can arrive from other threads, and every redraw is posted.
 */
package com.zalratec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melritix.ChapterReaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text of one chapter page in sub-pages that fit the view, and marks the piece being
 * read aloud. A swipe or a tap asks the listener for the next or the previous page.
 */
public class MyTextView extends View {

	/**
	 * OnScallTo is called on every touch-up with true for the next page and false for the previous
	 * one.
	 */
	public interface OnScallto {
		public void OnScallTo(boolean next);
		public void ScallNotify();
	}

	OnScallto scallListener = null;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mMarkPaint = new Paint();
	private String mText = "";
	private List mPages = new ArrayList(); // PageData per sub-page
	/**
	 * Index into mPages; 0 while no pages exist.
	 */
	private int mCurSubPage = 0;
	/**
	 * OnPlayChange ignores playback reported for any other chapter page.
	 */
	private int mChapterPage = 0;
	private int mShowPos = 0; // offset kept in view when the pages are made again
	/**
	 * Set by setMyText to open at the last sub-page; the next paginate uses it once and clears it.
	 */
	private boolean mShowLast = false;
	/**
	 * Offsets of the piece being read, end exclusive; -1 for both draws no mark, since the clipped
	 * range in onDraw is then empty.
	 */
	private int mPlayBegin = -1;
	private int mPlayEnd = -1;
	/**
	 * Size the pages were made for; a different size makes ensurePages paginate again.
	 */
	private int mPagedWidth = 0;
	private int mPagedHeight = 0;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(ChapterReaderActivity.getSuitableTextSize());
		// Alpha 80 of 255, so the text stays readable under the mark.
		mMarkPaint.setColor(Color.argb(80, 0, 120, 255));
		// Moves shorter than this count as a tap, not a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetScallListener(OnScallto listener) {
		scallListener = listener;
	}

	public synchronized void setMyText(String text, boolean bShowLast, int chapterPage) {
		mText = (text == null) ? "" : text;
		mChapterPage = chapterPage;
		mShowPos = 0;
		mShowLast = bShowLast;
		mPlayBegin = -1;
		mPlayEnd = -1;
		mPaint.setTextSize(ChapterReaderActivity.getSuitableTextSize());
		mPages.clear();
		mCurSubPage = 0;
		// paginate does nothing while the view has no size; onSizeChanged or ensurePages makes the
		// pages later.
		paginate();
		post(new ViewRedrawNotifyTask(this));
	}

	// text size changed: lay out again, keeping the shown position
	public synchronized void ResetText() {
		// The offset is read before the pages are cleared, because getCurShowpos reads it from
		// them.
		mShowPos = getCurShowpos();
		mPaint.setTextSize(ChapterReaderActivity.getSuitableTextSize());
		mPages.clear();
		// With mPages empty, paginate keeps this mShowPos instead of reading it again.
		paginate();
		post(new ViewRedrawNotifyTask(this));
	}

	public synchronized void Seek(int offset) {
		mShowPos = offset;
		mShowLast = false;
		if (ensurePages()) {
			// If the view has no size yet, only mShowPos is stored and the next paginate places
			// the page.
			mCurSubPage = pageOf(offset);
		}
		post(new ViewInvalidateNotifyTask(this));
	}

	public synchronized boolean nextPage() {
		// The sub-page never moves past the last one; at the end the caller gets false and can
		// turn to the next chapter page.
		if (!ensurePages() || mCurSubPage + 1 >= mPages.size())
			return false;
		showSubPage(mCurSubPage + 1);
		return true;
	}

	public synchronized boolean prePage() {
		if (!ensurePages() || mCurSubPage <= 0)
			return false;
		showSubPage(mCurSubPage - 1);
		return true;
	}

	public int getCurChapterPage() {
		return mChapterPage;
	}

	public synchronized int getCurShowpos() {
		if (mCurSubPage < mPages.size())
			return ((PageData) mPages.get(mCurSubPage)).mnBeginPos;
		return mShowPos;
	}

	public synchronized int getCurSubPage() {
		// 1-based for display, e.g. the first sub-page is 1.
		return mCurSubPage + 1;
	}

	public synchronized int getPageCounts() {
		ensurePages();
		// At least 1, even before the view has a size.
		return Math.max(1, mPages.size());
	}

	public synchronized void OnPlayChange(TTsTextParser.PlayingText playing, int chapterPage) {
		if (playing == null || chapterPage != mChapterPage)
			return;
		mPlayBegin = playing.mnOffset;
		mPlayEnd = playing.mnNextLinePos;
		// The page turns to the sub-page holding the start of the piece; otherwise only the mark
		// is redrawn.
		if (ensurePages() && pageOf(mPlayBegin) != mCurSubPage) {
			showSubPage(pageOf(mPlayBegin));
		} else {
			post(new ViewInvalidateTask(this));
		}
	}

	private void showSubPage(int index) {
		mCurSubPage = index;
		mShowPos = ((PageData) mPages.get(index)).mnBeginPos;
		post(new ViewInvalidateNotifyTask(this));
	}

	private int pageOf(int offset) {
		// Finds the last page that begins at or before offset; e.g. begins 0, 120, 250 and offset
		// 130 give 1. Offsets before every begin and an empty list both give 0.
		int i = mPages.size() - 1;
		while (i > 0 && ((PageData) mPages.get(i)).mnBeginPos > offset)
			i--;
		return Math.max(0, i);
	}

	private int lineHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent-to-descent height plus a third of the text size as spacing, at least 1 px; e.g.
		// 28 px of glyph height at size 24 gives ceil(28 + 8) = 36.
		return Math.max(1, (int) Math.ceil(fm.descent - fm.ascent + mPaint.getTextSize() / 3));
	}

	// end (exclusive) of the line that starts at start; a line break ends the line it closes
	private int lineEnd(String s, int start, float width) {
		int nl = s.indexOf('\n', start);
		int paraEnd = (nl < 0) ? s.length() : nl;
		if (start >= paraEnd)
			return nl + 1;
		// At least one character is taken, so a character wider than the line still moves on and
		// the line loop cannot stall.
		int n = Math.max(1, mPaint.breakText(s, start, paraEnd, true, width, null));
		int end = Math.min(paraEnd, start + n);
		// A line that reaches the '\n' takes it in, so the next line starts after it; e.g.
		// "ab\ncd" from 0 returns 3 if "ab" fits.
		return (end >= paraEnd && nl >= 0) ? nl + 1 : end;
	}

	// makes the pages if the view has a size and they are missing or made for another size
	private boolean ensurePages() {
		if (mPages.isEmpty() || mPagedWidth != getWidth() || mPagedHeight != getHeight())
			paginate();
		return !mPages.isEmpty();
	}

	private void paginate() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0)
			return;
		// A new size keeps the first shown character on screen: its offset is read from the old
		// pages before they are replaced.
		if (!mPages.isEmpty())
			mShowPos = getCurShowpos();
		mPagedWidth = getWidth();
		mPagedHeight = getHeight();
		// e.g. 720 px of content height at 36 px a line gives 20 lines a page.
		int lines = Math.max(1, h / lineHeight());
		mPages.clear();
		int pos = 0;
		// The isEmpty test makes one empty page for empty text, so mCurSubPage 0 is always valid
		// after this.
		while (pos < mText.length() || mPages.isEmpty()) {
			PageData page = new PageData(this);
			page.mnBeginPos = pos;
			for (int n = 0; n < lines && pos < mText.length(); n++)
				pos = lineEnd(mText, pos, w);
			page.mStrPageText = mText.substring(page.mnBeginPos, pos);
			mPages.add(page);
		}
		mCurSubPage = mShowLast ? mPages.size() - 1 : pageOf(mShowPos);
		mShowLast = false;
		// mShowPos is moved to the start of the chosen page, so later relayouts start from a line
		// start.
		mShowPos = ((PageData) mPages.get(mCurSubPage)).mnBeginPos;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onSizeChanged is not synchronized, so the lock is taken here around the page rebuild.
		synchronized (this) {
			paginate();
		}
		post(new ViewRedrawNotifyTask(this));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!ensurePages())
			return;
		PageData page = (PageData) mPages.get(mCurSubPage);
		String s = page.mStrPageText;
		// The same content width as paginate, so each line breaks where paginate counted it.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The first baseline sits one ascent below the top padding; ascent is negative, hence the
		// minus.
		float y = getPaddingTop() - fm.ascent;
		int start = 0;
		while (start < s.length()) {
			int end = lineEnd(s, start, width);
			int drawEnd = end;
			// Line-break characters are kept out of the drawn text.
			while (drawEnd > start && (s.charAt(drawEnd - 1) == '\n' || s.charAt(drawEnd - 1) == '\r'))
				drawEnd--;
			int a = Math.max(mPlayBegin - page.mnBeginPos, start);
			int b = Math.min(mPlayEnd - page.mnBeginPos, drawEnd);
			if (a < b) {
				canvas.drawRect(x + mPaint.measureText(s, start, a), y + fm.ascent,
						x + mPaint.measureText(s, start, b), y + fm.descent, mMarkPaint);
			}
			canvas.drawText(s, start, drawEnd, x, y, mPaint);
			y += lineHeight();
			start = end;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			boolean next;
			// Past the slop it is a swipe, and the longer axis decides: left or up means next;
			// e.g. dx -80, dy 10 gives next.
			if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)
				next = (Math.abs(dx) >= Math.abs(dy)) ? dx < 0 : dy < 0; // swipe
			else
				next = event.getX() > getWidth() / 2; // tap on the right half
			if (scallListener != null)
				scallListener.OnScallTo(next);
		}
		// Returning true on the down event is what makes the view get the up event that turns the
		// page.
		return true;
	}
}
