/*
 * Crawls an article site one province and city number at a time and turns each page into files a
 * player reads. Analyze walks cities 1 to 30 and creates their folders. _Analyze fetches each
 * city's index page, collects article links with parseLinks and pulls each article's text with
 * extractText and extractChapter. It writes a zipped .data file and a .txt copy per article, plus
 * an index.xml that lists them, and initIndex writes the province-level index.xml that points at
 * those city indexes. IsFinish and getChapterData map a TitleInfo URL to the same local path, so
 * IsFinish reports what getChapterData would serve from its cache before that method falls back to
 * the network.
 */
package com.base;

import android.text.TextUtils;

import com.norrira.MD5;
import com.ts.player.TitleInfo;
import com.ts.player.config;
import com.ts.player.httputility;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class HttpAnalyzer {
	
	
	/**
	 * Shared instance handed out by instance(), created on the first call.
	 */
	private static HttpAnalyzer instance = null;
	/**
	 * Root folder for every generated file; it stays empty until makeDirs sets it to the sdcard
	 * directory plus a fixed subfolder, and _Analyze and initIndex build all their paths from it.
	 */
	private String baseDir = "";
	/**
	 * CRLF ending appended after each element of the generated index XML files.
	 */
	private String lineSeparator = "\r\n" ;
	public HttpAnalyzer() {
	}
	
	// Builds a two-letter sort key from an id; ids above 100 are treated as years and offset by 1995.
	private static String orderCode

	(int nId)
	{
		// Worked examples: nId 3 gives 'W'-3, so "ST"; nId 2005 becomes 10 and gives 'S'-1 and
		// 'W'-0, so "RW"; nId 47 gives "OP". Bigger numbers give smaller letters, so for values 0
		// to 99 an ascending sort of the keys lists higher numbers first.
		int nNum = Math.abs
		(nId);
		if (nNum > 100)
		nNum -= 1995;
		
		byte abyOffset[] =
		new byte[10];
		abyOffset =
		"W".getBytes();
		String strOrder = "";
		
		if (nNum >= 0 && nNum < 10) {
		abyOffset[0] -= nNum;
		strOrder = "S" + new String

		(abyOffset);
		utility.Log

		("", "getOrderOf "+nNum+" "+strOrder);
		}
		else
		{
		// The tens digit lowers 'S' and the units digit lowers 'W', so a tens digit of 0 keeps the
		// same leading 'S' as the single-digit branch.
		int nFirst = nNum / 10;
		int nSecond = nNum % 10;
		
		
		byte abyOffset2[] =
		new byte[10];
		abyOffset2 =
		"SW".getBytes();
		abyOffset2[0] -= nFirst;
		abyOffset2[1] -= nSecond;
		
		strOrder = new String

		(abyOffset2);
		utility.Log

		("", "getOrderOf "+nSecond+" "+nFirst+" "+strOrder);
		}
		
		return
		strOrder;
		}
	
	// Cuts the chapter body out of the page, from the first to the last occurrence of the line-break tag.
	private static String extractChapter(String  strOrg, String tagBegin, String strKey) {
		// Stays null unless a usable range is found, so a non-null page without one returns null
		// and extractText moves on to its next attempt; only a null page yields an empty string.
		String strData = null;
		if (strOrg == null)
		strData = "";
		else {
		int nBegin = strOrg.indexOf(tagBegin);
		int nBegin2 = strOrg.indexOf("作者");
		int nBegin3 = strOrg.indexOf("</H1>");
		// Diagnostic only: logs when the text between the closing </H1> and the first break looks
		// like prose (it has Chinese commas or full stops) and would be left out of the result;
		// the range is not changed here.
		if (nBegin > nBegin3 && nBegin >= 0 && nBegin3 >= 0){
		String strLine = strOrg.substring(nBegin3, nBegin);
		if (strLine.contains("，") || strLine.contains("。"))
		utility.Log("", "getDataOfChapter Error3 "+strKey+" "+strLine);
		if (nBegin > nBegin3 + 170) {
		if (nBegin > nBegin3)
		{
		String strLine2 = strOrg.substring(nBegin3, nBegin).replace

		("\r\n", "").replace("\n", "");
		strLine2 = strLine2.replace("</H1></TD></TR><TR><TD CLASS=\"tmain\"><TABLE WIDTH=\"100%\" BORDER=\"0\" "
		+ "CELLPADDING=\"0\" CELLSPACING=\"0\"><TR><TD WIDTH=\"20\"></TD>"
		+ "<TD style=\"font-size:20px\">&nbsp;", "");
		if (strLine2.length() >= 10)
		utility.Log("", "getDataOfChapter begin nBegin>nBegin3 "+ strLine2);
		
		}
		}
		}
		// The chapter starts at the first break tag, which stays in the result and later becomes a
		// newline.
		int nStart = nBegin;
		if (nStart >= 0) {
		// End candidates are the last break tag, the last <P> and the body close tag in either
		// case.
		int nEnd2 = strOrg.lastIndexOf(tagBegin);
		int nEnd3 = strOrg.lastIndexOf("<P>");
		int nEnd4 = strOrg.lastIndexOf("</BODY>");
		if (nEnd4 < 0)
		nEnd4 = strOrg.lastIndexOf("</body>");
		int nEnd = nEnd3;
		// The last <P> becomes the end only when it lies more than 10 characters past the last
		// break; otherwise the last break does. With no <P>, nEnd3 is -1, this test fails and the
		// last break is chosen.
		if (nEnd3 - nEnd2 > 10) {
		utility.Log ("", "getDataOfChapter nEnd=nEnd2"+ nStart+" "+nEnd2+ strKey+" "+strOrg.substring(nEnd2, nEnd3));
		if (nEnd4 > nEnd3) {
		String strLine3 = strOrg.substring(nEnd3, nEnd4).replace("\r\n", "").replace("\n","");
		strLine3 = strLine3.replace("<P>&nbsp;</P><TD WIDTH=\"20\"></TD></TR></TABLE></TD></TR>"+
		"</TABLE></DIV>", "");
		if (strLine3.length() > 5){
		utility.Log("", "getDataOfChapter nEnd=nEnd2 "+ strLine3);
		}
		
		}
		} else {
		nEnd = nEnd2;
		}
		// Example: first <BR> at 500, last <BR> at 3000, last <P> at 3005 and </BODY> at 3050 give
		// end 3000 and the chapter [500, 3000); with </BODY> at 3200 more than 100 characters
		// remain, so the end moves to 3200. A page with no body close has nEnd4 -1 and never
		// extends.
		if (nEnd4 - nEnd > 100){
		utility.Log("", "getDataOfChapter nEnd=nEnd3"+ nStart+ " "+ nEnd+ strKey+" "+strOrg.substring(nEnd, nEnd4));
		nEnd = nEnd4;
		}
		// A range shorter than 10 characters is rejected.
		if (nEnd >= nStart + 10) {
		if (nEnd4 > nEnd){
		String strLine5 = strOrg.substring(nEnd, nEnd4);
		if (strLine5.contains("，") || strLine5.contains("。")){
		utility.Log("", "getDataOfChapter Error4 "+strKey+" "+strLine5);
		}
		}
		strData = strOrg.substring(nStart, nEnd);
		if (strData.length() < 200){
		utility.Log("", "getDataOfChapter short "+strKey+" "+strData);
		}
		return strData;
		}
		// For a rejected range, both exits below return the still-null strData and differ only in
		// what they log.
		int nEnd5 = strOrg.lastIndexOf("<P>");
		if (nEnd5 > nStart){
		utility.Log("", "getDataOfChapter error! <P>"+nStart+" "+ nEnd5+strKey+"  "
		+strOrg.substring(nStart, nEnd5));
		return strData;
		}
		}
		utility.Log("", "getDataOfChapter error! "+strKey);
		
		}
		return
		strData;
		}
		
		private void makeDirsFor(int nProvince, int nCity) {
			makeDirs(""+ nProvince, ""+ nCity);
			}
			
		
			
			/**
			 * Creates the base, province and city folders one level at a time, parent before
			 * child, because mkdir makes only the last level; the base path is fixed on the first
			 * call and kept for the life of the instance.
			 */
			private void makeDirs(String strProvince, String strCity) {
			if (baseDir == null || baseDir.length() <= 0) {
			baseDir = config.getSdcardDir();		
			baseDir += "/dzwz";
			File file = new File(baseDir);
			if (!file.exists() || !file.isDirectory()){
			file.mkdir();
			}
			}
			File file = new File(baseDir + "/"+ strProvince);
			if (!file.exists() || !file.isDirectory()){
			file.mkdir();
			}
			file = new File(baseDir + "/"+ strProvince+ "/"+ strCity);
			if (!file.exists() || !file.isDirectory()){
			file.mkdir();
			}
			}
			/**
			 * Encodes as UTF-8 and decodes with the platform default charset, so the text comes
			 * back unchanged where that default is UTF-8; strOrg is returned only if UTF-8 is
			 * unsupported.
			 */
			private static String toUtf8(String str, String strOrg) {
				String strDstValue = strOrg;
				try {
				byte[] bytes = str.getBytes
				("utf-8");
				strDstValue = new String

				(bytes);
				} catch (UnsupportedEncodingException e) {
				e.printStackTrace
				();
				}
				return
				strDstValue;
				}
				
			
			/**
			 * Tries the uppercase break tag first, then the lowercase one, and turns breaks into
			 * newlines; a null from extractChapter falls through to the next attempt and finally
			 * to the tag-stripping scan. A null page returns an empty string.
			 */
			private static String extractText
			(String strData, String strKey) {
				// Extract text from html code
				String strRet = "";
				if (strData != null)
				{
				
				if (strData.contains("<BR>")) {
				strRet = extractChapter(strData, "<BR>", strKey);
				if (strRet != null)
				return
				strRet.replace("<BR>", "\n");
				}
				if (strData.contains("<br>")) {
				strRet = extractChapter(strData, "<br>", strKey);
				if (strRet != null)
				return
				strRet.replace("<br>", "\n");
				}
				// Remove some unnecessary tags.
				String strClean = strData.replace("<br>", "\n");
				strClean = strClean.replace("<BR>", "\n");
				strClean = strClean.replace("<br/>", "\n");
				strClean = strClean.replace("<p>", "\n");
				strClean = strClean.replace("<P>", "\n");
				
				// The scan picks one run of text between a '>' and the next '<', and text before
				// the first '>' is never considered. The first run containing "。" wins and is
				// never replaced; before that, a run replaces the current pick when it contains
				// "。", is at least as long, or the current pick contains "font-size:".
				strRet = "";
				int nBegin = 0;
				int nEnd = 0;
				// Example: for "<b>Hello</b><i>好。</i><u>much longer text</u>" the runs are "Hello"
				// (taken, since the pick is empty), "" (shorter, skipped), "好。" (taken, it has a
				// full stop), then "" and "much longer text" (ignored, a full stop is already
				// held), so the result is "好。".
				for (; nBegin < strClean.length(); nBegin = nEnd + 1) {
				int nBegin2 = strClean.indexOf

				('>', nBegin);
				if (nBegin2 < 0)
				{
				break;
				}
				nBegin = nBegin2 + 1;
				nEnd = strClean.indexOf

				('<', nBegin);
				// With no '<' after the last '>', the scan ends, so text after the final tag is
				// ignored.
				if (nBegin >= 0 && nEnd >= 0) {
				if (strRet.length() <= nEnd - nBegin
				|| !strRet.contains("。")) {
				String strText = strClean.substring

				(nBegin, nEnd);
				if (strRet.contains("。")
				|| !strText.contains("。")) {
				if (!strRet.contains("。")
				&& strText.contains("。")) {
				strRet = strText;
				} else if (!strRet.contains("。")
				&& strRet.length() <= nEnd - nBegin) {
				strRet = strText;
				} else if (strRet.contains("font-size:")
				&& !strRet.contains("。")) {
				strRet = strText;
				}
				} else {
				strRet = strText;
				}
				}
				} else {
				break;
				}
				}
				// Logged whenever the fallback scan runs.
				utility.Log("", "error getDataOfChapter " +
				strRet);
				}
				
				return
				strRet;
				}
				
				/**
				 * Fetches the page once and returns one AnalyzerEntry for each occurrence of
				 * strKey, in page order with repeats kept; a failed fetch gives an empty list, not
				 * null.
				 */
				private List parseLinks

				(String strUrl, String strKey) {
				List listLinks
				= new ArrayList

				();
				
				/* read from network */
				String strHttpRes =
				httputility.Instance().getHttpRes( strUrl, false);
				
				if (strHttpRes == null)
				{
				
				return
				listLinks;
				}
				else {
				int nPos = 0;
				while ((nPos = strHttpRes.indexOf( strKey, nPos)) >= 0) {
				
				// Skips the six characters of href=" or href=', so strLink keeps the rest of
				// strKey; strKey must start with one of those, and its quote ends the link.
				int nUrlBegin = nPos + 6;
				// The quote character at index 5 of strKey closes the URL, and a single quote is
				// the fallback.
				int nUrlEnd = strHttpRes.indexOf

				(strKey.substring(5, 6), nUrlBegin);
				if (nUrlEnd < 0)
				nUrlEnd = strHttpRes.indexOf

				("'", nUrlBegin);
				// An unterminated URL stops the scan, and the links found so far are kept.
				if (nUrlEnd < 0)
				break;
				String strLink = strHttpRes.substring

				(nUrlBegin, nUrlEnd);
				// The title text runs from the closing quote to the next </a>. Without one,
				// indexOf returns -1 and max() moves nPos to nUrlEnd, so the title is empty and
				// the next search still advances past this link.
				nPos = strHttpRes.indexOf

				("</a>", nUrlEnd);
				nPos =
				Math.max
				(nPos, nUrlEnd);
				
				
				String strTitle = strHttpRes.substring

				(nUrlEnd, nPos);
				if (strTitle != null
				&& strTitle.length() > 0) {
				int nTitlePos = strTitle.indexOf

				("<span");
				
				// Without a <span, max() turns -1 into 0, so the first '>' found is the one that
				// closes the <a> tag. Example: for the text '">Story' the part after '>' is
				// "Story", and with no '<' left, substring(nUrlBegin) takes the rest.
				nTitlePos =
				Math.max
				(0, nTitlePos);
				if (nTitlePos >= 0) {
				nTitlePos = strTitle.indexOf

				(">", nTitlePos);
				if (nTitlePos >= 0) {
				nUrlBegin = nTitlePos + 1;
				nUrlEnd = strTitle.indexOf

				("<", nUrlBegin);
				if (nUrlBegin < nUrlEnd) {
				strTitle = strTitle.substring

				(nUrlBegin, nUrlEnd);
				} else {
				strTitle = strTitle.substring

				(nUrlBegin);
				}
				} else {
				strTitle = "";
				}
				} else {
				strTitle = "";
				}
				} else {
				strTitle = "";
				}
				utility.Log("", strTitle +" "+ strLink);
				// _Analyze reads the link back as entry.key and the title as entry.value.
				listLinks.add
				((new AnalyzerEntry

				( this, strLink, strTitle)));
				}
				}
				return
				listLinks;
				}
				

				/**
				 * Lazily creates the shared instance; because baseDir lives on the instance, the
				 * root set through it is reused by later calls.
				 */
				public static HttpAnalyzer instance() {
					if (instance == null) {
						instance = new HttpAnalyzer();
					}
					return instance;
				}
				
				/**
				 * Runs cities 1 to 30 in order. makeDirsFor must come before each _Analyze because
				 * it creates the folders and, on its first call, sets the baseDir that _Analyze
				 * builds its paths from.
				 */
				public void Analyze(int nProvince, int nCity) {
					for (int i = 1; i <= 30; i++) {
						utility.Log("", "Analyze "+nProvince+" "+i);
						makeDirsFor(nProvince, i);
						_Analyze(nProvince, i);
						utility.Log("", "Analyze finish"+nProvince+" "+i);
						}
						}
						/**
						 * Resolves the URL and the local path with the same steps as
						 * getChapterData and returns true only for a non-empty regular file there,
						 * so it tells whether getChapterData would answer from its cache. A null
						 * info or city gives false.
						 */
						public boolean IsFinish(TitleInfo info) {
						String strFileName = null;
						if (info != null && info.mStrCity != null){
							makeDirs(info.mStrProvince, info.mStrCity);
							String strDir = info.mStrProvince +"/"+ info.mStrCity;
							strFileName = strDir+"/";
							strFileName =baseDir+"/"+ strFileName;
							String strServer = mainActivity.s_strServer;
							String strUrl = info.mStrUrl;
							boolean bXml = strUrl.contains("xml/");
							if (!bXml)
							strServer +="/xml/";
							if (strUrl.indexOf("/") != 0)
							strServer += "/";
							if (!strUrl.contains("http:"))
							strUrl = strServer + strUrl;
							
							int nChapterIndex = strUrl.lastIndexOf("/");
							if (nChapterIndex >= 0) {
							nChapterIndex++;
							strFileName += strUrl.substring(nChapterIndex);
							} else{
							// The MD5 of the URL names the file only when the URL has no slash at
							// all.
							try {
							strFileName += MD5.MD5Encode(strUrl);
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
								}
								}
								
								if (strFileName != null){
									File file = new File(strFileName);
									if (file.isFile()){
										long nFileSize = file.length();
										if (nFileSize > 0){
											return true;
										} 
									}
								}
							}
							return false;
							}
							
							/**
							 * Builds one city's index: it fetches the index page and turns each
							 * linked article into a .data file, a .txt file and an index.xml
							 * entry. It reads baseDir without setting it, so makeDirsFor has to
							 * run first, as Analyze does.
							 */
							public void _Analyze (int nProvince, int nCity) {
							String strCity = "" + nCity;
							// The city is padded to two digits for the page URL only; for example,
							// province 2005 and city 3 give the segment 200503, while the local
							// folder stays 2005/3.
							if (strCity.length() <= 1)
							strCity = "0"+ strCity;
							String strUrl = "http://www.yiqireader.com/wenzhai/"+ nProvince + strCity+"/index.html";
							String strDirName = nProvince + "/" + nCity;
							
							List listLinks = parseLinks(strUrl,"href=\"http://www.yiqireader.com/wenzhai/");
							
							// The single-quoted form of the key is tried only when the
							// double-quoted pass finds no links.
							if (listLinks == null || listLinks.size() <= 0){
								listLinks = parseLinks(strUrl,"href='http://www.yiqireader.com/wenzhai/");
							utility.Log("", "_Analyze "+listLinks.size()+" "+strUrl);
							}
							StringBuffer strXml = new StringBuffer();
							strXml.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + lineSeparator );
							strXml.append ("<provinces version=\"1.2\">" + lineSeparator);
							strXml.append ( "<province name=\""+nProvince+ "\" order=\""+ orderCode(nProvince)+ "\" >" + lineSeparator);
							strXml.append( "<city name=\""+ nCity+"\" type=\"1\" order=\""+ orderCode(nCity)+ "\" >"+ lineSeparator);
							for ( int i = 0; i < listLinks.size(); i++){
							AnalyzerEntry entry = (AnalyzerEntry)listLinks.get(i);
							int nXmlIndex = i + 1;
							if (entry == null || entry.key == null)
							continue;
							String strTitle = null;
							String strChapterUrl = entry.key;
							// The file name is the URL's last segment without its extension, so
							// .../200503/12.html gives 12; otherwise the 1-based list position is
							// used.
							int nBeginIndex = strChapterUrl.lastIndexOf ('/');
							int nEndIndex = strChapterUrl.lastIndexOf('.');
							if (nBeginIndex > 0 && nEndIndex > 0 && nEndIndex > nBeginIndex){
							nBeginIndex++;
							strTitle = strChapterUrl.substring(nBeginIndex, nEndIndex);
							}
							if (strTitle == null)
							strTitle = ""+ nXmlIndex;
							
							String strFileName = baseDir +"/"+ strDirName+"/"+ strTitle;
							utility.Log("", "AlayzeTitle "+strFileName+" "+ entry.key);
							File dataFile = new File( strFileName + ".txt");
							if (dataFile.isFile()){
							dataFile.length();
							}
							String strHttpRes =httputility.Instance().getHttpRes(entry.key, false);
							String strData = extractText( strHttpRes, entry.key);
							if (strData == null || strData.length() < 10){
							utility.Log("", "getDataOfChapter Error url="+ entry.key);
							}
							
							strData = strData.replace("&#8217;", "’");
							strData = strData.replace("&#8230;", "…");
							strData = strData.replace("&#8212;", "—");
							strData = strData.replace("&#8211;", "–");
							// Escaped angle brackets become the book-title marks 《 and 》 rather
							// than < and >.
							strData = strData.replace("&lt;","《");
							strData = strData.replace("&gt;", "》");
							// "&amp;" is decoded after "&lt;" and "&gt;", so an escaped "&amp;lt;"
							// ends as "&lt;" rather than being decoded twice.
							strData = strData.replace("&amp;", "&");
							strData = strData.replace("&nbsp;", " ");
							strData = strData.replace("&#215;", "×");
							strData = strData.replace("&ldquo;", "\"");
							strData = strData.replace("&rdquo;", "\"");
							
							// A leftover '&' or '#' suggests an entity this table doesn't cover,
							// so up to 9 or 8 characters starting at it are logged.
							boolean bLeft =strData.contains("&");
							if (bLeft){
							int nLeft = strData.indexOf('&');
							utility.Log("", "getDataOfChapter &"+ entry.key+" "+strData.substring(nLeft,Math.min(nLeft + 9, strData.length())));
							}
							bLeft = strData.contains("#");
							if (bLeft){
							int nLeft = strData.indexOf('#');
							utility.Log("", "getDataOfChapter #"+ entry.key+ " "+ strData.substring(nLeft, Math.min(nLeft + 8, strData.length()) ));
							}
							if (strData != null){
							if (strData != null){
							// Both files share strFileName: the zipped .data file is the one the
							// index points to, and the .txt holds a plain copy.
							baseutil.SavetoZipfile(strData,((strFileName + ".data")), "");
							baseutil.saveTxtFile(null,(strFileName + ".txt"),strData);
							// The title passes through toUtf8 and then HTML escaping, so quotes
							// and ampersands are escaped inside the attribute; the file title is
							// the fallback only if UTF-8 is unsupported.
							strXml.append(( "<video name=\""+ TextUtils.htmlEncode(toUtf8( entry.value,""+ strTitle))+	 "\" >"+ lineSeparator));
							strXml.append(( "<url>xml/"+ strDirName +
							"/"+ strTitle+ ".data</url>"+ lineSeparator));
							strXml.append(( "</video>" + lineSeparator));
							} 
							}
							}
							strXml.append("</city>" + lineSeparator);
							strXml.append("</province>" + lineSeparator);
							strXml.append("</provinces>" + lineSeparator);
							
							// Saved as baseDir/province/city/index.xml, which is the path
							// initIndex lists for each city.
							String strXmlIndex = strXml.toString();
							String strXmlFile = baseDir +"/"+ strDirName + "/index.xml";
							baseutil.saveTxtFile(null, strXmlFile, strXmlIndex);
							}
							
							/**
							 * Returns a chapter's text, preferring the zipped cache at the path
							 * IsFinish checks and falling back to the network. A fetched result is
							 * cached under that same name, and null means every source failed.
							 */
							public String getChapterData(TitleInfo info) {
							makeDirs(info.mStrProvince, info.mStrCity);
							String strDir = info.mStrProvince +"/"+ info.mStrCity;
							String strFileName = baseDir+"/"+strDir+"/";
							String strServer = mainActivity.s_strServer;
							String strUrl = info.mStrUrl;
							boolean bXml = strUrl.contains("xml/");
							if (!bXml)
							strServer +="/xml/";
							if (strUrl.indexOf("/") != 0)
							strServer +="/";
							if (!strUrl.contains("http:"))
							strUrl = strServer + strUrl;
							
							int nChapterIndex = strUrl.lastIndexOf("/");
							if (nChapterIndex >= 0) {
							nChapterIndex++;
							strFileName += strUrl.substring(nChapterIndex);
							} else{
							try {
							strFileName += MD5.MD5Encode(strUrl);
							} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
							} 
							}
							
							String strRes =null;
							if (strFileName != null){
							File file = new File(strFileName);
							if (file.isFile()){
							long nFileSize = file.length();
							if (nFileSize > 0){
							// A cache read that yields null drops through to the network fetch
							// below.
							strRes =baseutil.getStrFromZipFile(strFileName);
							utility.Log("", "getStrFromZipFile:"+( strRes != null? strRes.length() : 0));
							}
							}
							}
							if (strRes == null){
							// URLs ending in .data get up to three attempts with a 500 ms pause
							// after each empty or failed one, stopping at the first non-empty
							// result; an interrupt during the pause is ignored. Other URLs get a
							// single plain fetch.
							if (strUrl.endsWith(".data")){
							for ( int i = 0; i < 3; i++){
							try {
							strRes =httputility.Instance()._getHttpRes(strUrl,true,"",false);
							utility.Log("", "_getHttpRes:"+ i
							+" "+(strRes != null?strRes.length() : 0)+ " "+ strUrl);
							} catch (IOException e) {
							e.printStackTrace();
							utility.Log("", "_getHttpRes: error "+ strUrl);
							}
							if (strRes != null && strRes.length() > 0){
							break;
							}
							else {
							try {
								Thread.sleep(500);
								} catch (InterruptedException e) {
								}
								}
								}
								} else {
								strRes =httputility.Instance().getHttpRes(strUrl, false);
								}
								if (strRes != null){
									if (strFileName != null){
									// The cache file gets no extension, so it matches the name
									// read above and the next call is served locally.
									baseutil.SavetoZipfile(strRes, strFileName, "");
									utility.Log("", "SavetoZipfile: "+ strFileName);
								} 
								} else{
								strRes=null;
								}
								}
								
								return
								strRes;
								}
								
								/**
								 * Writes the province-level index for 2000 through 2012 inclusive,
								 * creating each province's city-1 folder on the way.
								 */
								public void initIndex() {
								for (int nProvince = 2000; nProvince <= 2012; nProvince++) {
								initIndex(nProvince, 1);
								}
								}
								
								/**
								 * nCity only selects which city folder makeDirsFor creates, and
								 * running makeDirsFor first also sets baseDir. The index always
								 * lists cities 1 to 47, each as one entry named "# province_city"
								 * that points at province/city/index.xml, and it is saved as
								 * baseDir/province/index.xml. Example order codes: province 2012
								 * gives "RP" and city 47 gives "OP".
								 */
								public void initIndex(int nProvince, int nCity) {
								makeDirsFor(nProvince, nCity);
								StringBuffer strXml = new StringBuffer();
								strXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + lineSeparator);
								strXml.append("<provinces version=\"1.2\">" + lineSeparator);
								strXml.append("<province name=\"" + nProvince + "\" order=\""+ orderCode(nProvince)	+ "\" >" + lineSeparator);
								
								String strDirName = nProvince+"" ;
								for (int i = 1; i <= 47; i++) {
								strXml.append("<city name=\""+ i+ "\" type=\"1\" order=\""+orderCode(i) + "\" >"+ lineSeparator);
								strXml.append("<video name=\"# "+nProvince+ "_" + i + "\" >"+ lineSeparator);
								strXml.append("<url>"+ strDirName+ "/"+ i	+ "/index.xml</url>"+ lineSeparator);
								strXml.append("</video>"+ lineSeparator);
								strXml.append("</city>"+ lineSeparator);
								}
								strXml.append("</province>" + lineSeparator);
								strXml.append("</provinces>" + lineSeparator);
								
								String strXmlIndex = strXml.toString();
								String strXmlFile = baseDir+"/"+ strDirName+ "/index.xml";
								baseutil.saveTxtFile(null, strXmlFile, strXmlIndex);
								}

}
