/*
 * Lists a book's chapters in ranges of 200 for the TitleInfo placed in sInfo, finishing at once if
 * that info or its local URL is missing.
 */
package com.melritix;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.base.EsuoTitle;
import com.mobclick.android.MobclickAgent;
import com.ts.player.TitleInfo;
import com.ui.ChapterReadView;

public class DownloadChapter  extends Activity {
	public static TitleInfo sInfo = null; 
	EsuoTitle chapterInfo = null;
	 private ViewGroup contentContainer = null;
	 private ListView  chapterList  = null;
	 private ChapterRangeAdapter chapterAdapter = null;
	 private ImageButton backButton = null;
	 
	 /**
	  * Builds the label for range titleIndex. With 450 chapters, index 0 gives "(1_200)" and index
	  * 2 gives "(401_450)"; index 3 starts at 601, past the count, so it returns "notfound".
	  */
	 public String getExtenFileName(int titleIndex) {
			
			if (chapterInfo != null && 
				(titleIndex * 200 + 1) <=  chapterInfo.chapter_count				
			     ) {
				String strName = "(";
				return strName + (titleIndex * 200 + 1) 
						+ "_" + Math.min(titleIndex * 200 + 200, 
								chapterInfo.chapter_count) + ")";  
			}
			return "notfound";
		}
	  
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The chapter count comes from parsing the local URL, and it is required before the
			// list can label its ranges.
			if (sInfo != null && sInfo.mStrLocalUrl != null)
			    chapterInfo = ChapterReadView.Str2EsInfo(sInfo.mStrLocalUrl);
			else {
			    finish();
			     return;
			 }
			setContentView(R.layout.download_chapter);
			contentContainer = (ViewGroup)this.findViewById(R.id.content);
	        chapterList = (ListView)this.findViewById(R.id.chapterlist);
	        backButton = (ImageButton)this.findViewById(R.id.back);
	        if (backButton != null)
	        	backButton.setOnClickListener(new CloseDownloadListener(this));
	        
			chapterAdapter = new ChapterRangeAdapter(this);
	        chapterList.setAdapter(chapterAdapter);
	        chapterList.setOnItemClickListener(new ChapterRangeClickListener(this));
	        
		}

		@Override
		protected void onPause() {
			
			super.onPause();
			 MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
}
