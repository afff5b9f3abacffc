/*
 * Shows a local search screen and fills its result list from RtspData, queried with cityName and
 * keyword. getTitleInfo leaves out titles that start with '#'. When exactly two titles remain, it
 * treats them as the ends of a numbered series and expands them into one entry per number.
 * splitNumber and splitDigits return extra results through shared fields, so the caller reads them
 * right after each call. doReflash rebuilds the data and reattaches resultAdapter, and back()
 * returns from the result list to titleList.
 */
package com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ts.player.R;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.util.ArrayList;
import java.util.List;

public class localsearchView extends RelativeLayout {
	mainActivity activity = null;
	
	//view element
	private MenuDialog menuDialog = null;
	private ImageButton searchButton = null;
	EditText searchInput = null;
	ListView titleList = null;
	ListView resultList = null;
	
	//data item
	List titles = null;
	/**
	 * Rows for the result list, set only by getTitleInfo: either the plain titles or the expanded
	 * series.
	 */
	List filteredTitles = null;
	
	//data adapter
	CityAdapter searchAdapter= null;
	SearchResultAdapter resultAdapter = null;
	
	//input value
	String keyword = null;
	String cityName = null;
	

	private View.OnClickListener  searchViewClickListener = new DownloadClickListener(this);
	

	View.OnClickListener backClickListener = new MenuToggleListener(this);
	
	/**
	 * Last title beginning with '#' seen by getTitleInfo; such titles never reach filteredTitles.
	 */
	TitleInfo selectedTitle = null;
	private MenuDialog.MenuListener menuListener = new MenuActionListener(this);
	
	
	
	
	
	public localsearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		  // The context is cast to mainActivity, so any other host context throws
		  // ClassCastException.
		  activity = (mainActivity)context;
		  initViews();  
	}
	
	public localsearchView(Context context) {
		super(context);
		activity = (mainActivity)context;
		initViews();  
	
	}
	/**
	 * Extra outputs of splitDigits and splitNumber. They keep whatever the last call wrote, so a
	 * field that the current call skips still holds an older value.
	 */
	private String splitResult ;
	private String prefix ;
	private String suffix ;
	private String numberText;
	private String endNumberText;

	/**
	 * Returns the trailing digits of strSource and stores the text before them in splitResult.
	 * 
	 * @param strSource
	 * @return
	 */
	private String splitDigits(String strSource){
		String strNumber = "";
		splitResult = "";
		// Digits are held back until a non-digit arrives. For "Ep12a34", "12" is flushed when 'a'
		// arrives, so splitResult becomes "Ep12a" and "34" is returned. A string that ends in a
		// non-digit returns "".
		for( int i = 0 ; i < strSource.length(); ++i ){
			char ch = strSource.charAt(i);
			if( ch > '9' || ch < '0' ){
				splitResult = splitResult+strNumber;
				splitResult = splitResult+ch;
				strNumber = "";
			}else{
				strNumber = strNumber+ch;
			}
		}
		return strNumber;
	}
	
	/**
	 * Finds the number at the position where strSource and strDes differ,
	 * stores the text around it in prefix and suffix and returns it.
	 */
	private String splitNumber(String strSource, String strDes){
		String strNumber = "";
		
		prefix = "";
		suffix = "";
		int ii = 0;
		// ii stops at the first index where the strings differ or, if one string starts with the
		// other, at the last index of the shorter one.
		for( int i = 0 ; i < strSource.length() && i < strDes.length() ; i++ ){
			ii = i;
			if(strSource.charAt(i) != strDes.charAt(i) ){
				break; 
			}
		}
		
		//if not found number, go front and back to get.
		if( !isDigit( strSource.charAt(ii),false) && ii > 0 && isDigit( strSource.charAt(ii-1),false) ){
			ii=ii-1;
		}else if( !isDigit( strSource.charAt(ii),false) && ii+1 < strSource.length() && isDigit( strSource.charAt(ii+1),false) ){
			ii=ii+1;
		}
		
		//get digital end array.
		int nEnd = ii;
		for( int i = ii; i < strSource.length() && isDigit( strSource.charAt(i),false); i++ ){
			nEnd = i;
		}
		
		//get digital begin array.
		int nbegin = ii;
		// The run grows to the right while digits continue, and to the left only down to index 1,
		// because the loop stops at i > 0.
		for( int i = ii; i > 0 && isDigit( strSource.charAt(i),false); i-- ){
			nbegin = i;
		}
		
		// Example: "v05.ts" and "v12.ts" differ at index 1, so the run is "05", prefix is "v",
		// suffix is ".ts", and reading strDes at the same index gives endNumberText "12".
		prefix = strSource.substring(0, nbegin);
		suffix = strSource.substring(nEnd+1);
	
		
		
		// If ii is still not on a digit, both bounds stay at ii, so numberText becomes that single
		// character and the later parseInt rejects it.
		if( nbegin <= nEnd ){
			numberText = strSource.substring(nbegin, nEnd+1 );
			
			//get en number text
			nEnd = ii;
			for( int i = ii; i < strDes.length() && isDigit( strDes.charAt(i),false); i++ ){
				nEnd = i;
			}		

			nbegin = ii;
			for( int i = ii; i > 0 && isDigit( strDes.charAt(i),false); i-- ){
				nbegin = i;
			}				
		
			if( nbegin <= nEnd ){
				endNumberText = strDes.substring(nbegin, nEnd+1 );
			}
			utility.Log("", "SpitNumber "+prefix+"\r\n SpitNumber nmstrBegin:"+numberText+"  "+
			suffix+" strEnd:"+endNumberText);
			return numberText;
		}
		utility.Log("", "SpitNumber nbegin"+nbegin+"nEnd:"+nEnd);
		return strNumber;
	}
	
	private void initViews(){
		// mMenuDialog is read once here, so the activity must create it before this view is built.
		menuDialog = activity.mMenuDialog;
		 LayoutInflater.from(activity).inflate(R.layout.local_search, this);
		 searchButton = (ImageButton) findViewById(R.id.btn_search);
		searchInput = (EditText) findViewById(R.id.edit_search);
		searchInput.setTextColor(0xffffffff);
		
		
	     titleList = (ListView) findViewById(R.id.list_camera);
	     resultList = (ListView) findViewById(R.id.list_history);
	     
	     
	     searchAdapter = new CityAdapter(this);
	     resultAdapter = new SearchResultAdapter(this);
	     
		searchButton.setOnClickListener(new SearchClickListener(this));

		titleList.setOnItemClickListener(new CityItemClickListener(this));
		
		resultList.setOnItemClickListener(new LocalSearchItemClickListener(this));
	}
	
	/**
	 * Checks whether a character is a digit; when isIncludeZero is set, only '1' to '9' count.
	 * 
	 * @param ch
	 * @param isIncludeZero
	 * @return
	 */
	private static boolean isDigit(char ch,Boolean isIncludeZero){
		// Every call in this class passes false, so '0' through '9' all count as digits.
		boolean isNumber = true;
		if( !isIncludeZero ){
			if( ch > '9' || ch < '0' )
				isNumber = false;
		}else if( ch > '9' || ch <= '0' ){
			isNumber = false;
		}
		return isNumber;
	}

	public void TogleMenu( View view, int nLeft, int nRight, TitleInfo titleInfo )
	{
		if( view != null )
		{
			menuDialog.setListener(menuListener, titleInfo);
			// With a view, the menu is placed 25 pixels below the view's top edge on screen and
			// nRight is ignored; without a view, nRight is passed directly as the vertical
			// position.
			int location[]  = new int[2] ;
			view.getLocationOnScreen(location);
			menuDialog.setPosition(nLeft, location[1]+25, MenuDialog.MENU_NETBOOK);
			menuDialog.show();
		}
		else
		{
			menuDialog.setListener(menuListener, titleInfo);
			menuDialog.setPosition(nLeft, nRight,  MenuDialog.MENU_NETBOOK);
			menuDialog.show();		
		}
	}
	
	public boolean back(){
		boolean ret = false;
		// Returns true only when the result list was showing and has now been swapped for
		// titleList.
		if( resultList.getVisibility()==View.VISIBLE ){
			resultList.setVisibility(View.GONE);
			titleList.setVisibility(View.VISIBLE);
			ret = true;
		}
		return ret;
	}
	

	public void doReflash(){
		utility.Log("","doReflash");
		getTitleInfo();
		// Setting the adapter again makes the list rebuild its rows from the refreshed data.
		resultList.setAdapter(resultAdapter);
	}
	
	public void getTitleInfo(){
		List titleInfos ;
			
	  titleInfos = RtspData.Instance().getTitleInfoOfCity(activity, cityName, keyword, null);
	  List titles = new ArrayList();
			for( int i = 0 ; i < titleInfos.size() ; ++i ){
				TitleInfo title = (TitleInfo) titleInfos.get(i);
				if( title.mStrTitle.indexOf("#")==0 ){
					selectedTitle = title;
				}else{
					titles.add(title);
				}
			}
		
			// Exactly two titles are read as the two ends of a series; any other count is listed
			// unchanged.
			if( titles.size() == 2 ){
				filteredTitles = new ArrayList();
				TitleInfo title = (TitleInfo) titles.get(0);
				String strNumber = splitDigits(title.mStrTitle);
				
				//get file name.
				int nIndex = title.mStrUrl.lastIndexOf("/");
				String strURLPath = title.mStrUrl.substring(0,nIndex+1);
				String strFileName =title.mStrUrl.substring(nIndex+1);
				
				TitleInfo title1 = (TitleInfo) titles.get(1);
				String strNumber1 = splitDigits(title1.mStrTitle);

				//get title string
				strNumber = splitNumber(title.mStrTitle, title1.mStrTitle);
				// splitNumber overwrites prefix and suffix on every call, so the title's prefix is
				// copied before the call on the URLs.
				String strTitlePre = prefix;
				//get number url
				strNumber = splitNumber(title.mStrUrl, title1.mStrUrl);
				String strURL = prefix;
				String strPost = suffix;
				
				// A blank or empty number becomes a single space, which parseInt rejects, so this
				// case ends in the fallback below.
				if( numberText.equals(" ")||numberText.length() <= 0 ){
					numberText = " ";
				}
				
				// The range bounds come from the URL digits, not the title digits. URLs that differ
				// in no number are no range, and the two titles are listed as they are.
				int ntemp, ntempEnd;
				try {
					ntemp = Integer.parseInt(numberText);
					ntempEnd = Integer.parseInt(endNumberText);
				} catch (NumberFormatException e) {
					filteredTitles = titles;
					return;
				}
				// A leading zero, as in "05", selects the padded branch. The bounds "05" and "12"
				// give the entries 5 to 12 inclusive, eight in all, and a start above the end
				// gives no entries.
				if( numberText.length() > 1 && numberText.charAt(0)=='0' ){
					for( ; ntemp <= ntempEnd; ntemp++ ){
						title.mStrTitle = strTitlePre+""+ntemp;
						title.mStrUrl = strURL;
						String strtem = ""+ntemp;
						// Zeros are added up to the width of numberText: with "05", 5 becomes "05"
						// and 10 needs none, while wider numbers are not cut. Titles always get
						// the bare number.
						if( strtem.length() < numberText.length() ){
							for( int i = 0 ;i < numberText.length() - strtem.length() ; i++ ){
								title.mStrUrl = title.mStrUrl+"0";
							}
						}
					
						title.mStrUrl = title.mStrUrl+ntemp+strPost;
						utility.Log("","getTitleInfo "+title.mStrUrl);
						// The first TitleInfo is rewritten in every round and a clone is stored
						// each time, so after the loop it holds the last entry's values.
						filteredTitles.add( title.Clone() );
					}
				}else{
					// Without a leading zero, the number is written bare in both the URL and the
					// title.
					for( ; ntemp <= ntempEnd; ntemp++ ){
						title.mStrTitle = strTitlePre+""+ntemp;
						title.mStrUrl = strURL+ntemp+strPost;
						filteredTitles.add( title.Clone() );
					}
				}
			}else
				filteredTitles = titles;
	}
}
