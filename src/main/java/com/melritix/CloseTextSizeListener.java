/*
 * Close button handler that finishes TextSizeActivity, which attaches it only when its layout has
 * a btnClose view.
 */
package com.melritix;

import android.view.View;

//关闭按钮
final class CloseTextSizeListener implements View.OnClickListener{
	CloseTextSizeListener(TextSizeActivity base_)
	{
		base=base_;
	}
	private TextSizeActivity base;
	@Override
	public final void onClick(View view){
		base.finish();
	}

}
