/*
 * Close button handler that finishes the chapter download activity.
 */
package com.melritix;

import android.view.View;

final class CloseDownloadListener implements View.OnClickListener{
	private DownloadChapter base;
	CloseDownloadListener(DownloadChapter base_)
	{
		base=base_;
	}
@Override
public final void onClick(View view)
{
	base.finish();
}
}
