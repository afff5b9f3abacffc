/*
 * Builds a download_item1 row for each entry of the owning titleReaderView's cities, labelled with
 * the shared province value and that entry. getItem and getItemId carry no data.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per entry in cities. Every row shares province, and each entry must be a String because
 * of the cast.
 */
final class TitleReaderCityAdapter extends BaseAdapter {

	private titleReaderView titleReaderView;
	
	TitleReaderCityAdapter(titleReaderView inView) {
		this.titleReaderView = inView;
	}
	
	@Override
	public int getCount() {
		
		// A null list gives zero rows, so getView is never asked for a position.
		return titleReaderView.cities == null ? 0:titleReaderView.cities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated for every position; convertView is not reused.
		View inflateView = titleReaderView.activity.getLayoutInflater().inflate(R.layout.download_item1, null);
		
        TextView text    = (TextView)inflateView.findViewById(R.id.download_item_title);
        
        // The label joins province, then the entry, around fixed text; for example "2010", "5"
        // puts 2010 first and 5 second.
        text.setText(titleReaderView.province + "年第" + (String)titleReaderView.cities.get(position) + "期");
        
        ((TextView)inflateView.findViewById(R.id.download_item_info)).getLayoutParams();
        
        // Odd rows get the same tint as the other lists.
        if ((position&1) != 0) {
        	// Odd rows get a translucent dark red tint.
        	inflateView.setBackgroundColor(0x20800000);
        }
        
        return inflateView;
	}
}
