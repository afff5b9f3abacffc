package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.EsouParser;
import com.base.EsouParser.EsHeadInfo;

final class TxtBookHeadClickListener implements AdapterView.OnItemClickListener {

	private TxtBookView txtBookView;
	
	TxtBookHeadClickListener(TxtBookView txtBookView) {
		this.txtBookView = txtBookView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// arg2 is the tapped position and indexes EsouParser's head list directly. The choice is
		// stored on the view before its URL is built from currentPage.
		EsHeadInfo sEsInfo = (EsHeadInfo)EsouParser.Instance().getEsHeadinfos().get(arg2);
		txtBookView.headInfo = sEsInfo;
		
		String strURL = EsouParser.Instance().getTitleUrl(sEsInfo, txtBookView.currentPage);

		txtBookView.loadPage(strURL);
	}

}
