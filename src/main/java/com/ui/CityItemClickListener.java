/*
 * Handles a tap on a city row. It shows the result list, copies the row's city into the owner's
 * keyword and its province into cityName, refreshes the owner's title data and hides the city
 * list. When the owner's filtered titles are null or hold at most one entry and a title is
 * selected, it also shows a progress dialog and starts a LoadCityThread for that title.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.LoadCityThread;
import com.ts.player.TitleInfo;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	private localsearchView owner;

	CityItemClickListener(localsearchView owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView arg0, View arg1, int id,
			long arg3) {
		owner.resultList.setVisibility(View.VISIBLE);
		TitleInfo selected = (TitleInfo) owner.titles.get(id);
		owner.keyword = selected.mStrCity;
		owner.cityName = selected.mStrProvince;
		owner.getTitleInfo();
		owner.resultList.setAdapter(owner.resultAdapter);
		if(owner.filteredTitles == null || owner.filteredTitles.size()<=1)
		{
			if (owner.selectedTitle != null) {

				TitleInfo temp = owner.selectedTitle;
				String strTitle = temp.mStrTitle;
				owner.activity.ShowProgressDlg("正在加载", "正在加载摄像头信息", 14,
						20000);
				LoadCityThread loadCityThread = new LoadCityThread(
						owner.cityName, owner.keyword, strTitle, temp.mStrUrl,
						owner.activity.mOnFinish2);
				loadCityThread.start();
			}
		}

		owner.titleList.setVisibility(View.GONE);
	}
}
