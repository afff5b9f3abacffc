/*
 * Close button handler that finishes the background settings activity.
 */
package com.melritix;

import android.view.View;

final class CloseBackgroundListener implements View.OnClickListener{
	private BackgroundActivity base;
	CloseBackgroundListener(BackgroundActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onClick(View view)
	{
		base.finish();
	}
}
