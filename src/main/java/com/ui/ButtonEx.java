/*
 * Builds a compound button as a RelativeLayout: it inflates a layout holding a text view and an
 * image view, configures them from custom XML attributes, and swaps text, image and colour
 * whenever its selected state changes. initViews arranges the children so that an image-only or
 * text-only button centres what it has, and updateState then applies the normal or the selected
 * resources. Helper methods read and write boolean entries in the default shared preferences, with
 * four keys mapped to fixed defaults.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.dzwz.R;

public class ButtonEx extends RelativeLayout {

	private final Context context;
	private int textResId = 0;
	private int layoutResId = 0;
	private int backgroundResId = 0;
	private int pressPicResId = 0;
	private int imageResId = 0;
	private int selectImageResId = 0;
	private boolean stateFlag = false;
	private boolean storedFlag = false;
	private TextView titleView = null;
	private ImageView iconView = null;
	/**
	 * Namespace under which every custom attribute is looked up.
	 */
	private final String configNamespace = "http://schemas.sample.example/custom";
	/**
	 * Stays empty with the one-argument constructor; with attributes it is null when the key
	 * attribute is absent, which getPreBoolean treats like an empty key.
	 */
	private String prefKey = "";
	private int selectedTextResId = 0;
	private boolean focusable = true;
	private TextView labelView = null;
	private View contentView = null;

	private int textColor = Color.WHITE;
	private int selectedTextColor = Color.WHITE;

	/**
	 * With no attributes, every resource id stays 0, so the default exbutton layout is used and
	 * the icon is hidden. The context must be an Activity or the cast below throws
	 * ClassCastException.
	 */
	public ButtonEx(Context ctx) {
		super(ctx);
		context = ctx;

		initViews();

		SharedPreferences pref = ((Activity) context).getPreferences(0);
	}

	/**
	 * Reads every setting from the attributes before initViews, which depends on them.
	 */
	public ButtonEx(Context activity, AttributeSet attrs) {
		super(activity, attrs);
		context = activity;

		setClickable(true);
		imageResId = attrs.getAttributeResourceValue(configNamespace, "src_image", 0);
		// focuse defaults to 1, so the view stays focusable unless the attribute is 0.
		focusable = attrs.getAttributeIntValue(configNamespace, "focuse", 1) == 0 ? false : true;
		prefKey = attrs.getAttributeValue(configNamespace, "key");
		layoutResId = attrs.getAttributeResourceValue(configNamespace, "layout", 0);
		selectImageResId = attrs.getAttributeResourceValue(configNamespace, "src_select", 0);
		// The background and pressed-picture ids fall back to the setting-list drawables when
		// unset.
		backgroundResId = attrs.getAttributeResourceValue(configNamespace, "backgroud",R.drawable.icon_setting_list_selector);
		pressPicResId = attrs.getAttributeResourceValue(configNamespace, "onpresspic",R.drawable.btn_setting_bg);
		textResId = attrs.getAttributeResourceValue(configNamespace, "btText", 0);
		selectedTextResId = attrs.getAttributeResourceValue(configNamespace, "btSelText", 0);

		TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.MyAttr);
		typedArray.recycle();

		initViews();
	}

	/**
	 * Sets only the current colour; updateState resets it to textColor or selectedTextColor on the
	 * next selection change.
	 */
	public void SetTextColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * Returns flags when the key is null or empty. load_images and enable_javascript default to
	 * true, pluginstate compares the string plugin_state with ON (defaulting to ON or OFF from
	 * flags), and landscape_only returns the inverse of its stored value, so a missing entry gives
	 * true.
	 */
	public boolean getPreBoolean(String key, boolean flags) {
		if (key != null && key.length() > 0) {
			if (key.equals("load_images"))
				return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("load_images", true);
			else if (key.equals("enable_javascript"))
				return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("enable_javascript", true);
			else if (key.equals("pluginstate"))
				return PreferenceManager.getDefaultSharedPreferences(getContext())
						.getString("plugin_state", flags ? "ON" : "OFF").equals("ON");
			else if (key.equals("landscape_only"))
				return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("landscape_only", false) == false;
			else if (context != null)
				return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, flags);
			else
				return flags;
		} else
			return flags;
	}

	/**
	 * Must run after the resource fields are set, since it reads layoutResId, textResId and
	 * imageResId.
	 */
	private void initViews() {
		storedFlag = getPreBoolean(prefKey, false);

		setTag(ButtonEx.class);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated into this view, so a custom layout must provide the layout_view,
		// bt_text and bt_img ids.
		inflater.inflate(layoutResId != 0 ? layoutResId : R.layout.exbutton, this);
		contentView = findViewById(R.id.layout_view);
		titleView = (TextView) contentView.findViewById(R.id.bt_text);
		iconView = (ImageView) contentView.findViewById(R.id.bt_img);

		if (textResId != 0) {
			titleView.setText(textResId);
		} else {
			ViewGroup.LayoutParams l2 = iconView.getLayoutParams();

			if (l2 instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) l2;
				// With no text resource, the icon is centred; -1 is RelativeLayout.TRUE.
				lp2.addRule(CENTER_IN_PARENT, -1);
				lp2.addRule(ABOVE, -1);
				iconView.setLayoutParams(lp2);
			}
		}
		if (imageResId != 0) {
			iconView.setImageResource(imageResId);
		} else {
			// With no image, the icon is removed from layout and the text is centred vertically;
			// ALIGN_PARENT_BOTTOM with 0 clears that rule.
			iconView.setVisibility(View.GONE);
			ViewGroup.LayoutParams l = titleView.getLayoutParams();

			if (l instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) l;
				lp.addRule(CENTER_VERTICAL, -1);
				lp.addRule(ALIGN_PARENT_BOTTOM, 0);
				titleView.setLayoutParams(lp);
			}

		}
		if (titleView != null)
			titleView.setTextColor(textColor);
		updateState();
		contentView.setFocusable(focusable);
		// 255 is full opacity.
		iconView.setAlpha(255);
		titleView.setTextColor(textColor);
	}

	/**
	 * In the selected state, a missing select image hides the icon; the normal branch sets the
	 * image but leaves its visibility as it is. Text changes only when a resource id is set, so a
	 * 0 id keeps whatever text is showing.
	 */
	private void updateState() {
		if (this.isSelected()) {
			titleView.setTextColor(selectedTextColor);
			if (selectImageResId != 0)
				iconView.setImageResource(selectImageResId);
			else
				iconView.setVisibility(View.GONE);
			if (selectedTextResId != 0) {
				titleView.setText(selectedTextResId);
			}
		} else {
			titleView.setTextColor(textColor);
			if (imageResId != 0)
				iconView.setImageResource(imageResId);
			if (textResId != 0) {
				titleView.setText(textResId);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Registers the listener on the inner content view instead of this layout, and makes that view
	 * long-clickable first.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		contentView.setLongClickable(true);
		contentView.setOnLongClickListener(l);
	}

	/**
	 * A null or empty key, or a null context, writes nothing; commit writes synchronously on the
	 * calling thread.
	 */
	public void setPreBoolean(String Key, boolean flags) {
		if (Key != null && Key.length() > 0) {
			if (context != null) {
				SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor ed = sh.edit();
				ed.putBoolean(Key, flags);
				ed.commit();
			}
		}
	}

	/**
	 * Stores both colours and at once applies the one matching the current selected state.
	 */
	public void setSelectColor(int selectColor, int nomalColor) {
		selectedTextColor = selectColor;
		textColor = nomalColor;
		updateState();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		updateState();
	}

	/**
	 * updateState overwrites this text on the next selection change when a matching text resource
	 * id is set.
	 */
	public void setText(String txt) {
		TextView label = (TextView) findViewById(R.id.bt_text);
		label.setText(txt);
	}

	/**
	 * Re-reads the preference for prefKey into storedFlag and reapplies the selection visuals.
	 */
	public void sysncState() {
		storedFlag = getPreBoolean(prefKey, false);
		updateState();
	}
}
