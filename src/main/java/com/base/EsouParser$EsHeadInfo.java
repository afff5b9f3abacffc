package com.base;

/**
 * One search category, with the display title and an already-encoded word for getTitleUrl.
 */
public class EsouParser$EsHeadInfo{
	private EsouParser parser;
	public  String mStrTitle ="";
	public  String mStrUrl ="";
	EsouParser$EsHeadInfo(EsouParser psr, String title, String Url) {
		parser = psr;
		mStrTitle = title;
		mStrUrl = Url;
	}
}
