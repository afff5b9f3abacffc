/*
 * Lists the city names of localsearchView.titles. A fresh nav_list_item row is inflated on every
 * call, and convertView is never reused. getItem and getItemId return placeholders, so callers
 * must read titles directly.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.player.TitleInfo;

final class CityAdapter extends BaseAdapter {
	private localsearchView searchView;
	
    CityAdapter(localsearchView view){
    	searchView = view;
    }
	
	public final int getCount() {
		return searchView.titles == null ? 0 : searchView.titles.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int id) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = searchView.activity.getLayoutInflater().inflate(R.layout.nav_list_item, null);
		TextView txtName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		view.findViewById(R.id.iv_mark);
		ImageView imgUpdate = (ImageView) view.findViewById(R.id.iv_downstate);
		
		// The arrow image's parent container is forced visible so that each row shows the list
		// arrow.
		View adLayout = (View) imgUpdate.getParent();
		adLayout.setVisibility(View.VISIBLE);
		imgUpdate.setImageResource(R.drawable.list_arrow);
		
		TitleInfo titleInfo = (TitleInfo) searchView.titles.get(position);
		txtName.setText(titleInfo.mStrCity);
		
		// Odd positions get a translucent gray background, which alternates the row shading; even
		// rows keep the layout default.
		if( ( position & 0x1 ) != 0){
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}

}
