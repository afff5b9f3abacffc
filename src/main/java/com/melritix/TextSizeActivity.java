/*
 * Screen for choosing the reading text size. It starts from the saved "textsize" preference, or
 * ChapterReaderActivity's suitable size when nothing is saved, clamps it to 8..50, positions the
 * slider and scales the preview text. The slider is then handed to TextSizeSeekListener, which
 * saves and previews each change.
 */
package com.melritix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ts.player.utility;

public class TextSizeActivity extends Activity {
	TextView textView=null;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.text_size);
		 this.textView=(TextView)this.findViewById(R.id.textView);
		 // The default of 0 stands for nothing saved and makes the next line fall back to the
		 // computed size.
		 int size=utility.Instance().getIntPreferencesValue(this, "textsize", 0);
		 if(size==0)size=ChapterReaderActivity.getSuitableTextSize();
		 StringBuffer sb=new StringBuffer();
		 sb.append("调整文字大小\r\n");
		 sb.append("滑动下面的滚动条可以设置文字大小，文字效果将动态调整。设置适合大小的文字，有助于保护你的视力。\r\n");
		 sb.append("谢谢你的支持。\r\n");
		 this.textView.setText(sb.toString());
		 SeekBar seekBar=(SeekBar)this.findViewById(R.id.seekBar);
		 seekBar.setMax(50);
		 // The size is clamped before setting progress, so a saved 60 starts the slider at 50 and
		 // a computed 5 at 8.
		 size=Math.max(8, Math.min(50, size));
		 seekBar.setProgress(size);
		 // The preview uses size/1.4 sp, so 28 displays at 20.
		 this.textView.setTextSize((float)(size/1.4));
		 this.textView.setTextColor(0xe0000000);
		 seekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
		 if(this.findViewById(R.id.btnClose)!=null)
		   this.findViewById(R.id.btnClose).setOnClickListener(new CloseTextSizeListener(this));
	 }

}
