/*
 * Starts playerAcitivity from the chapter reader with an explicit intent. The reader is not
 * finished, and its menu is left as it was.
 */
package com.melritix;

import android.content.Intent;
import android.view.View;

import com.ts.player.playerAcitivity;

//播放器模式
final class OpenPlayerListener implements View.OnClickListener {
	private ChapterReaderActivity base;
	OpenPlayerListener(ChapterReaderActivity base_)
	{
		base=base_;
	}
  	@Override
  	public final void onClick(View view)
      {
    	  android.content.Intent intent = new Intent();
          intent.setClass(base, playerAcitivity.class);
          base.startActivity(intent);
      }
}
