/*
 * Reloads the province list from RtspData, appends two fixed entries at its end and refreshes
 * provinceAdapter. It does nothing until both the activity and the adapter exist.
 */
package com.ui;

import com.ts.player.RtspData;

final class ProvinceLoadTask implements Runnable {
	private titleReaderView titleReader;
	
	ProvinceLoadTask(titleReaderView view){
		titleReader = view;
	}
	
	public final void run() {
		if(titleReader.activity != null && titleReader.provinceAdapter != null){
    		titleReader.provinces = RtspData.Instance().getProvincs(titleReader.activity, null);
    		titleReader.provinces.add("网络小说");
    		titleReader.provinces.add("搜索小说");
    		titleReader.provinceAdapter.notifyDataSetChanged();
    	}
	}
}
