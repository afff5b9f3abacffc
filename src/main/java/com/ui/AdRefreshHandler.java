/*
 * Drives a self-repeating refresh loop for a localAdView. Each message with what 20 applies the
 * close switches from umengutility, sizes the ad layouts, picks one of three ad styles and then
 * posts itself again after refreshDelay. The handler keeps no state of its own: every counter,
 * flag and child view it reads or writes lives on the shared localAdView. Other code that changes
 * those fields therefore changes the loop's next decision.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.base.umengutility;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.melritix.ChapterReaderActivity;

final class AdRefreshHandler extends Handler {
	private localAdView adView;
	
	AdRefreshHandler(localAdView view){
		adView = view;
	}
	
	@Override
	public final void handleMessage(Message message) {
    	super.handleMessage(message);
    	// Only what 20 is handled and reposted; any other message falls to default and does not
    	// extend the loop.
    	switch (message.what) {
	    	case 20:
	    		// When ads are closed globally, the container is only hidden and no style logic
	    		// runs, but the repost at the end still schedules the next tick.
	    		if(umengutility.instance().IsCloseAd()){
	    			adView.adContainer.setVisibility(View.GONE);
	    		}else{
	    			// The airAdLayout is detached only while it is still a child of adContainer,
	    			// so later ticks after closing do not remove it a second time.
	    			if(umengutility.instance().IsCloseAirAd() && adView.airAdView != null && adView.airAdLayout.getParent() == adView.adContainer){
	    				adView.adContainer.removeView(adView.airAdLayout);
	    				// Setting the inner view to null makes every later null check skip it.
	    				if(adView.airAdView != null && adView.airAdView.getParent() == adView.airAdLayout){
	    					adView.airAdLayout.removeView(adView.airAdView);
	    					adView.airAdView = null;
	    				}
	    				
	    				utility.Log("", "close airad");
	    			}
		    		// This follows the same detach pattern for the vpon layout, but removeAllViews
		    		// clears every child of vponLayout, not only vponAdView.
		    		if(umengutility.instance().IsCloseVpon() && adView.vponAdView != null && adView.vponLayout.getParent() == adView.adContainer){
		    			utility.Log("", "close vpon");
		    			adView.adContainer.removeView(adView.vponLayout);
		    			if(adView.vponAdView != null  && adView.vponAdView.getParent() == adView.vponLayout){
		    				adView.vponLayout.removeAllViews();
		    				adView.vponAdView = null;
		    			}
		    		}
		    		
		    		// Sizing and style switching run only while the view is marked resumed.
		    		if(adView.resumed){
		    			adView.adjustHeight();
		    			if(adView.airAdView != null || adView.airAdLayout != null || adView.topAdLayout != null ){
		    				boolean hasAir = false;
		    				if(adView.airAdView != null && adView.airAdView.getHeight() > 0)
		    					hasAir = true;
		    				
		        			boolean hasVpon = false;
		        			// A vpon ad counts as present when it has a height. It also counts
		        			// while style 3 is active and unusedCounter is under 10, so style 3
		        			// stays available for its first ten ticks even at zero height.
		        			if(adView.vponAdView != null && !localAdView.IsHightLevel()){
		        				if( adView.vponAdView.getHeight() > 0 || ( adView.adStyle == 3 && adView.unusedCounter < 10) ){
		        					hasVpon = true;
		        				}
		    				}
		    				// A vpon view under 90 pixels gets a wrap-content layout, and this
		    				// check can set hasVpon without testing IsHightLevel. Otherwise the
		    				// layout is pinned to primaryAdView's height, or to 50 when that
		    				// height is still 0.
		    				if(adView.vponAdView != null && adView.vponAdView.getHeight() < 90 ){
		    					if(adView.vponAdView.getHeight() > 0 || ( adView.adStyle == 3 && adView.unusedCounter < 10) ){
		        					hasVpon = true;
		        				}
		    					ViewGroup.LayoutParams vLayoutParams = adView.vponLayout.getLayoutParams();
		    					if(vLayoutParams != null){
		    						vLayoutParams.height = -2;
		    						adView.vponLayout.setLayoutParams(vLayoutParams);
		    					}
		    				}else{
		    					ViewGroup.LayoutParams vLayoutParams = adView.vponLayout.getLayoutParams();
		    					if(vLayoutParams != null){
		    						if( adView.primaryAdView.getHeight() > 0)
		    							vLayoutParams.height = adView.primaryAdView.getHeight();
		    						else
		    							vLayoutParams.height = 50;
		    						adView.vponLayout.setLayoutParams(vLayoutParams);
		    					}
		    				}
		    				// Until the view is initialized, a vpon ad never wins the style choice
		    				// below.
		    				if( !adView.initialized)
		    					hasVpon = false;
		    				
		        			adView.adjustHeight();
		        			
		        			adView.applyMargins();
		        			
		        			// Style 3 (vpon) is tried first, then style 2 (air), then style 1. A
		        			// switch needs a counter above 15, or above 10 when the matching flag
		        			// is false. Example: in style 1 with adEnabled false, adShown false
		        			// and hasVpon true, the switch to style 3 happens on the tick that
		        			// sees refreshMessage at 11.
		        			if(adView.adStyle != 3 && hasVpon &&
		        					!adView.adShown && ((adView.refreshMessage > 15 || adView.closeMessage > 15) || (!adView.adEnabled && (adView.refreshMessage > 10 || adView.closeMessage > 10 )))
		        					){
		        				utility.Log("","mAdShowState=3 ");
		        				// All three counters are reset so that the new style starts
		        				// counting its ticks from zero.
		        				adView.closeMessage = 0;
		        				adView.unusedCounter = 0;
		        				adView.refreshMessage = 0;
		        				adView.adStyle = 3;
		        				adView.adShown=true;
		        				adView.adEnabled=true;
		        				
		        				umengutility.instance().onVponAdShow();
		        				
		        				adView.vponLayout.setVisibility(View.VISIBLE);
		        				
			        			if( adView.airAdLayout.getParent() != null ){
			        				adView.adContainer.removeView(adView.airAdLayout);
			        			}
		        			}else if (adView.adStyle != 2 && hasAir &&
		        					!adView.adLoaded && ((adView.refreshMessage > 15 || adView.unusedCounter > 15) || (!adView.adClicked && (adView.refreshMessage > 10 || adView.unusedCounter > 10 )))
		        					){
		        				utility.Log("","mAdShowState=2 ");
		        				adView.adClicked = true;
		        				adView.unusedCounter = 0;
		        				adView.closeMessage = 0;
		        				adView.refreshMessage = 0;
		        				adView.adStyle = 2;
		        				adView.adLoaded=true;
		        				if( adView.airAdLayout.getParent() == null ){
		        					adView.adContainer.addView(adView.airAdLayout);
		        				}
		        				adView.airAdLayout.setVisibility(View.VISIBLE);
			        		}else if( adView.adStyle != 1 && ( adView.closeMessage > 15 || adView.unusedCounter > 15 )  ){
			    				utility.Log("","mAdShowState=1 ");
			    				adView.unusedCounter = 0;
			    				adView.closeMessage = 0;
			    				adView.refreshMessage = 0;
			    				
			        			adView.adStyle = 1;
			        			adView.vponLayout.setVisibility(View.INVISIBLE);
			        			if( adView.airAdLayout.getParent() != null ){
			        				adView.adContainer.removeView(adView.airAdLayout);
			        			}
			        			
			    			}else if( adView.adStyle != 1 && (!hasAir) && (!hasVpon) ){
			    				utility.Log("","mAdShowState=1 ");
			    				adView.unusedCounter = 0;
			    				adView.closeMessage = 0;
			    				adView.refreshMessage = 0;
			    				
			    				adView.vponLayout.setVisibility(View.INVISIBLE);
			        			adView.adStyle= 1;
			    			}
		        			
		        			// Each tick advances only the counter of the current style:
		        			// refreshMessage for 1, closeMessage for 2 and unusedCounter for 3.
		        			if( adView.adStyle == 1){
		        				adView.refreshMessage++;
		        			}else if( adView.adStyle == 2 ){
		        				adView.closeMessage++;
		        			}else if( adView.adStyle == 3 ){
		        				adView.unusedCounter++;
		        			}
		        			
		        			// After more than 10 ticks in style 1, adLoaded and adShown are
		        			// cleared so that both ad styles become eligible again.
		        			if( adView.refreshMessage > 10 ){
		        				adView.adLoaded = false;
		        				adView.adShown = false;
			    			}
			    			
		        			adView.applyMargins();
		        			
		                	// The tallest of the three ad views decides whether the container is
		                	// capped.
		                	int nTotalHeight = 0;
		                	if( adView.primaryAdView != null )
		                		nTotalHeight = adView.primaryAdView.getHeight();
		                	if( adView.airAdView != null )
		                		nTotalHeight = Math.max(adView.airAdView.getHeight(), nTotalHeight);
		                	if( adView.vponAdView != null )
		                		nTotalHeight = Math.max(nTotalHeight, adView.vponAdView.getHeight());
		                	
		                	int nMaxAdHeight;
		                	if ( adView.activity instanceof ChapterReaderActivity ){
		                		nMaxAdHeight = ChapterReaderActivity.getMaxAdHeight();
		                	}else {
			                	nMaxAdHeight = mainActivity.getMaxAdHeight();
		                	}
		                	
	                		// Example: with a max ad height of 50, a 70-pixel child caps the
	                		// container at 60 and stamps lastUpdateTime. The container returns to
	                		// WRAP_CONTENT only after 30 seconds pass without another oversize
	                		// tick.
	                		if( nTotalHeight >= nMaxAdHeight + 10 ){
	                			ViewGroup.LayoutParams nLayoutParams = adView.adContainer.getLayoutParams();
	                			if(nLayoutParams != null){
		                			nLayoutParams.height = nMaxAdHeight + 10;
		                			
		                			adView.adContainer.setLayoutParams(nLayoutParams);
		                			adView.adContainer.setLayoutParams(nLayoutParams);
		                			adView.lastUpdateTime = System.currentTimeMillis();
	                			}
	                		}else if( Math.abs(System.currentTimeMillis() - adView.lastUpdateTime) > 30 * 1000  ){
		                	
	                			adView.lastUpdateTime = System.currentTimeMillis();
	                			ViewGroup.LayoutParams nLayoutParams = adView.adContainer.getLayoutParams();
	                			if(nLayoutParams != null){
	 		                		nLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	 		                		adView.adContainer.setLayoutParams(nLayoutParams);
	                			}
	                		}
		    			}
		    		}
	    		}
	    		
	    		// The repost sits outside every branch, so the loop keeps running whether ads are
	    		// closed or the view is not resumed.
	    		adView.handler.sendEmptyMessageDelayed(20, adView.refreshDelay);
	    		break;
	    	default:
	    		break;
    	}
	}
}
