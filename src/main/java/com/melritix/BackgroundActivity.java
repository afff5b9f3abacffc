/*
 * A background and brightness screen, plus static helpers other activities can call to apply the
 * saved background and window brightness. onCreate inflates the layout, fills the background list
 * through BackgroundThemeAdapter and sets up the brightness SeekBar from the stored "brightness"
 * value. It then applies the stored background to the bottom panel and the stored brightness to
 * the window. getBackResource and setScreenBrightness read their values through utility, so the
 * stored integers act as shared state across screens.
 */
package com.melritix;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ts.player.utility;

public class BackgroundActivity extends Activity {
	/**
	 * The stored "backgroundres" value is an index into this array, so reordering entries changes
	 * which image an already saved index selects.
	 */
	public static int[] BackGroundIDs = new int[] { R.drawable.background_1,
			R.drawable.background_2, R.drawable.background_3,
			R.drawable.background_4, R.drawable.background_5,
			R.drawable.background_6, R.drawable.background_7,
			R.drawable.background_8 };
	private TextView infoText = null;
	private ListView listView = null;
	private BackgroundThemeAdapter adapter = null;
	View panelView = null;

	public static int getBackResource(Activity InParent, int InDefaultValue,
			View InView) {
		int backId = utility.Instance().getIntPreferencesValue(InParent,
				"backgroundres", InDefaultValue);
		// An index outside the array falls back to the first image: 3 gives background_4, while 8
		// or -1 gives background_1.
		if ((BackGroundIDs.length <= backId) || (0 > backId)) {
			backId = R.drawable.background_1;
		} else {
			backId = BackGroundIDs[backId];
		}
		// Passing a null view only resolves the resource id without applying it.
		if (InView != null)
			InView.setBackgroundResource(backId);
		return backId;
	}

	/** 获得当前屏幕亮度值 0--255 */
	public static int getScreenBrightness(Activity InParent) {
		// Stays 0 when the system setting is missing, because the exception is swallowed.
		int screenBrightness = 0;
		final ContentResolver cr = InParent.getContentResolver();
		try {
			screenBrightness = Settings.System.getInt(cr,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return screenBrightness;
	}

	public static void setScreenBrightness(Activity InParent) {
		int brightness = utility.Instance().getIntPreferencesValue(InParent,
				"brightness", 0);
		// A stored value of 0 leaves the window brightness untouched; other values are clamped to
		// 20..250, so 300 becomes 250 and 5 becomes 20.
		if (brightness != 0) {
			int max = 250;
			int min = 20;
			brightness = Math.max(min, Math.min(max, brightness));
			setScreenBrightness(InParent, brightness);
		}
	}

	/**
	 * 设置当前Activity界面亮度(仅仅是应用界面)
	 */
	public static void setScreenBrightness(Activity InParent, int i) {
		WindowManager.LayoutParams lp = InParent.getWindow().getAttributes();
		// Converts the 0..255 scale to the 0..1 float that window attributes expect, e.g. 128
		// becomes about 0.502.
		float brightnessValue = i / 255f;
		lp.screenBrightness = brightnessValue;
		InParent.getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call below, since those views come from this layout.
		setContentView(R.layout.background);
		listView = (ListView) findViewById(R.id.backgroundList);
		panelView = findViewById(R.id.back_bottom_panel);
		adapter = new BackgroundThemeAdapter(BackgroundActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BackgroundItemClickListener(this));

		infoText = ((TextView) BackgroundActivity.this
				.findViewById(R.id.infoText));
		// Defaults to 20 here, unlike the 0 in setScreenBrightness, so a fresh install shows the
		// bar at the minimum.
		int brightness = utility.Instance().getIntPreferencesValue(this,
				"brightness", 20);
		{
			StringBuffer showString = new StringBuffer();
			showString.append("调整文字大小\r\n");
			showString
					.append("滑动下面的滚动条可以设置文字大小，文字效果将动态调整。设置适合大小的文字，有助于保护你的视力。\r\n");
			showString.append("谢谢你的支持。\r\n");
			infoText.setText(showString.toString());
		}
		infoText.setTextColor(Color.BLACK);
		infoText.setText("设置亮度");

		SeekBar seekBar = (SeekBar) findViewById(R.id.textTransSeekBar);
		int max = 250;
		int min = 20;
		seekBar.setMax(max);
		// Clamps to 20..250 so the initial thumb position matches the range setScreenBrightness
		// will apply.
		seekBar.setProgress(Math.max(min, Math.min(max, brightness)));
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(
				BackgroundActivity.this));

		// The layout may lack a close button, so the listener is attached only when the view
		// exists.
		if (findViewById(R.id.close) != null) {
			findViewById(R.id.close).setOnClickListener(
					new CloseBackgroundListener(this));
		}
		// Default index 0 paints the panel with background_1 when nothing has been chosen yet.
		getBackResource(this, 0, panelView);
		setScreenBrightness(this);
	}
}
