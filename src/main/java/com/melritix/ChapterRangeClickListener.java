/*
 * Turns a click on a chapter-range row into a queued text download. It clones the static book
 * info, tags the clone as a text load, appends the range's file suffix to the title and builds the
 * download URL for that range. The task is registered in DownloadData, HttpDownloader is
 * signalled, and a toast tells the user which list the task appears in.
 */
package com.melritix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.base.EsouParser;
import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.ts.player.utility;

final class ChapterRangeClickListener implements AdapterView.OnItemClickListener {
	private DownloadChapter base;
	ChapterRangeClickListener(DownloadChapter base_)
	{
		base=base_;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks are ignored when no info is loaded or when the row starts past the last chapter,
		// for example position 3 with 450 chapters, since 601 > 450.
		if(base.chapterInfo==null||position*200+1>base.chapterInfo.chapter_count)return;
		// A clone is edited so that the shared static sInfo keeps its own title and URL.
		TitleInfo info = DownloadChapter.sInfo.Clone();
        info.mStrProvince = "txtload";
        info.mStrCity = "load";
        info.mStrTitle = (new StringBuilder(String.valueOf(DownloadChapter.sInfo.mStrTitle))).append(base.getExtenFileName(position)).toString();
        // The range matches the row label, so position 1 with 450 chapters requests chapters 201
        // to 400.
        info.mStrUrl = EsouParser.Instance().getDownLoadTxtUrl(position*200+1,Math.min(position*200+200, base.chapterInfo.chapter_count),base.chapterInfo.nid,base.chapterInfo.gid);
        utility.Log("", "info.mStrUrl:"+info.mStrUrl);
        info.mStrLocalUrl = "";
        DownloadData.Instance().initTxtLoadFileName(null, info);
        // The error count and the finish flag are reset so the entry starts as a fresh, unfinished
        // task.
        info.mnConnectError = 0;
        info.mnIsFinish = 0;
        info.mbIsDownLoadPlay = true;
        Toast.makeText(base, (new StringBuilder("下载任务 ")).append(info.mStrTitle).append("添加到 本地>正在下载 列表").toString(), Toast.LENGTH_SHORT).show();
        DownloadData.Instance().UpdateOrInsert(null, info, false);
        HttpDownloader.Instance().ivalidate();
        info.mbIsDownLoadPlay = true;
	}
	

}
