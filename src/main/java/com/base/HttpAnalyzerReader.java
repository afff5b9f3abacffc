/*
 * Crawls a reading site's digest pages and turns each one into a local chapter archive: fetchLinks
 * pulls the chapter links and titles from a listing page, extractChapter cuts the body text out of
 * each chapter page, and _Analyze saves every chapter as a zip .data file and a .txt file, with an
 * index.xml that lists them. initIndex writes a higher-level index.xml that points at those
 * per-city indexes. getChapterData serves a chapter to the player from the local zip cache and
 * falls back to a download that it then caches. baseDir is shared state: it is filled in lazily by
 * createDirectories, so a directory-ensuring call must run before any path is built from it.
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

public class HttpAnalyzerReader {
	private static HttpAnalyzerReader instance = null;
	private String baseDir = "";
	private String lineSeparator = "\r\n";
	
	/**
	 * Turns a number into a two-letter order key. Values above 100 are shifted down by 1995, so
	 * 2005 becomes 10. A single digit d gives "S" plus ('W' - d), so 3 gives "ST". Otherwise the
	 * tens digit is subtracted from 'S' and the units digit from 'W', so 10 gives "RW".
	 */
	private static String getOrder(int order) {
		int tmp = Math.abs(order);
		if (tmp > 100) tmp = tmp-1995;
		byte [] order0 = "W".getBytes();
		if ((tmp >= 0) && (tmp < 10)) {
			order0[0] =(byte) (order0[0] - tmp);
			String tmpstr = "S" + new String(order0);
			utility.Log("", "getOrderOf " + tmp + " " + tmpstr);
			return tmpstr;
		}

		int s = tmp / 10;
		int m = tmp % 10;
		
		order0 = "SW".getBytes();
		order0[0] =(byte) (order0[0] - s);
		order0[1] =(byte) (order0[1] - m);
		
		String tmpstr = new String(order0);
		utility.Log("", "getOrderOf " + m + " " + s + " " + tmpstr);
		return tmpstr;
	}
	
	/**
	 * Returns the text from the first occurrence of key up to an end mark, or null when key is
	 * absent or the span is under 10 characters. A null page gives "". The end mark starts at the
	 * last key. It moves to the last <P> if that lies more than 10 characters further on, then to
	 * the closing body tag if that lies more than 100 further on. Example: first <BR> at 500, last
	 * <BR> at 2000, last <P> at 2005 and </BODY> at 2050 give http[500, 2000). The checks around
	 * the H1 heading only log and never change the result.
	 */
	private static String extractChapter(String http, String key, String url) {
		String ret = null;
		if (http == null) {
			return "";
		}
		

		int nBegin = http.indexOf(key);
		int nBegin2 = http.indexOf("作者");
		int nBegin3 = http.indexOf("</H1>");
		if (nBegin > nBegin3 && nBegin3 >= 0) {
			String tmp = http.substring(nBegin3, nBegin);
			if (tmp.contains("，") || tmp.contains("。") ) {
				utility.Log("", "getDataOfChapter Error3 " + url + " " + tmp);
			}
			if ((nBegin> (nBegin3+170)) 
					&& nBegin> nBegin3) {
				tmp = http.substring(nBegin3, nBegin).replace("\r\n", "")
						.replace("\n", "");
				
				tmp = tmp.replace("</H1></TD></TR><TR><TD CLASS=\"tmain\"><TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\"><TR><TD WIDTH=\"20\"></TD><TD style=\"font-size:20px\">&nbsp;", "");
				if (tmp.length() >= 10) {
					utility.Log("", "getDataOfChapter begin nBegin>nBegin3 "
							+ tmp);
				}
				
			} 
		}
		int nEnd = nBegin;
		if (nEnd >= 0) {
	    int	nEnd2 = http.lastIndexOf(key);
	  	int nEnd3 = http.lastIndexOf("<P>");
	  	//最后一定是</BODY>或者</body>
    	int	nEnd4 = http.lastIndexOf("</BODY>");
    	// Falls back to the lowercase tag, so pages in either case are handled.
    	if (nEnd4 < 0) {
    		nEnd4 = http.lastIndexOf("</body>");
    	}
    	
		if ((nEnd3-nEnd2) > 10) {
			//普遍错误
			String tmp = http.substring(nEnd2, nEnd3);
			utility.Log("", "getDataOfChapter nEnd=nEnd2"
    					+ nEnd + " " + nEnd2 + url + " " + tmp);

			if (nEnd4 > nEnd3) {
	        	tmp = http.substring(nEnd3, nEnd4);
	        	tmp = tmp.replace("\r\n", "")
	        			.replace("\n", "").replace("<P>&nbsp;</P><TD WIDTH=\"20\"></TD></TR></TABLE>" +
	        					"</TD></TR></TABLE></DIV>","");
	        	if (tmp.length() > 5 ) {
			        utility.Log("", "getDataOfChapter nEnd=nEnd2 "
			        		+ tmp);
	        	}
        	}
    			
    		// From here on, the cut ends at the last <P> instead of the last key.
    		nEnd2 = nEnd3;
		}
			

    	if ((nEnd4 - nEnd2) > 100) {
    		String tmp = http.substring(nEnd2, nEnd4);
			utility.Log("", "getDataOfChapter nEnd=nEnd3"
					+ nEnd + " " + nEnd2 + url + " " + tmp);
    		nEnd2 = nEnd4;
    	}
    	if (nEnd2 >= (nEnd + 10)) {
    		if (nEnd4 > nEnd2) {
				String tmp = http.substring(nEnd2, nEnd4);
				if (tmp.contains("，") || tmp.contains("。") ) {
					utility.Log("", "getDataOfChapter Error4 " + url + " " + tmp);
				}
    		}
			ret = http.substring(nEnd, nEnd2);
			if (ret.length() < 200) {
				utility.Log("", "getDataOfChapter short " + url + " " + ret);
			}
			return ret;
    	}
    	// Reached when the chosen end is under 10 characters past the start. The result stays null
    	// and only a diagnostic is logged.
    	if ( (nEnd3 = http.lastIndexOf("<P>")) > nEnd) {
    		String tmp = http.substring(nEnd, nEnd3);
			utility.Log("", "getDataOfChapter error! <P>"
					+ nEnd + " " + nEnd3 + url + "  " + tmp);
    		return ret;
    	} 
		}

		
		utility.Log("", "getDataOfChapter error! " + url);
		return ret;
	}
	
	
	private void ensureDirectory(int province, int city) {
		createDirectories("" + province, "" + city);
	}
	
	/**
	 * mkdir creates only one level, so the base, province and city directories must be made in
	 * this order. baseDir is set on the first call to the sdcard directory plus "/dzwz" and is
	 * kept for later calls.
	 */
	private void createDirectories(String province, String city) {
		if ((baseDir == null) || (baseDir.length() <= 0)) {
			baseDir = config.getSdcardDir() + "/dzwz";
			File dir = new File(baseDir);
			if (dir.exists() && dir.isDirectory()) {

			} else {
				dir.mkdir();
			}	
		}
		

		File f = new File(baseDir + "/" + province);
		
		if (f.exists()
				&& f.isDirectory()) {

		} else {
			f.mkdir();
		}

		f = new File(baseDir + "/" + province + "/" + city);
		
		if (f.exists()
				&& f.isDirectory()) {

		} else {
			f.mkdir();
		}
	}
	
	
	/**
	 * Encodes to UTF-8 and decodes with the platform default charset. def is returned only if the
	 * UTF-8 encoding is unsupported.
	 */
	private static String toUtf8(String s1, String def) {
		String ret = def;
		try {
			byte[]  s = s1.getBytes("utf-8");
			ret = new String(s);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		  
        return ret;
	}
	
	/**
	 * Fetches the page and collects one entry per occurrence of key. The link runs up to the
	 * matching quote, and the title is the text inside the first tag of the anchor body. Returns
	 * an empty list when the download yields null.
	 */
	private List fetchLinks(String url, String key) {
		List list = new ArrayList();
		String ret = httputility.Instance().getHttpRes(url, false);
		int pos = 0, end = 0;
		if (ret != null) {
			while ((pos = ret.indexOf(key, pos)) >= 0) {
				// Skipping 6 characters passes over href and its opening quote, so value starts at
				// the address itself, and ends at the next quote of the key's kind.
				int start = pos+6;
				end = ret.indexOf(key.substring(5, 6), start);
				if (end < 0 ) {
					// The single quote is tried only when no such quote follows.
					end = ret.indexOf("'", start);
					if (end < 0 ) {
						break;
					}
				}
				String value = ret.substring(start, end);
				// Math.max keeps the slice valid when no </a> follows: it then becomes empty, and
				// the scan resumes at the closing quote.
				int iA = Math.max(ret.indexOf("</a>", end),end);
				String data = ret.substring(end, iA);
				
				String text = "";
				if (data != null && data.length()>0) {
					
					// Without a <span>, the search starts at offset 5 of the anchor body, so the
					// first tag after the quote supplies the text.
					int index = Math.max(0, data.indexOf("<span")) ;
					
					if (index >= 0) {
						index += 5;
						int index2 = data.indexOf(">", index);
						if (index2 >= 0) {
							index2 += 1;
							int index3 = data.indexOf("<", index2);						
							if (index3 >= 0) {
								text = data.substring(index2, index3);							
							}
						}
					}	
				}
				utility.Log("", text + " "
						+value);
				list.add(new ReaderEntry(this, value, text));
				pos = iA;
			}
		}
		return list;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	static public HttpAnalyzerReader instance() {
		if (instance == null) {
			instance = new HttpAnalyzerReader();
		}
		return instance;
	}


	/**
	 * Processes cities 1 to 30 of province ps. Each directory is created before _Analyze writes
	 * into it; pe is not read.
	 */
	public void Analyze(int ps, int pe) {

		for(int p = 1; p <= 30; p++) {
			utility.Log("", "Analyze " + ps
					+ " " + p);
			ensureDirectory(ps, p);
			_Analyze(ps, p);
			utility.Log("", "Analyze finish" + ps
					+ " " + p);
			};
	}
	
	/**
	 * Depends on baseDir having been set by an earlier ensureDirectory or createDirectories call.
	 * The city number is padded to two digits, so ps 2005 and pe 3 form the page id "200503".
	 */
	public void _Analyze(int ps, int pe) {

		int p = pe;
		String tmp = "" + p;
		if (tmp.length() <= 1) {
			tmp = "0" + tmp;
		}
		String url = "http://www.yiqireader.com/wenzhai/" 
				+ ps + tmp
				+ "/index.html";

		String path = ps + "/" + pe;
		List list = fetchLinks(url, "href=\"http://www.yiqireader.com/wenzhai/");
		// Listings without double-quoted digest links are scanned again for single-quoted links
		// under a different path.
		if (list == null || list.size() <= 0) {
			list = fetchLinks(url, "href='http://www.yiqireader.com/reader/");
			utility.Log("", "_Analyze " + list.size()
					+ " " + url);
		}
			
		StringBuffer items = new StringBuffer();
		items.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ lineSeparator);
		items.append("<provinces version=\"1.2\">" + lineSeparator);
		items.append("<province name=\"" + ps + "\" order=\""
				+ getOrder(ps) + "\" >" + lineSeparator);

		items.append("<city name=\"" + pe
				+ "\" type=\"1\" order=\"" + getOrder(pe) + "\" >"
				+ lineSeparator);
		// Chapters are numbered from 1 in listing order, and that number is the file name. Each
		// entry's key is fetched as the page URL, and its value becomes the title.
		for (int t = 0; t < list.size(); t++) {
			ReaderEntry re = (ReaderEntry)list.get(t);
			
			int chapter = (t+1);
			String filename = baseDir + "/"
					+ path + "/" + chapter;
			
			File f = new File(filename+".txt");
			if (f.isFile()) {
				long size = f.length();
			}
			
			String data = null;
			
			String ret = httputility.Instance().getHttpRes(re.key, false);
			String url1 = re.key;
			if (ret == null) {
				data = "";
			} else {
				String tmpData = null;
				// Uppercase <BR> breaks are tried before lowercase ones, and the chosen break tag
				// becomes CRLF. A null cut makes the chain move on to the next test.
				if (ret.contains("<BR>")
						&& (tmpData = extractChapter(ret, "<BR>", url1)) != null) {
					data = tmpData.replace("<BR>", "\r\n");
				} else if (ret.contains("<br>")
						&& (tmpData = extractChapter(ret, "<br>", url1)) != null) {
					data = tmpData.replace("<br>", "\r\n");
				} else {
					utility.Log("", "error getDataOfChapter ");
					data = "";
				}
			}		
			
			if (data == null || data.length() < 10) {
				utility.Log("", "getDataOfChapter Error url=" + re.key);
			}
			
			// Maps a fixed set of HTML entities to characters; note that &lt; and &gt; become
			// book-title brackets. Any & or # left over is only logged.
			data = data.replace("&#8217;", "’").replace("&#8230;", "…").replace("&#8212;", "—")
					.replace("&#8211;", "–").replace("&lt;", "《"). replace("&gt;", "》"). replace("&amp;", "&").
					replace("&nbsp;", " ").replace("&#215;", "×").replace("&ldquo;", "\"").replace("&rdquo;", "\"");

			
			if (data.contains("&")) {
				int iA = data.indexOf('&');
				utility.Log("", "getDataOfChapter &" + re.key + " "
						+ data.substring(iA, Math.min(iA + 9, data.length())));
			}
			
			if (data.contains("#")) {
				int iA = data.indexOf('#');
				utility.Log("", "getDataOfChapter #" + re.key + " "
						+ data.substring(iA, Math.min(iA + 8, data.length())));
			}
			
			if (data != null) {
				if (data != null) {
					baseutil.SavetoZipfile(data, filename + ".data", "");
					baseutil.saveTxtFile(null, filename + ".txt",
							data);
				}

				// Each chapter entry refers to its .data file by a path under xml/ that repeats
				// the local province/city layout.
				items.append("<video name=\"" + TextUtils.htmlEncode(toUtf8(re.value, "" + chapter)) + "\" >"
						+ this.lineSeparator);
				items.append("<url>" + "xml/" + path +"/" + chapter
						+ ".data" + "</url>" + this.lineSeparator);
				items.append("</video>" + lineSeparator);
			}


		}
	
		items.append("</city>" + lineSeparator);
		items.append("</province>" + lineSeparator);
		items.append("</provinces>" + lineSeparator);
		String str = items.toString();

		baseutil.saveTxtFile(null, baseDir + "/" + path + "/index.xml",
				str);

	}

	/**
	 * Builds a cache path of baseDir/province/city/ plus the last URL segment, or the MD5 of the
	 * URL when it has no slash. Example: the relative URL "xml/2005/3/1.data" already contains
	 * xml/, so only "/" is added after the server, and the cache file is .../1.data. A non-empty
	 * cached file is read back from zip. Otherwise the chapter is downloaded and saved zipped
	 * under the same name.
	 */
	public String getChapterData(TitleInfo entry) {
		String ret = null;

		createDirectories(entry.mStrProvince, entry.mStrCity);
		String dir = entry.mStrProvince + "/" + entry.mStrCity;
		String filename = baseDir + "/" + dir + "/";

		String host = mainActivity.s_strServer;
		String linkurl = entry.mStrUrl;
		if (!linkurl.contains("xml/")) {
			host = host + "/xml/";
		}

		if (linkurl.indexOf("/") != 0) {
			host = host + "/";
		}

		if (!linkurl.contains("http:")) {
			linkurl = host + linkurl;
		}

		int index = linkurl.lastIndexOf("/");
		if (index >= 0) {
			filename += linkurl.substring(index + 1);
		} else {
			try {
				filename += MD5.MD5Encode(linkurl);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		}

		File f = null;
		if (filename != null && ((f = new File(filename)) != null)
				&& f.isFile() && f.length() > 0) {
			ret = baseutil.getStrFromZipFile(filename);
			utility.Log("","getStrFromZipFile:"+(ret!= null?ret.length():0));
		}

		if (ret == null) {
			// .data files are fetched through _getHttpRes, while other links use the plain page
			// fetch.
			if (linkurl.endsWith(".data")) {
				try {
					ret = httputility.Instance()._getHttpRes(linkurl, true, "", false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ret = httputility.Instance().getHttpRes(linkurl, false);
			}

			if (ret == null) {
				ret = null;
			} else {
				if (filename != null) {
					baseutil.SavetoZipfile(ret, filename, "");
					utility.Log("", "SavetoZipfile: " + filename);
				}
			}
		}

		return ret;
	}

	/**
	 * Writes one province index for each year from 2000 to 2012, creating only city 1's directory
	 * for each.
	 */
	public void initIndex() {

		for(int p = 2000; p <= 2012; p++) {
			initIndex(p, 1);
			};
	}
	
	/**
	 * Writes baseDir/ps/index.xml with 47 city entries. Each entry points to ps/t/index.xml, the
	 * file that _Analyze writes for that city.
	 */
	public void initIndex(int ps, int pe) {
		ensureDirectory(ps, pe);
		StringBuffer items = new StringBuffer();
		items.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ lineSeparator);
		items.append("<provinces version=\"1.2\">" + lineSeparator);
		items.append("<province name=\"" + ps + "\" order=\""
				+ getOrder(ps) + "\" >" + lineSeparator);
		
		String path = "" + ps;
		for (int t = 1; t <= 47; t ++) {
			items.append("<city name=\"" + t
					+ "\" type=\"1\" order=\"" + getOrder(t) + "\" >"
					+ lineSeparator);
			items.append("<video name=\"" + "# " + ps + "_" + t + "\" >"
					+ this.lineSeparator);
			items.append("<url>" + path +"/" + t+ "/index.xml" + "</url>" + this.lineSeparator);
			items.append("</video>" + lineSeparator);			
			items.append("</city>" + lineSeparator);
		}
	
		items.append("</province>" + lineSeparator);
		items.append("</provinces>" + lineSeparator);
		String str = items.toString();

		baseutil.saveTxtFile(null, baseDir + "/" + path + "/index.xml",
				str);
		
	}


}
