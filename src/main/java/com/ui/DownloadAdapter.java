/*
 * Builds one title_list_item row for each entry of downloadView.finishedItems. It hides the
 * progress bar and the favourite area and wires the download-state button and its parent to
 * finishMenuListener. A fresh row is inflated on every call, and getItem and getItemId return
 * placeholders.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.player.TitleInfo;

final class DownloadAdapter extends BaseAdapter {
	private downloadView downloadView;
	
	DownloadAdapter(downloadView view){
		downloadView = view;
	}
	
	public final int getCount() {
		return downloadView.finishedItems == null ? 0 : downloadView.finishedItems.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int id) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TitleInfo chapterItem = (TitleInfo) downloadView.finishedItems.get(position);
		
		View view = downloadView.activity.getLayoutInflater().inflate(R.layout.title_list_item, null);
		TextView txtName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		ImageView imgButton = (ImageView) view.findViewById(R.id.iv_downstate);
		ImageView imgUpdate = (ImageView) view.findViewById(R.id.bt_fav);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
		progressBar.setVisibility(View.GONE);
		
		// The container around bt_fav is hidden, and the container around iv_downstate is shown in
		// its place.
		View adLayout = (View) imgUpdate.getParent();
		adLayout.setVisibility(View.GONE);
		
		adLayout = (View) imgButton.getParent();
		adLayout.setVisibility(View.VISIBLE);
		// Only the parent carries the TitleInfo tag, so a listener that reads the tapped button's
		// own tag gets null and must fall back to the parent's tag.
		adLayout.setTag( chapterItem );
		adLayout.setOnClickListener(downloadView.finishMenuListener);
		
		imgButton.setOnClickListener(downloadView.finishMenuListener);
		
		txtName.setText(chapterItem.mStrTitle);
		
		// Odd rows get the translucent gray background for alternating shading.
		if( ( position & 0x1 ) != 0){
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}

}
