/*
 * Breaks text into segments at punctuation, line breaks and spaces and walks them one at a time.
 * Each segment gets a pause length derived from the separators just before it. ParserString fills
 * the shared part list and puts the cursor on the first part, getCurString and getCurDelay read
 * the part at the cursor, and Next moves it forward, so the readers only return data after a
 * parse. Each part keeps its text plus the run of separator characters that preceded it, and
 * separators after the last text are dropped.
 */
package com.weldavo;

import java.util.ArrayList;
import java.util.List;

public class StringSplit {
	private String digits = "0123456789";
	/**
	 * Together with fullWidthPunctuation and ignoredChars, any character listed here ends the
	 * current segment.
	 */
	private String splitChars = "!,.;:\r\n";
	private String fullWidthPunctuation = "…．。，、；：？！";
	private String ignoredChars = "·…!○— 　";
	private String symbolChars = "\u00b7\u2299\u2460\u2295\u25ce\u0398\u2299\u25cf\u25cb\u00a4\u32a3\u3231\uff20\u306e\u25a0\u25a1\u2605\u2606\u25c6\u25c7\u25e3\u25e2 \u25e4\u25e5\u25b2\u25b3\u25bc\u25bd\u22bf\u25e2\u2582 \u2583 \u2584 \u2585 \u2586 \u2587 \u2588 \u2589 \u258a\u258b\u258c\u258d\u258e\u258f\u25a0 \u2593 \u56de \u25a1 \u3013\u2261\u2191\u2193\u2192\u2190\u2198\u2199\u2640\u2642\u2507\u2505\u2016$ @ * & # \u203b \u534d \u5350 \u221e\u03a8 \u00a7\u222e \u2116 \u2312 \uff0a\u2591 \u2592 \u25a3 \u25a4 \u25a5 \u25a6 \u25a7 \u25a8 \u25a9 \u25aa \u25ab \u25ac \u25c6 \u25c7 \u25c8 \u25ce \u25cf \u25d0 \u25d1 \u2609 \u260e \u260f \u261c \u261e \u263a \u263b \u263c \u2660 \u2661 \u2662 \u2663 \u2664 \u2665 \u2666 \u2667 \u2668 \u2669 \u266a \u266b \u266c \u266d\u266f ";
	private String quoteChars = "\u00b7\uff0e\u3002\uff0c\u3001\uff1b\uff1a\uff1f\uff01\u02c9\u02c7\u00a8`~ \u3005\uff5e\u2016\u2236\uff02\uff07\uff40\uff5c\u00b7\u2026 \u2014 \uff5e - \u3003\u2018\u2019\u201c\u201d\u301d\u301e\u3014\u3015\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3016\u3017\u3010\u3011\uff08\uff09\uff3b\uff3d\uff5b\uff5d\ufe3b\ufe3c\ufe44\ufe43 \"";
	/**
	 * Any of these in a part's preceding separators gives the longest pause, 850.
	 */
	private String strongPauseChars = "．。；：？！!;";
	private String weakPauseChars = "…—，；,·!○";
	private String midPauseChars = "：()*”\"＂＇‘’“”〝〞＂＇｀";
	
	/**
	 * Parts from the latest ParserString call, shared with the cursor methods below.
	 */
	private List mParts = null;
    private int mIndex = 0;
	private SubString mCurrent = null;
	private boolean isDigit(char ch){
		return digits.contains(ch + "");
	}	
	public boolean Next(){
		boolean ret = false;
		// Advances only when a further part exists, so at the last part it returns false and the
		// cursor stays put.
		if(mParts != null && mParts.size() > mIndex + 1){
    		mIndex++;
    		mCurrent = (SubString) mParts.get(mIndex);
    		ret = mCurrent != null;
    	}
		return ret;
	}
	// splits the text at punctuation; a period between two digits (1.2, 4．5) stays in the number
	public List ParserString(String text,int fontSize){
		List parts = null;
		if(text != null){
			StringBuffer sb = new StringBuffer();
			StringBuffer last = new StringBuffer();
	    	parts = new ArrayList();
	    	// Each parse resets the cursor to the first part. A null text returns null and leaves
	    	// the previous parts and cursor untouched.
	    	mIndex = 0;
	    	mParts = parts;
	    	mCurrent = null;
	        for(int i = 0;i < text.length();i++){
	        	boolean split = false;
	        	if(splitChars.contains(text.charAt(i) + "")){
		        	split = true;
		        	
		        }else if(fullWidthPunctuation.contains(text.charAt(i) + ""))
		        {
		        	split = true;
		        }else if(ignoredChars.contains(text.charAt(i) + ""))
		        {
		        	split = true;
		        }
	        	
	        	if(split && text.charAt(i) == '.' && i > 0 && isDigit(text.charAt(i - 1))
	        			&& i + 1 < text.length() && isDigit(text.charAt(i + 1))){
	        		// A period between two digits, as in "3.5", stays in the segment instead of
	        		// splitting it.
	        		sb.append(text.charAt(i));
	        	}else if(split && text.charAt(i) == '．' && i > 0 && isDigit(text.charAt(i - 1))
	        			&& i + 1 < text.length() && isDigit(text.charAt(i + 1))){
	        		// The full-width period between digits is normalised to an ASCII '.' in the
	        		// segment text.
	        		sb.append('.');
	        	}else if(split)
		        {    		
		    		// Consecutive separators collect in last and attach to the next text segment.
		    		// For example, "Hi, you." gives "Hi" with "" and "you" with ", ", and the
		    		// final "." is dropped because no text follows it.
		    		if(sb.length() > 0){
		    			SubString pt = new SubString();
		    			pt.mLastSplitor = last.toString();
		    			pt.mStrData = sb.toString();
		    			last.setLength(0);
				        sb.setLength(0);
		    			parts.add(pt);
		    		}
		    		last.append(text.charAt(i));
		        	continue;
		        }else {
		        	sb.append(text.charAt(i));
		        }	        
	        }
	        
	    	// Flushes trailing text that was not followed by a separator.
	    	if(sb.length() > 0){
				SubString pt = new SubString();
				pt.mLastSplitor = last.toString();
				pt.mStrData = sb.toString();
				last.setLength(0);
		        sb.setLength(0);
				parts.add(pt);
			}
	    	mParts = parts;
		}
		return parts;
	}
	public int getCurDelay(){
		int delay = 0;
		// Returns 0 when there are no parts or the cursor is past the end. The pause comes from
		// the separators before the current part.
		if(mParts != null && mParts.size() > mIndex){
			mCurrent = (SubString) mParts.get(mIndex);
    		if(mCurrent != null)
    			delay = getDelayOf(mCurrent);
    		else
    			delay = 100;
    	}
		return delay;
	}
	public String getCurString(){
		String ret = null;
		if(mParts != null && mParts.size() > mIndex){
			mCurrent = (SubString) mParts.get(mIndex);
    		if(mCurrent != null)
    			ret = mCurrent.mStrData;
    	}
		return ret;
	}
	/**
	 * The scan stops at the first strong-pause character with 850. Otherwise the result is the
	 * highest of 600 for weak and 100 for mid characters. For ", " the comma gives 600 and the
	 * space adds nothing, so the result is 600. An empty or null separator string gives 0.
	 */
	public int getDelayOf(SubString str){
		int delay = 0;
		if(str != null && str.mLastSplitor != null && str.mLastSplitor.length() > 0){
			for (int i = 0; i < str.mLastSplitor.length(); i++) {
				if(strongPauseChars.contains(str.mLastSplitor.charAt(i) + "")){
					delay = 850;
					break;
				}
				if(weakPauseChars.contains(str.mLastSplitor.charAt(i) + "")){
					delay = Math.max(delay,600);
				}
				if(midPauseChars.contains(str.mLastSplitor.charAt(i) + "")){
					delay = Math.max(delay,100);
				}
			}
		}
		return delay;
	}
}
