/*
 * Parses one chapter's XML into the single EsuoChaterItem held in mCurChapterData. startElement
 * records the element name and sets inElement; characters collects text; endElement trims that
 * text and stores it in the field named by the element, then clears the buffer. Numeric fields go
 * through baseutil.getStr2Int with 0 as the default. Chapter content is converted differently
 * depending on the static ChapterReadView.mbUsingTxtReader setting.
 */
package com.base;

import android.util.Log;

import com.zalratec.HtmlTransfer;
import com.ui.ChapterReadView;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EsouChaterDataHandle extends DefaultHandler
{

	/**
	 * Every field starts as an empty string or 0, so a field missing from the XML reads as that
	 * default after parsing.
	 */
	public static class EsuoChaterItem
	{
		private EsouChaterDataHandle owner;
		
		public String chapter_name;
		
		public int sort;
		
		public int nid;
		
		int groupId;
		
		public String name;
		
		public int time;
		
		public int chapter_count;
		
		public String content;
		
		public String ctype;
		
		public EsuoChaterItem(EsouChaterDataHandle owner)
		{
			this.owner = owner;
			this.chapter_name = "";
			this.sort = 0;
			this.nid = 0;
			this.groupId = 0;
			this.name = "";
			this.time = 0;
			this.chapter_count = 0;
			this.content = "";
			this.ctype = "";
		}
	}
	
	/**
	 * Created once in the constructor and filled in place, so a second parse with this handler
	 * only overwrites the fields present in the new document.
	 */
	public EsuoChaterItem mCurChapterData = null;
	private String currentElement = null;
	private final String itemTag = "item";
	private StringBuffer textBuffer;
	private int position;
	/**
	 * True from a start tag until the next end tag. It tells a leaf element's end tag apart from
	 * the end tag of its enclosing element.
	 */
	private boolean inElement;
	
	public EsouChaterDataHandle()
	{
		mCurChapterData = new EsuoChaterItem(this);
		textBuffer = new StringBuffer();
		position = -1;
		inElement = false;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Chunks are kept whole and the text is trimmed at its end tag, so spaces at chunk joins stay.
		String value = new String(ch, start, length);
		if(value.length()!=0)
		{
			textBuffer.append(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		String value =textBuffer.toString().trim();
		// An end tag right after another end tag (the enclosing element's) stores nothing, so it
		// does not overwrite the last child.
		if(mCurChapterData!=null && inElement)
		{
			// currentElement is the name set by startElement, so the buffered text goes to that
			// field.
			if(currentElement.equals("chapter_name"))
			{
				mCurChapterData.chapter_name = value;
			}
			else if(currentElement.equals("chapter_count"))
			{
				mCurChapterData.chapter_count = baseutil.getStr2Int(value,0);
			}
			else if(currentElement.equals("ctype"))
			{
				mCurChapterData.ctype = value;
			}
			else if(currentElement.equals("sort"))
			{
				mCurChapterData.sort  = baseutil.getStr2Int(value,0);
			}
			else if(currentElement.equals("content"))
			{
				// Empty content is not stored, so the content field keeps its earlier value.
				if(value.length()>0)
				{
					if(ChapterReadView.mbUsingTxtReader==true)
					{
						// In text-reader mode, <br/> becomes a line break before HtmlTransfer
						// runs, so "a<br/>b" becomes "a\nb". Otherwise the raw markup is kept.
						mCurChapterData.content = value.replace("<br/>","\n");
						if(mCurChapterData.content!=null)
						{
				       	    mCurChapterData.content = HtmlTransfer.HtmlTransfer(mCurChapterData.content);
						}
					}
					else 
					{
						mCurChapterData.content = value;
					}
				}
			}
			else if(currentElement.equals("gid"))
			{
				mCurChapterData.groupId = baseutil.getStr2Int(value,0);
			}
			else if(currentElement.equals("nid"))
			{
				mCurChapterData.nid= baseutil.getStr2Int(value,0);
			}
			else if(currentElement.equals("time"))
			{
				mCurChapterData.time = baseutil.getStr2Int(value,0);
			}
		}
		// Records the closed tag and clears inElement, so the next end tag with no start tag in
		// between stores nothing.
		currentElement =localName;
		inElement =false;
		// Clearing here keeps text and whitespace between tags from joining the next element's
		// value.
		textBuffer.setLength(0);
		Log.v("", "nodeName:"+currentElement+" value:"+value);
	}

	@Override
	public void startDocument() {
		
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		inElement = true;
		currentElement = localName;
	}

}
