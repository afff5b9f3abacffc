/*
 * Supplies list rows for a ChapterReadView, reading its open mode, title list and page count
 * directly from the view. In title mode each row shows a numbered title, plus a finished marker
 * when HttpAnalyzer reports that title complete. In any other mode each row is a chapter label
 * built from its position. A new row is inflated on every getView call.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.HttpAnalyzer;
import com.ts.player.TitleInfo;
import com.melritix.ChapterReaderActivity;

final class ChapterReadAdapter extends BaseAdapter {

	private ChapterReadView chapterReadView;
	
	ChapterReadAdapter(ChapterReadView chapterReadView) {
		this.chapterReadView = chapterReadView;
	}
	
	@Override
	public int getCount() {
		
		// Title mode counts the title list and treats a null list as empty. Other modes count
		// mTotalPages.
		if (ChapterReaderActivity.OPENMODE_TITLE == chapterReadView.mOpenMode) {
			return chapterReadView.mTitleInfos == null ? 0 : chapterReadView.mTitleInfos.size();
		} else {
			return chapterReadView.mTotalPages;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View inflateView = null;
		
		if (ChapterReaderActivity.OPENMODE_TITLE == chapterReadView.mOpenMode) {
			inflateView = chapterReadView.mActivity.getLayoutInflater().inflate(R.layout.chapter_gallery_item, null);
			
	        TextView text    = (TextView)inflateView.findViewById(R.id.download_item_title);
	        View completeVi  = inflateView.findViewById(R.id.download_item_finish);
	        
			// A position past the end of the list, or a missing title, still returns the inflated
			// row, left blank.
			if (chapterReadView.mTitleInfos == null || chapterReadView.mTitleInfos.size() <= position) {
				return inflateView;
			}
			
			TitleInfo sInfo = (TitleInfo)chapterReadView.mTitleInfos.get(position);
			
			if (sInfo == null || sInfo.mStrTitle == null) {
				return inflateView;
			}
			
			text.setTextColor(0xff003399);
	        // Numbering is one-based, so position 0 shows "1. " before the title.
	        text.setText((position+1) + ". " + sInfo.mStrTitle);
			// The finished marker is only ever made visible here. Otherwise it keeps the
			// visibility set in the layout.
			if (HttpAnalyzer.instance().IsFinish(sInfo)) {
				completeVi.setVisibility(View.VISIBLE);
			}
		} else {
			inflateView = chapterReadView.mActivity.getLayoutInflater().inflate(R.layout.download_item1, null);
			
			TextView text    = (TextView)inflateView.findViewById(R.id.download_item_title);
			text.setTextColor(0xff003399);
	        // Uses the same one-based numbering, so position 4 reads 第5章.
	        text.setText("第" + (position+1) + "章");
		}
		
		return inflateView;
	}
}
