/*
 * Fetches search results, chapter lists and chapter text from a remote XML service and turns them
 * into lists through SAX handlers, with a zipped on-disk cache for the chapter requests. The
 * public Init methods retry their underscore-prefixed counterparts up to five times. Each
 * counterpart builds a default or given URL, gets the body (through fetchWithCache for chapters,
 * straight from the network for search) and parses it with a handler whose result it returns, or
 * null on any exception. fetchWithCache names each cache file after the MD5 of its URL and calls
 * ClearCache before each write. The URL builders and the category list let callers choose what to
 * request.
 */
package com.base;

import android.app.Activity;

import com.norrira.MD5;
import com.ts.player.config;
import com.ts.player.httputility;
import com.ts.player.utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class EsouParser {
	/**
	 * Filled once by getEsHeadinfos; the same list object is handed to every caller.
	 */
	private List headInfos=new ArrayList();
	/**
	 * Created on the first call to Instance and then reused, so the category list and the one-shot
	 * cache trim are shared by every caller of Instance.
	 */
	private static EsouParser instance = null;
	static public EsouParser Instance() {
		if (instance == null) {
			instance = new EsouParser();
		}
		return instance;
	}
	
	// Returns the text of the last non-empty entry in the zip file
	private static String readZipContent(String Filename){
        ZipInputStream Zipin = null;
        ZipEntry entry = null;
		// Stays null when the file cannot be opened or every entry is empty; an IOException
		// partway through keeps whatever was set before it.
		String res=null; 
         try {
        	Zipin = new ZipInputStream( new BufferedInputStream(new FileInputStream(Filename)));
 
         while ( (entry = Zipin.getNextEntry()) != null) {
                 byte[] buffer = new byte[200 * 1024];           
                 int bufsize;
                 
                 String strEntry = entry.getName();
                 
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 int allsize=0;
                 // Reads until read returns -1 at the end of this entry; getNextEntry then moves
                 // on to the next one.
                 while ( (bufsize = Zipin.read(buffer, 0, buffer.length)) > 0) {
                     allsize+=bufsize;
                     baos.write(buffer, 0, bufsize);
                 }
                 if (allsize>0){
                	 // Decoded with the platform default charset, the same one getBytes uses when
                	 // the cache is written.
                	 res = baos.toString();
                 }
         }
         }
         catch (FileNotFoundException e) { e.printStackTrace(); }
         catch (IOException e) { e.printStackTrace(); }
         finally { if (Zipin != null) try { Zipin.close(); } catch (IOException e) { e.printStackTrace(); } }
		 return res;
	 
	}
	
    // Loads the response from the zipped cache file, or downloads it and caches it when missing or looking like an error
    private String fetchWithCache(String url,boolean isForce){
    	String strCacheFile="cache";
 		// The cache path is the record path, then /cache, then the MD5Encode result for the URL;
 		// if MD5 is unavailable, filename stays null and the cache is neither read nor written.
 		String curfullPath=""+config.getRecordPath()+"/"+strCacheFile;  
 		String filename= null ;
 		try {
 			filename = MD5.MD5Encode(url);					
 			curfullPath = ""+curfullPath+"/"+filename;
 		} catch (NoSuchAlgorithmException e1) {
 			e1.printStackTrace();
 			filename= null ;
 		} 
 		String resPonse=null; 
 		// isForce skips the cached copy, but a successful download still replaces it.
 		if (filename!=null&&isForce==false) {
			File file = new File(curfullPath);
			// A missing or empty file counts as a miss.
			if (file.isFile() && file.length()>0){
				resPonse=readZipContent(curfullPath);
				utility.Log("","getStrFromZipFile:"+ (resPonse!=null?resPonse.length():0));
			}
		}
 		// A cached or absent body is refetched when it looks like an error: null, 500 chars or
 		// fewer, up to 1000 chars containing "false", or up to 10000 chars containing
 		// "<success>false". For example, a 700-char body with "false" is refetched, while a
 		// 2000-char body with "false" but no "<success>false" is kept.
 		if (resPonse==null || resPonse.length()<=500 || (resPonse!=null&&resPonse.length()<=1000&&resPonse.contains("false"))|| (resPonse!=null&&resPonse.length()<=10000&&resPonse.contains("<success>false") )){
 			// A null download is returned as null and leaves any cached file as it was.
 			resPonse = httputility.Instance().getHttpRes(url,false);	
			if (resPonse==null){
				resPonse=null;				
			}
			else{
				if (filename!=null){		
					// Trims the cache directory before a file is added; once a trim has run, this
					// does nothing.
					this.ClearCache();				
					
					File file = new File(config.getRecordPath()+"/"+strCacheFile);
					// Makes sure the cache directory exists, deleting a plain file that holds its
					// name so mkdir can create it.
					if (file==null || file.exists()==false ||file.isFile() ){
						if (file.isFile()){
							file.delete();
						}
						file.mkdir();
					}
					
					
					
					if (resPonse!=null && curfullPath!=null
	                		&& filename!=null ){
	                	 file = new File(curfullPath);
	                     ZipOutputStream outZip = null;
						try {
							// Overwrites any older cache for this URL with a zip holding one entry
							// named file.txt, which readZipContent reads back.
							outZip = new ZipOutputStream(new FileOutputStream(curfullPath));
	                     ZipEntry newEntry = new ZipEntry("file.txt");
	                     outZip.putNextEntry(newEntry);
	                     outZip.write(resPonse.getBytes());
	                     outZip.closeEntry();
	                     outZip.finish();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (outZip != null) try { outZip.close(); } catch (IOException e) { e.printStackTrace(); }
						}
	                }
					utility.Log("","SavetoZipfile: "+curfullPath);
				}
			} 
 		}
		return resPonse;
    }	
    
    /**
     * Set once a trim has run, so each EsouParser trims at most once; calls that find fewer than
     * maxcache entries leave it false.
     */
    private boolean cleared=false;
    /**
     * Nothing is removed while the cache directory holds fewer than 80 entries.
     */
    private int maxcache=80;
    public void ClearCache(){
    	if(cleared==false){
            String strCacheFile="cache";  
        	File file = new File(config.getRecordPath()+"/"+strCacheFile);			
        	File[] subFile = file.listFiles();   
	        if (subFile==null ||(subFile!=null && subFile.length<maxcache)) {
	        	return ;
	        }
	        // FileTimeComparator sets the order, so it decides which files land past index 78 and
	        // get deleted.
	        Arrays.sort(subFile, new FileTimeComparator());
	        // Deletes each regular file from index maxcache-1 onward and keeps the first 79. With
	        // 100 entries, indices 79 to 99 (21 files) go. Subdirectories in that range stay.
	        for (int iFileLength = maxcache-1; iFileLength < subFile.length; iFileLength++) {
	            if (subFile[iFileLength] != null) {
	                if (subFile[iFileLength].isFile()) {
	                	long deltime= Math.abs(System.currentTimeMillis() - subFile[iFileLength].lastModified())/1000;
	                	utility.Log("","ClearCache "+subFile[iFileLength].getName()+" time:"+deltime);
	                	subFile[iFileLength].delete();
	                }
	            }
	        	
	        }
	        
	        cleared=true;
    	}
    	
    }
    public List InitEsouChater(Activity parent, String url){
   	    List mEsuoChapters=null;
    	// Attempts 0 and 1 may be served from the cache, and attempts 2 to 4 force a download, so
    	// a bad cached body gets replaced. If all five fail, the result is null or the last empty
    	// list.
    	for (int i=0;i<5;i++){
    		mEsuoChapters=_InitEsouChater(parent,url,i>=2);
    		if (mEsuoChapters!=null && mEsuoChapters.size()>0){
    			break;
    		}
    		
    	}
    	return mEsuoChapters;

    }
    
    public EsouChaterDataHandle.EsuoChaterItem InitEsouChaterData(Activity parent, String url){
    	EsouChaterDataHandle.EsuoChaterItem data=null;
    	for (int i=0;i<5;i++){
    		data=_InitEsouChaterData(parent,url,i>=2);
    		// Success needs non-empty content, not just a parsed item.
    		if (data!=null && data.content!=null && data.content.length()>0){
    			break;
    		}
    		
    	}
    	return data;

    }
    
    public List InitEsouTitle(Activity parent, String url){
   	    List mEsuoTitles=null;
    	// Search results never use the cache, so all five attempts go to the network.
    	for (int i=0;i<5;i++){
    		mEsuoTitles=_InitEsouTitle(parent,url);
    		if (mEsuoTitles!=null && mEsuoTitles.size()>0){
    			break;
    		}
    		
    	}
    	return mEsuoTitles;

    }

    public List _InitEsouChater(Activity parent, String url,boolean isForce){
    	List mEsuoChapters=null;
    	String response = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Used only when url is null.
			String strurl="http://api.easou.com/api/android/chapter_list.m?cid=eef_&nid=4159568&pageId=2&count=20&esid=ESID_PLACEHOLDER_2";
			if (url!=null){
				strurl= url;
			}
			response=fetchWithCache(strurl,isForce);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// A null response makes the StringReader constructor throw NullPointerException, which
			// the catch turns into a null result.
			StringReader stringReader = new StringReader(response);
			 InputSource input = new InputSource(stringReader);   
			 SAXParserFactory sf = SAXParserFactory.newInstance();  
			 sf.setNamespaceAware(true); // the handlers read localName
			 SAXParser sp = sf.newSAXParser();
			 XMLReader xmlreader=sp.getXMLReader();
			 // External general and parameter entities are not loaded while parsing.
			 xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 EsouChaterHandle handle = new EsouChaterHandle();
			 xmlreader.setContentHandler(handle);
			 xmlreader.parse(input);
			 // The handler's list is returned as it is; the loop only logs each chapter.
			 mEsuoChapters=handle.mEsuoChapters;
			 for (int  i=0;i< mEsuoChapters.size();i++){
				 EsouChaterHandle.EsuoChater er=(EsouChaterHandle.EsuoChater)mEsuoChapters.get(i);
				 utility.Log("", er.chapter_name+" sort:"+er.sort);
			 }
			
			
		} catch (Exception e) {
			// Any failure, from the network through parsing, yields null, so the loop in
			// InitEsouChater tries again.
			e.printStackTrace();
			mEsuoChapters=null;
		}
		return mEsuoChapters;
    }
    public EsouChaterDataHandle.EsuoChaterItem _InitEsouChaterData(Activity parent, String url,boolean isForce){
    	EsouChaterDataHandle.EsuoChaterItem mCurChapterData=null;
    	String response = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			String strurl="http://api.easou.com/api/android/chapter.m?cid=eef_&nid=4159568&sort=24&esid=ESID_PLACEHOLDER_2";
			if (url!=null){
				strurl= url;
			}
			
		
			response=fetchWithCache(strurl,isForce);
			DocumentBuilder db = dbf.newDocumentBuilder();
			StringReader stringReader = new StringReader(response);
			 InputSource input = new InputSource(stringReader);   
			 SAXParserFactory sf = SAXParserFactory.newInstance();  
			 sf.setNamespaceAware(true); // the handlers read localName
			 SAXParser sp = sf.newSAXParser();
			 XMLReader xmlreader=sp.getXMLReader();
			 xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 EsouChaterDataHandle handle = new EsouChaterDataHandle();
			 xmlreader.setContentHandler(handle);
			 xmlreader.parse(input);
			 mCurChapterData=handle.mCurChapterData;
			 
				 // If the handler produced no item, this line throws, and the catch returns null
				 // for InitEsouChaterData to retry.
				 utility.Log("", mCurChapterData.chapter_name+" sort:"+ mCurChapterData.content);
			 
			
			
		} catch (Exception e) {
			e.printStackTrace();
			mCurChapterData=null;
		}
		return mCurChapterData;
    }
    public List _InitEsouTitle(Activity parent, String url){
    	List mEsuoTitles=null;
    	String response = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			String strurl="http://api.easou.com/api/android/search.m?cid=eef_&word=%E8%A8%80%E6%83%85&type=2&pageId=1&count=10&esid=ESID_PLACEHOLDER";
			if (url!=null){
				strurl= url;
			}
			
			// Unlike the chapter requests, this goes around fetchWithCache.
			response=httputility.Instance().getHttpRes(strurl,false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			StringReader stringReader = new StringReader(response);
			 InputSource input = new InputSource(stringReader);   
			 SAXParserFactory sf = SAXParserFactory.newInstance();  
			 sf.setNamespaceAware(true); // the handlers read localName
			 SAXParser sp = sf.newSAXParser();
			 XMLReader xmlreader=sp.getXMLReader();
			 xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 EsouTitleHandle handle = new EsouTitleHandle();
			 xmlreader.setContentHandler(handle);
			 xmlreader.parse(input);
			 mEsuoTitles=handle.mEsuoTitles;
			 
			 
			 for (int  i=0;i< mEsuoTitles.size();i++){
				 EsuoTitle er=(EsuoTitle)mEsuoTitles.get(i);
				 utility.Log("", er.name+" gid:"+er.gid+" nid:"+er.nid);
			 }
			
			
		} catch (Exception e) {
			// Null here makes InitEsouTitle try again.
			e.printStackTrace();
    		mEsuoTitles=null;
		}
		return mEsuoTitles;
    }
    public String getChapterDataUrl(int sort,int nid){
 		String strurl="http://api.easou.com/api/android/chapter.m?cid="+"eef_"; 		
   		strurl+="&nid="+nid;
   		// For example, sort 24 and nid 4159568 give a query ending in nid=4159568&sort=24 before
   		// the esid field.
   		strurl+="&sort="+sort;
   		strurl+="&esid=ESID_PLACEHOLDER";
   		return strurl;
     }
    public String getChapterUrl(int start,int nums,int nid){
 		String strurl="http://api.easou.com/api/android/chapter_list.m?cid="+"eef_"; 		
 		strurl+="&nid="+nid;
 		// pageId is one-based: start 0 requests pageId=1 and start 2 requests pageId=3; nums
 		// becomes count.
 		strurl+="&pageId="+(start+1);
 		strurl+="&count="+nums;
 		strurl+="&esid=ESID_PLACEHOLDER"; 			
 		return strurl;
     }

    public String getDownLoadTxtUrl(int from,int to,int f,int gid){
    	// The f argument is sent as id, while the query field named f is always 5; from, to and
    	// gid pass through unchanged.
    	String postdata="from="+from+"&to="+to+"&f=5&a=&id="+f+"&gid="+gid;
    	String url="http://"+txtServer+"/td.do?";
	    url=url+postdata+"&nn=%25E5%25A5%2587%25E6%259C%25AF%25E8%2589%25B2%25E5%258C%25BB&t=1357&wver=a&button2=%E4%B8%8B%E8%BD%BD";
    	return url;
    }

	// the txt download server; tests and the start point it at the stand-in
	private static String txtServer = System.getProperty("dzwz.txtserver", "120.197.93.145:8080");
	private String DownloadUrlBase = "http://"+txtServer+"/td.do?";
    private String DownloadUrlSuffix = "&nn=%25E5%25A5%2587%25E6%259C%25AF%25E8%2589%25B2%25E5%258C%25BB&t=1357&wver=a&button2=%E4%B8%8B%E8%BD%BD";
    
	private String searchUrlPrefix="http://api.easou.com/api/android/search.m?cid=eef_";
	private String searchUrlSuffix= "&esid=ESID_PLACEHOLDER";
    public String getTitleUrl(EsHeadInfo headinfo,int pageId){
    	String count="20";
    	// headinfo.mStrUrl goes into the query as it is, so it must already be percent-encoded;
    	// the page size is fixed at 20, and attb=2 is always added.
    	String url=searchUrlPrefix+"&word="+headinfo.mStrUrl+"&type=2"+"&pageId="+pageId+"&count="+count+searchUrlSuffix;
    	url+="&attb=2";
    	return url;
    }
    
    public List getEsHeadinfos(){
    	// Fills the list only while it is empty, so repeated calls return the same 23 entries; a
    	// caller that empties the list causes a refill.
    	if (headInfos.size()<=0){
    		headInfos.add(new EsHeadInfo(this,"言情","%E8%A8%80%E6%83%85"));headInfos.add(new EsHeadInfo(this,"玄幻","%E7%8E%84%E5%B9%BB"));headInfos.add(new EsHeadInfo(this,"都市","%E9%83%BD%E5%B8%82"));headInfos.add(new EsHeadInfo(this,"武侠","%E6%AD%A6%E4%BE%A0"));
    		headInfos.add(new EsHeadInfo(this,"网游","%E7%BD%91%E6%B8%B8"));headInfos.add(new EsHeadInfo(this,"历史","%E5%8E%86%E5%8F%B2"));headInfos.add(new EsHeadInfo(this,"校园","%E6%A0%A1%E5%9B%AD"));headInfos.add(new EsHeadInfo(this,"灵异","%E7%81%B5%E5%BC%82"));
    		headInfos.add(new EsHeadInfo(this,"科幻","%E7%A7%91%E5%B9%BB"));headInfos.add(new EsHeadInfo(this,"剧情","%E5%89%A7%E6%83%85"));headInfos.add(new EsHeadInfo(this,"名著","%E5%90%8D%E8%91%97"));headInfos.add(new EsHeadInfo(this,"侦探","%E4%BE%A6%E6%8E%A2"));
    		headInfos.add(new EsHeadInfo(this,"经典","%E7%BB%8F%E5%85%B8"));headInfos.add(new EsHeadInfo(this,"教育","%E6%95%99%E8%82%B2"));headInfos.add(new EsHeadInfo(this,"财经","%E8%B4%A2%E7%BB%8F"));headInfos.add(new EsHeadInfo(this,"健康","%E5%81%A5%E5%BA%B7"));
    		headInfos.add(new EsHeadInfo(this,"纪实","%E7%BA%AA%E5%AE%9E"));headInfos.add(new EsHeadInfo(this,"短篇","%E7%9F%AD%E7%AF%87"));headInfos.add(new EsHeadInfo(this,"耽美","%E8%80%BD%E7%BE%8E"));headInfos.add(new EsHeadInfo(this,"哲学","%E5%93%B2%E5%AD%A6"));
    		headInfos.add(new EsHeadInfo(this,"笑话","%E7%AC%91%E8%AF%9D"));headInfos.add(new EsHeadInfo(this,"诗文","%E8%AF%97%E6%96%87"));
    		headInfos.add(new EsHeadInfo(this,"其他","%E5%85%B6%E4%BB%96"));
    	}
    	return headInfos;
    	
    	
    }
    

	/**
	 * Pairs a display title with the already-encoded search word that getTitleUrl puts into the
	 * request.
	 */
	public static class EsHeadInfo{
		private EsouParser parser;
		public  String mStrTitle ="";
		public  String mStrUrl ="";
		EsHeadInfo(EsouParser psr, String title, String Url) {
			parser = psr;
			mStrTitle = title;
			mStrUrl = Url;
		}
	}
}
