/*
 * Collects search results from an XML response into mEsuoTitles, one EsuoTitle per item element.
 * startDocument creates the list. startElement opens a new title at each item tag and marks text
 * as pending. characters gathers the text, and endElement stores it trimmed and appends the title
 * when its item tag closes.
 */
package com.base;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EsouTitleHandle extends DefaultHandler{
    public List mEsuoTitles=new ArrayList();   
    private final String itemTag="item";
    /**
     * Non-null only between an item's start and end tags, so text outside items is dropped.
     */
    private EsuoTitle currentTitle=null;    
    private String currentNode=null;    
    private StringBuffer textBuffer=new StringBuffer();
    private int itemCount=-1;   
 
    /**
     * True from a start tag until the next end tag, so only an innermost element's text is stored.
     */
    private boolean inText=false;
    
    public EsouTitleHandle(){
        super();   
        // The list stays null until a parse begins; each startDocument makes a fresh one, so a
        // second parse does not add to the first.
        mEsuoTitles=null;   
    }   
     
    @Override   
    public void characters(char[] ch, int start, int length) {            
        // Chunks are kept whole and the text is trimmed at its end tag, so text split across
        // callbacks keeps the spaces at the joins. For example, "a " plus "b" stays "a b".
        String value=(new String(ch,start,length));   
        if (value.length()!=0){
        textBuffer.append(value);   
        }
    }   
    
    @Override   
    public void endDocument() throws SAXException {   
            if(mEsuoTitles!=null){   
                itemCount=mEsuoTitles.size();   
            }   
            super.endDocument();   
    }   
    
    @Override   
    public void endElement(String uri, String localName, String qName) {
    	String value=textBuffer.toString().trim();   
        // The field is chosen by currentNode, the name set by startElement; an end tag right after
        // another end tag (the item's own) stores nothing.
        if (currentTitle!=null && inText){
    		if (this.currentNode.equals("author")){
    			currentTitle.author = value;	//作者
    		}
    		else if (this.currentNode.equals("category")){
    			currentTitle.category = value;
    		}
    		else if (this.currentNode.equals("chapter_count")){
    			// Numeric fields go through baseutil.getStr2Int with 0 as its second argument.
    			currentTitle.chapter_count = baseutil.getStr2Int(value,0);
    		} 
    		else if (this.currentNode.equals("desc")){
    			currentTitle.desc = value;
    		}
    		else if (this.currentNode.equals("gid")){
    			currentTitle.gid = baseutil.getStr2Int(value,0);
    		} 
    		else if (this.currentNode.equals("last_time")){
    			currentTitle.last_time = baseutil.getStr2Int(value,0);
    		} 
    		else if (this.currentNode.equals("name")){
    			currentTitle.name = value;
    		} 
    		else if (this.currentNode.equals("nid")){
    			currentTitle.nid = baseutil.getStr2Int(value,0);
    		} 
    		else if (this.currentNode.equals("status")){
    			currentTitle.status = baseutil.getStr2Int(value,0);
    		} 
    		 
        }
        // A title is added only when its own item tag closes; an item still open at the end of the
        // document is dropped.
        if(localName.equals(itemTag) && currentTitle!=null){   
        	mEsuoTitles.add(currentTitle);   
        	currentTitle=null;   
        }
        
        currentNode=localName;
        inText=false;      
        // Clearing here keeps one element's text from running into the next.
        textBuffer.setLength(0);
        Log.v("","nodeName:"+currentNode +" value:"+value);
    }   
     
    @Override   
    public void startDocument() {   
         mEsuoTitles=new ArrayList();  
    }   
     
    @Override   
    public void startElement(String uri, String localName, String qName, Attributes attributes ){    
        if(localName.equals(itemTag)){   
        	currentTitle=new EsuoTitle();   
        }
        // Set at every start tag, so an empty element such as <desc/> stores "" in desc.
        inText=true; 
        currentNode=localName;         
    }   
}
