/*
 * A compound button that inflates its own layout into this RelativeLayout and shows an icon and an
 * optional label. The layout is skipbutton by default, or one given by attribute. Its selected
 * state comes from the default SharedPreferences under a key given in XML, and refreshImage
 * switches the icon and text between their normal and selected resources to match. Touch, click
 * and long-click are all handled on the inner container by Skip*Listener helpers that receive this
 * button. Callers use sysncState to redraw after the preference changes elsewhere.
 */
package com.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.dzwz.R;

public class SkipButton extends RelativeLayout {
	private final Context context;
	private final String namespaceUri = "http://www.wifiplayer.com.cn/custom";
	private View container;
	private TextView titleText = null;
	ImageView iconView = null;
	 /**
	  * Normal-state icon resource, which is 0 when the src_image attribute is absent.
	  */
	 int imageResId;
	 /**
	  * Resource from the onpresspic attribute, which falls back to R.drawable.selecticon when the
	  * attribute is absent.
	  */
	 int pressedPicResId;
	private int textResId, selectImageResId, layoutResId, backgroundResId, selectedTextResId;
	 /**
	  * Preference key behind the selected state. A null or empty key makes getPreBoolean return
	  * its default and makes setPreBoolean do nothing.
	  */
	 String preferenceKey = "";
	private TextView secondaryText = null;
	protected OnClickListener clickListener;
	private boolean focusable;
	/**
	 * Selected state, loaded from the preference by initView and sysncState and read by
	 * refreshImage.
	 */
	boolean enabledFlag,selected;
	

	/**
	 * No attributes are read here, so all resource ids stay 0 and preferenceKey stays empty. As a
	 * result the default layout is used, no label is set, the icon is centred and selected starts
	 * false.
	 */
	public SkipButton(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * All settings are read from custom-namespace attributes before initView runs, because
	 * initView uses them. An absent resource attribute becomes 0, except backgroud and onpresspic,
	 * which fall back to drawables.
	 */
	public SkipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		setClickable(true);
		imageResId = attrs.getAttributeResourceValue(namespaceUri,
				"src_image", 0);
		focusable = attrs.getAttributeIntValue(namespaceUri, "focuse", 1) == 0 ? false
				: true;
		// getAttributeValue gives null when the key attribute is absent, and getPreBoolean treats
		// null the same as an empty key.
		preferenceKey = attrs.getAttributeValue(namespaceUri, "key");
		layoutResId = attrs.getAttributeResourceValue(namespaceUri, "layout", 0);
		selectImageResId = attrs.getAttributeResourceValue(namespaceUri,
				"src_select", 0);
		backgroundResId = attrs.getAttributeResourceValue(namespaceUri,
				"backgroud", R.drawable.skip_menu_bac);
		pressedPicResId= attrs.getAttributeResourceValue(namespaceUri, 
				"onpresspic", R.drawable.selecticon);
		textResId = attrs.getAttributeResourceValue(namespaceUri, "btText", 0);
		selectedTextResId = attrs.getAttributeResourceValue(namespaceUri, "btSelText", 0);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyAttr);
		a.recycle();
		initView();
	}

	/**
	 * The saved selected state is read first so that the closing refreshImage call shows the
	 * matching icon and text.
	 */
	private void initView() {
		selected = getPreBoolean(preferenceKey, false);
		setTag(SkipButton.class);
		int mLayoutResId = layoutResId == 0 ? R.layout.skipbutton
				: layoutResId;
		// Inflating with this as root attaches the layout's children to the button, which lets
		// findViewById find bt_container and its children.
		LayoutInflater.from(context).inflate(mLayoutResId, this);
		container = findViewById(R.id.bt_container);
		container.setClickable(true);
		titleText = (TextView) container.findViewById(R.id.bt_text);
		iconView = (ImageView) container.findViewById(R.id.bt_icon);
		iconView.setImageResource(imageResId);
		
		focusable = false;
		if (focusable) {
			
			container.setFocusable(false);
			container.setFocusableInTouchMode(false);
			setFocusable(true);
			setOnFocusChangeListener(new SkipFocusListener(this));
		}
		else
			setFocusable(false);
		
		// Touch and click listeners go on the container rather than on this view, because the
		// container is what receives presses on the inner layout.
		container.setOnTouchListener(new SkipTouchListener(this));
		container.setOnClickListener(new SkipClickListener(this));
		// When there is no label resource the text stays empty. If the icon has RelativeLayout
		// params, its layout rules are changed so that it is centred in the parent.
		if(textResId != 0)
			titleText.setText(textResId);
		else {
			ViewGroup.LayoutParams params = iconView.getLayoutParams();
			if(params instanceof RelativeLayout.LayoutParams)
			{
				((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ABOVE, -1);
				iconView.setLayoutParams(params);
			}
		}
		if (imageResId != 0)
			iconView.setImageResource(imageResId);
		
		container.setLongClickable(true);
		container.setOnLongClickListener(new SkipLongClickListener(this));
		refreshImage();
		
	}
	/**
	 * Each resource is applied only when it is non-zero, so a missing selected icon or text leaves
	 * the current one showing. For example, a button with only src_image keeps that icon after it
	 * is selected.
	 */
	final void refreshImage()
	{
		if(selected)
		{
			if (selectImageResId != 0)
				iconView.setImageResource(selectImageResId);
			if(selectedTextResId != 0)
				titleText.setText(selectedTextResId);
		}
		else
		{
			if (imageResId != 0)
				iconView.setImageResource(imageResId);
			if(textResId != 0)
				titleText.setText(textResId);
		}
	}
	
	/**
	 * Four keys get special handling. load_images and enable_javascript default to true whatever
	 * defaultValue is. pluginstate reads the string preference plugin_state and is true only for
	 * "ON". landscape_only returns the stored boolean inverted, so a stored true yields false. Any
	 * other non-empty key is a plain boolean lookup that falls back to defaultValue. A null or
	 * empty key returns defaultValue unchanged.
	 */
	public boolean getPreBoolean(String preKey, boolean defaultValue) {
		if (preKey != null && preKey.length() > 0) {
			if (preKey.equals("load_images")) {
				defaultValue = PreferenceManager.getDefaultSharedPreferences(
						getContext()).getBoolean("load_images", true);
			} else if (preKey.equals("enable_javascript")) {
				defaultValue = PreferenceManager.getDefaultSharedPreferences(
						getContext()).getBoolean("enable_javascript", true);
			} else if (preKey.equals("pluginstate")) {
				String pluginState = PreferenceManager.getDefaultSharedPreferences(
						getContext()).getString("plugin_state", defaultValue ? "ON" :"OFF");
				defaultValue = pluginState.equals("ON");
				
			} else if (preKey.equals("landscape_only")) {
				defaultValue = PreferenceManager.getDefaultSharedPreferences(
						getContext()).getBoolean("landscape_only", false) ? false : true;
			} else {
				if (context != null)
					defaultValue = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(preKey, defaultValue);
			}
		}
		return defaultValue;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	/**
	 * The listener is only stored in clickListener. Clicks arrive on the container, whose listener
	 * is SkipClickListener.
	 */
	public void setOnClickListener(android.view.View.OnClickListener l) {
		clickListener = l;
	}
	/**
	 * This replaces the SkipLongClickListener that initView set on the container.
	 */
	public void setOnLongClickListener(OnLongClickListener l) {
		container.setLongClickable(true);
		container.setOnLongClickListener(l);
	}

	/**
	 * commit writes synchronously, so a sysncState call made right after this one sees the new
	 * value. This method neither updates selected nor redraws the button.
	 */
	public void setPreBoolean(String preKey, boolean value) {
		if (preKey != null && preKey.length() > 0 && context!=null) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
					.edit();
			edit.putBoolean(preKey, value);
			edit.commit();
		}
	}
	/**
	 * The label is set directly, and a later refreshImage with a non-zero text resource overwrites
	 * it.
	 */
	public void setText(String str)
	{
		TextView txt = (TextView)findViewById(R.id.bt_text);
		txt.setText(str);
	}
	/**
	 * Rereads the preference with a default of false, although the special keys in getPreBoolean
	 * apply their own defaults, and then refreshes the icon and text.
	 */
	public void sysncState()
	{
		selected = getPreBoolean(preferenceKey,false);
		refreshImage();
	}
}
