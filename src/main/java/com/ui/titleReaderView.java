/*
 * Shows two galleries, provinces and cities, above a list of the titles that RtspData returns for
 * the chosen pair. setrootView must be called after construction to find the galleries in the host
 * layout and to create the adapters and listeners; until then cityGallery and the adapters are
 * null. Loading a '#' entry goes through showLoading, handler and TitleFinishListener, which share
 * progressDialog and the message codes. The last city chosen in each province is stored in
 * preferences and restored through findCityIndex.
 */
package com.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.OnFinishListener;
import com.ts.player.R;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class titleReaderView extends RelativeLayout {
	/**
	 * Message codes used with handler. showLoading queues MSG_TITLE as the load timeout,
	 * TitleFinishListener removes it, and onDestroy clears these codes together with 30.
	 */
	static int MSG_TITLE = 1;
	static int LOAD_TIMEOUT_MS = 20000;
	private static int DELAY_MS = 500;
	static int MSG_SHOW_FINISH = 2;
	static int MSG_CLOSE = 3;
	mainActivity activity = null;

	private ListView titleList = null; 
	String province = null;
	String city = null;
	
	List provinces = null;
	List cities = null;
	List titles = null;
	CategoryAdapter provinceAdapter = null;
	TitleReaderCityAdapter cityAdapter = null;
	TitleReaderAdapter titleAdapter = null;
	private NetBookMenuWindow menuWindow  = null;
	private Gallery provinceGallery =null;
	Gallery cityGallery = null;
	int startIndex = 1;
	View rootView = null;
	View menuView = null;
	View leftView = null;
	View rightView = null;
	
	View titleGroupView = null;
	
	OnFinishListener finishListener = new TitleFinishListener(this);
	boolean loading = false;
	private HashMap tagCache = new HashMap();
	
	private MenuDialog.MenuListener menuCallback = new TitleMenuCallback(this);
	private  MenuDialog menuDialog = null;
	
	private TitleInfo menuTitleInfo = null;
	
	private View.OnClickListener downloadClickListener = new TitleDownloadListener(this);
	View.OnClickListener menuClickListener = new TitleMenuClickListener(this);
	
	  ProgressDialog progressDialog = null;
	  Handler handler = new ReaderHandler(this);

	private int playTimeoutMs = 20000;
	private int retryCount = 1;
	
	public titleReaderView(Context context) {
		super(context);
		activity = (mainActivity)context;
		initViews();
		this.rootView = this;
	}
	
	public titleReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (mainActivity)context;
		  initViews();
		this.rootView = this;
	}
	

	
	private void initViews(){
		menuWindow = new NetBookMenuWindow( activity, "", "" );
		
		 LayoutInflater.from(activity).inflate(R.layout.camera, this);
		menuDialog = activity.mMenuDialog;
	 
	     titleList = (ListView) findViewById(R.id.list_camera);
	     
	}
	
	public static String getVisalString( String strTitle ){
		if( strTitle == null )
			strTitle = "";
		else{
			// A space at index 4 or lower cuts everything up to and including it, e.g. "12 Intro"
			// becomes "Intro". With no space, indexOf gives -1, which also passes the test, and
			// substring(0) keeps the whole string; a later space keeps it too.
			int ndex = strTitle.indexOf(' ');
			if( ndex <= 4 ){
				strTitle = strTitle.substring(ndex+1);
			}
		}
		return strTitle;
	}

	public void TogleMenu( View view, int nLeft, int nRight, TitleInfo titleInfo )
	{
		// Places the menu the same way as localsearchView.TogleMenu, but uses MENU_TITLEPLAY and
		// has TitleMenuCallback handle the chosen command.
		if( view != null )
		{
			menuDialog.setListener(menuCallback, titleInfo);
			int location[]  = new int[2] ;
			view.getLocationOnScreen(location);
			menuDialog.setPosition(nLeft, location[1]+25, MenuDialog.MENU_TITLEPLAY);
			menuDialog.show();
		}
		else
		{
			menuDialog.setListener(menuCallback, titleInfo);
			menuDialog.setPosition(nLeft, nRight,  MenuDialog.MENU_TITLEPLAY);
			menuDialog.show();		
		}
	}
	
	final void reloadTitles(){
		if( titles == null ){
			titles = new ArrayList();
		}else{
			// The old list is cleared before it is replaced, so anything still holding it, such as
			// ChapterReaderActivity.sTitleInfos set by an earlier tap, now sees it empty.
			titles.clear();
		}
		titles = RtspData.Instance().getTitleInfoOfCity(activity, province, city, null);
	}

	final void selectCity(int nCityPos){
			
		// A negative position means the saved city is restored; otherwise the city currently in
		// the city field is saved for this province.
		if( nCityPos < 0 ){
			nCityPos = findCityIndex();
		}else{
			saveSelectedCity();
		}
		// Choosing the position the gallery already holds leaves the selection unchanged. The
		// titles are then reloaded directly when the data is ready; otherwise the selection moves
		// to a neighbour and back, e.g. 3 goes to 2 and then 3, and 0 goes to 1 and then 0.
		if( nCityPos == cityGallery.getSelectedItemPosition() ){
			utility.Log("", " toLastCityPos "+nCityPos+" "+cityGallery.getSelectedItemPosition());
			if( nCityPos >= 0 && cities!= null && cities.size() > nCityPos && titleAdapter!=null ){
				city = (String) cities.get(nCityPos) ;
				reloadTitles();
				this.titleAdapter.notifyDataSetChanged();
				return;
			}
			
			if( nCityPos <= 0 ){
				cityGallery.setSelection(1);
				cityGallery.setSelection(0);
				return;
			}
			cityGallery.setSelection(nCityPos - 1);
		}
			
			cityGallery.setSelection(nCityPos);
	}

	/**
	 * The third argument is the message code and the fourth its delay in ms;
	 * TitleItemClickListener passes MSG_TITLE and 20000. Any open dialog is closed first, and a
	 * task posted to handler creates the new one.
	 */
	final void showLoading(String strTitle, String strText, int nTimeout, int nDelay) {
		if (this.activity != null) {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}

			if (this.handler != null) {
				this.handler.post(new TitleReaderProgressTask(this, strTitle, strText));
			}

			this.handler.sendEmptyMessageDelayed(nTimeout, nDelay);
		}
	}
	
	final void saveSelectedCity(){
		// The key is "pos:" plus the province, so each province keeps its own last city, which
		// findCityIndex reads back.
		utility.Instance().SaveStringPreference(activity, "pos:"+province, city);
	}
	
	public boolean back()
	{
		return false;
	}
	

	final int findCityIndex(){
		// Returns 0 when cities is null, no city is saved, or the saved name is not in the list.
		int nCityPos = 0;
		if(  cities != null ){
			String strCity = utility.Instance().getPreferencesValue(activity, "pos:"+province, "");
			for( int i = 0 ; i < cities.size() ; ++i ){
				
				if( ((String)cities.get(i)).equals(strCity) ){
					nCityPos = i;
					break;
				}
			}
		}
		return nCityPos;
	}
	
	public void doReflash(){
		
		if( this.handler != null) {
			this.handler.post(new ProvinceLoadTask(this));
		}
		utility.Log("","doReflash");
		if( this.province != null && this.city != null ){
			titleList.setAdapter(titleAdapter);
		}
	}
	
	public void onDestroy() {
		if(this.handler != null) {
			this.handler.removeMessages(MSG_TITLE);
			this.handler.removeMessages(30);
			this.handler.removeMessages(MSG_SHOW_FINISH);
			this.handler.removeMessages(MSG_CLOSE);
		}

		if(this.menuWindow != null) {
			this.menuWindow.dismiss();
			this.menuWindow = null;
		}

	}
	public TitleInfo getNextTitleInfo( TitleInfo titleInfo, boolean bPre ) {
		return null;
	}
	
	public void setrootView( View rootView, View menuView , View leftView, View rightView){
		
		
		// The galleries and data_group are found in the rootView parameter; the rootView field
		// keeps the value set in the constructor.
		this.titleGroupView = rootView.findViewById(R.id.data_group);
		
		this.leftView = leftView;
		this.rightView = rightView;
		this.menuView = menuView;
		
		this.provinceGallery = (Gallery) rootView.findViewById(R.id.category_list);
		this.cityGallery = (Gallery)rootView.findViewById(R.id.category_package_list);
		
		provinceGallery.setAdapter(this.provinceAdapter);
		
		provinces = RtspData.Instance().getProvincs(activity, null);
		
		// These two fixed entries are added after the names from RtspData, so they are the last
		// two gallery items.
		provinces.add("网络小说");
		provinces.add("搜索小说");
		cities = null;
		
		

		provinceAdapter = new CategoryAdapter(this);
		cityAdapter = new TitleReaderCityAdapter(this );
		titleAdapter = new TitleReaderAdapter(this);
		
		
		  titleList.setOnItemClickListener(new ChapterClickListener(this)); 

		provinceGallery.setHorizontalFadingEdgeEnabled(false);
		provinceGallery.setUnselectedAlpha(0.7F);
		provinceGallery.setSpacing(5);
		cityGallery.setHorizontalFadingEdgeEnabled(false);
		cityGallery.setUnselectedAlpha(0.7F);
		cityGallery.setSpacing(5);
		
		provinceGallery.setAdapter(provinceAdapter);		
		cityGallery.setAdapter(cityAdapter);
		
		titleList.setAdapter(titleAdapter);
		
		provinceGallery.setOnItemSelectedListener(new CategorySelectedListener(this));
		cityGallery.setOnItemSelectedListener(new CitySelectedListener(this));
		
		titleList.setOnItemClickListener(new TitleItemClickListener(this));	
	}


}
