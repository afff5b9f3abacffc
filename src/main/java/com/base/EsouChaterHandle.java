/*
 * Builds a list of EsuoChater entries from XML, one for each chapter element. startDocument
 * creates a fresh list and startElement opens a new entry at each chapter tag. endElement stores
 * chapter_name, ctype and sort into the open entry, and when a chapter element closes it appends
 * the entry. endDocument records how many entries were collected.
 */
package com.base;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EsouChaterHandle extends DefaultHandler
{


	
	
	public static class EsuoChater
	{
		private EsouChaterHandle owner;
		
		public String chapter_name;
		
		public int sort;
		
		public String ctype;

		public EsuoChater(EsouChaterHandle owner)
		{
			this.owner = owner;
			this.chapter_name = "";
			this.sort = 0;
			this.ctype = "";
		}
	}

	/**
	 * Null until startDocument creates a new list, so each parse starts empty.
	 */
	public List mEsuoChapters = new ArrayList();
	
	private EsuoChater currentChapter = null;
	public int nid = 0;
	public int gid = 0;
	private String currentElement = null;
	private final String itemTag = "item";
	private StringBuffer textBuffer;
	/**
	 * Stays -1 until endDocument sets it to the list size.
	 */
	private int chapterCount;
	private boolean inElement;
	
	public EsouChaterHandle()
	{
		currentChapter = null;
		textBuffer = new StringBuffer();
		chapterCount = -1;
		inElement = false;
		mEsuoChapters = null;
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
		int nSize = 0;
		if(mEsuoChapters!=null)
		{
		    nSize =mEsuoChapters.size();
		    chapterCount = nSize;
		}
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		String value =textBuffer.toString().trim();
		// Text is only stored while inside a chapter element, so fields outside any chapter are
		// ignored; an end tag right after another end tag (the chapter's own) stores nothing.
		if(currentChapter!=null && inElement)
		{
			// Fields are matched against the element name recorded by startElement; other element
			// names are ignored.
			if(currentElement.equals("chapter_name"))
			{
				currentChapter.chapter_name = value;
			}
			else if(currentElement.equals("ctype"))
			{
				currentChapter.ctype = value;
			}
			else if(currentElement.equals("sort"))
			{
				// The sort text is parsed with 0 as the default.
				currentChapter.sort  = baseutil.getStr2Int(value,0);
			}
		}
		// A child's value is stored before this check. The chapter's own end tag then appends the
		// entry and clears it, so text that follows is not stored.
		if(localName.equals("chapter"))
		{
			if(currentChapter!=null)
			{
				mEsuoChapters.add(currentChapter);
				currentChapter = null;
			}
		}
		currentElement =localName;
		inElement =false;
		textBuffer.setLength(0);
		Log.v("", "nodeName:"+currentElement+" value:"+value);
	}

	@Override
	public void startDocument() {
		mEsuoChapters = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Only a chapter tag opens an entry; every other tag just records its name for endElement.
		if(localName.equals("chapter"))
		{
		    currentChapter = new EsuoChater(this);
		}
		inElement = true;
		currentElement = localName;
	}

}
