/*
 * Fetches text resources for the player and pulls video stream links out of pages. getHttpRes is
 * the main entry: for files under the server root it tries a zipped companion file first, then the
 * plain URL, then a zip bundled in the app's assets. _getHttpRes picks either HttpURLConnection or
 * a hand-built HTTP/1.0 request over a raw socket, based on the host. Zipped bodies go through
 * getStringFromZip, and other bodies are decoded with the charset named in an encoding attribute.
 * getVideoSrcFromUrl scans a fetched page's href values for rtsp links and sorts them into two
 * caller buffers.
 */
package com.ts.player;

import android.util.Log;

import com.melritix.ChapterReaderActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class httputility {

	/**
	 * Runs once when the class is first initialized, so the native library behind getHttp is
	 * loaded before any instance can call it.
	 */
	static
	{
		System.loadLibrary("http");
		utility.Log("", "System.loadLibrary(http)");
	}
    private static httputility sInstance = null;
    /**
     * Copies the stream one byte at a time until end of stream. On an IOException it returns
     * whatever was read so far, and it leaves the stream open.
     */
    public static byte[] InputStreamToByte(InputStream is) {
       ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
       BufferedInputStream bis = new BufferedInputStream(is);
       int ch;
       try {
           while ((ch = bis.read()) != -1) {
               byteStream.write(ch);
         }
       } catch (IOException e) {
           e.printStackTrace();
       }
       return byteStream.toByteArray();
   }
	/**
	 * Creates the shared instance lazily on first call and returns the same object afterwards.
	 */
	public static httputility Instance() {
		if (null == sInstance)
			sInstance = new httputility();
		return sInstance;
	}
	/**
	 * Returns a stream over the named entry of an archive on disk; the ZipFile stays open while
	 * that stream is read.
	 */
	public static InputStream UpZip(String zipFile, String txtName )
			throws IOException {
		Log.v("XZip", "UpZip(String, String)");
		ZipFile zf = new ZipFile(zipFile);
		ZipEntry ze = zf.getEntry(txtName);
		return zf.getInputStream(ze);
	}
	/**
	 * Finds start at or after fromIndex, picks the nearer of end or end2 as the opening delimiter,
	 * and copies the text up to the next end into sub. For source "a href='x.y' b" starting at 2,
	 * the quote sits at 7, so sub becomes "x.y" and 11 is returned. The result is -1 when start or
	 * a closing delimiter is missing.
	 */
	private static int extractAttribute(String source, int fromIndex, String start, String end, String end2, StringBuffer sub) {		  
		sub.setLength(0);
    	int b = source.indexOf(new String(start), fromIndex);
    	int e = -1;  

    	if (b >= 0) {  
    		e = source.indexOf(end, b);  
    		if (end2 != null ) {  
    			int e2 = source.indexOf(end2, b);
    			// end2 wins when end is absent or end2 occurs first, so both quoting styles are
    			// handled.
    			if ((e < 0) || (e2 > 0 && e2 < e)) {  
    				end = end2;  
    				e = e2;  
    			}  
    		}  
    		if (e >= 0) {  
    			b = e+1;
    			e = source.indexOf(end, b+1);
    			if (b >=0 && e > 0) {
    				sub.append(source.subSequence(b, e).toString());  
    			} else {  					
    	    		return -1;
    			}  
    		}  			
    	}  		
		// The returned index points at the closing delimiter, which lets the caller resume
		// scanning after this value.
		return e;
	}
	/**
	 * Returns 0 once a page was fetched and scanned, or -1 when the fetch gave nothing. The
	 * buffers are cleared first, so they hold only this page's links.
	 */
	private int collectRtspUrls(String url, StringBuffer cmcc, StringBuffer rtsp)
	{
		cmcc.setLength(0);
		rtsp.setLength(0);
		int result = 0;
		String htmlSrc = null;
		try {
			htmlSrc = getHttpResOverTcpSocket(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	int cur = 0;
    	if (null != htmlSrc && htmlSrc.length() > 0) {
        	StringBuffer href = new StringBuffer();  
        	String curhref = null;
            do
            {	
                cur = extractAttribute(htmlSrc, cur, "href=", "'", "\"", href);                
                if (cur == -1) {
                	break;
                }
                curhref = href.toString();                
                if (curhref == null || curhref.length() <= 0) {
                	break;
                }                
                curhref = curhref.trim();
                 if (curhref.indexOf("rtsp://") == 0) {
                	StringBuffer title = new StringBuffer();                        	             	
                	// Reads the text between the next two '>' characters after the href, which is
                	// the link text followed by the start of its closing tag.
                	extractAttribute(htmlSrc, cur, ">", ">", null, title);
                	String linkText = title.toString();
                	if (!linkText.contains("普通") && !linkText.contains("普") && !linkText.contains("666e") && cmcc.length() <= 6) {
                		if (cmcc.length() < 6) {
                			cmcc.append(curhref);
                		}
                	} else if (rtsp.length() < 6){                                                        
                            	rtsp.append(curhref);
                	}
                }                
             } while(cur >= 0 && curhref != null);    		
		}
		else {
			// -1 also covers the socket path's empty-string result for a failed connection.
			return -1;
		}
		return result;    
	}
	/**
	 * getHttpRes only takes its zip and asset route for URLs that start with the root set here.
	 */
	static void initialize() {
    	mainActivity.s_strServer = "http://storage.example/svn/trunk";
    }
	/**
	 * Splits on ";&#", "&#" or ";", turns each piece of exactly five digits into the char with
	 * that code, and keeps other pieces as they are; "&#12345;ab" yields char 12345 followed by
	 * "ab".
	 */
	public static String decode(String input) {
	    // 用";&#"做分隔符进行拆分  
	    String []str = input.split(";&#|&#|;");  
	    StringBuffer sb = new StringBuffer("");  
	    for (int i = 0; i < str.length; i++) {  
	        // 如果是5位数字，则进行Unicode编码转换  
	        if (str[i].matches("\\d{5}")) {  
	            sb.append((char)Integer.parseInt(str[i]));  
	        } else {  
	            // 转换失败的依然添加进去  
	            sb.append(str[i]);  
	        }  
	    }  
	    return sb.toString();  
	}  
	public static void main(String []args) {  
	    String result = decode("&# 31859;&# 24066;&# 24055;&# 34903;&# 36947");  
	    System.out.println(result);  
	}  
	public String _getHttpRes(String sURL, boolean bZip, String zipFile, boolean bHtml) throws IOException
    {
        HttpURLConnection connection;
        InputStream inputStream ;

        URL url = new URL(sURL);
        String host = url.getHost();
        utility.Log("", "getHttpRes " + sURL + " host " + host);
        // A fixed set of hosts is fetched over a raw socket unless a zip is wanted; all other
        // hosts use HttpURLConnection.
        if (bZip || !(host.equals("v.gmcchy.com") || host.equals("wap.szicity.com") || host.equals("wap.wirelessgz.cn") || host.equals("211.136.199.8"))) {
	        connection = (HttpURLConnection) url.openConnection();
	        if (!bZip && bHtml) {
	        	connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
	        }
	        connection.setConnectTimeout(10000);
	        try {
	        	connection.connect();
	        }
	        catch (Exception e) {
	        	// A failed connect returns null rather than throwing, so getHttpRes goes on to its
	        	// asset fallback.
	        	return null;
	        }
	        
	        if (connection.getResponseCode() == 200 || connection.getResponseCode() == 202) {
	        	inputStream = connection.getInputStream();
	            
	            String contentType = connection.getContentType(); 
	            // This reads as (zip content type) or bZip, so a caller asking for a zip always
	            // gets archive handling, whatever the server declares.
	            if (contentType != null && contentType.contains("zip") || bZip ) {
	            	ZipInputStream zipinputStream = new ZipInputStream(inputStream);
		            return getStringFromZip(inputStream, zipFile);
		        }
	            else {
		            String strutf8 = null;
	            	if (inputStream != null) {
	            		byte[] buff = InputStreamToByte(inputStream);
	            		strutf8 = new String(buff,"utf-8");
	            		// Looks for an encoding="..." attribute, as in an XML declaration, and
	            		// takes the quoted text as the charset.
	            		int b = strutf8.indexOf(new String("encoding="), 0);
		    	    	int e = -1;  
		    	    	String charset = null;
		    	    	
		    	    	if (b >= 0) {  
		    	    		e = strutf8.indexOf(new String("\""), b);
		    	    		if (e >= 0) {  
		    	    			b = e+1;
		    	    			e = strutf8.indexOf(new String("\""), b);
		    	    			
		    	    			if (b >=0 && e > 0) {  
		    	    				charset = strutf8.subSequence(b, e).toString();
		    	    			}  
		    	    		}  
		    	    	}
	            		if (charset != null && !charset.equals("utf-8") && !charset.equals("UTF-8")) {
	            			// An unknown charset name raises UnsupportedEncodingException, which
	            			// is an IOException, so it reaches the caller.
	            			strutf8 = new String(buff, charset);
	            		}
	            	} 

		            return strutf8;
	            }
	        } 
	        else {	        		        	
	        	utility.Log("", "Error! " + connection.getContentEncoding() + " " + connection.getResponseCode());
	        }
        }
        else {
        	String res = getHttpResOverTcpSocket(sURL);
        	// retry by address when the host returns nothing useful
        	if ((res == null || res.length() <= 10) && host.equals("v.gmcchy.com")) {
        		res = getHttpResOverTcpSocket(sURL.replace("v.gmcchy.com", "120.198.90.155"));
        	}
        	return res;
        }            
        return null;
    }
    native String getHttp(String sURL, int nOptions, String postdata);
    public String getHttpJni(String sURL, int nOptions, String postdata) {    	
    	return getHttp(sURL, nOptions, postdata);
    }
    /**
     * For ".../dir/list.xml" the companion URL is ".../dir/list.data", and the entry searched for
     * is "list.xml". A name without a dot gives extpos 0, so the companion file is just "data".
     */
    public String getHttpRes(String sURL, boolean bHtml) {
    	ChapterReaderActivity.PowerUp();
    	String zipfile = null;
    	String bakurl = null;
    	
    	if (sURL.contains("storage.example/svn/trunk")) {
    		int index = sURL.lastIndexOf('/');
    		bakurl = sURL.substring(0, ++index);
			zipfile = sURL.substring(index);
			
			int extpos = zipfile.lastIndexOf('.');
    			
			bakurl = bakurl + zipfile.subSequence(0, ++extpos);
			bakurl += "data";
			try {
				String ret = _getHttpRes(bakurl, true, zipfile, false);
				if (null != ret && ret .length() > 0) {
		    		return ret;
				};
			} catch ( IOException e) { 
				e.printStackTrace();
			}
    	}
    	String ret = null;
    	try {
			ret = _getHttpRes(sURL, false, null, bHtml);
		} catch ( IOException e) { 
			e.printStackTrace();
		}
		// Only a null result triggers the asset fallback; an empty string returned over the socket
		// is passed back as it is.
		if (ret == null && bakurl != null && zipfile != null) {
			// Removing the server root leaves a relative path such as "dir/list.data", which is
			// opened from the app assets.
			bakurl = bakurl.replace("http://storage.example/svn/trunk/", ""); // from assets
			try {
				utility.Log("", "get local " + bakurl);
	    	    InputStream is = mainActivity.s_MainActivity.getResources().getAssets().open(bakurl);
	    	    utility.Log("", "get local ok");
	    	    ret = getStringFromZip(is, zipfile);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
        return ret;
    }
    /**
     * Sends a minimal HTTP/1.0 GET and returns the body as UTF-8 text. It returns "" when the
     * socket cannot be opened, and propagates read and write IOExceptions.
     */
    public String getHttpResOverTcpSocket(String url) throws IOException { 
    	URL urlp = new URL(url);
    	String host = urlp.getHost();
		utility.Log("", "test: getHttpResOverTcpSocket " + url);
    	int port = urlp.getPort();
    	String file = urlp.getFile();
    	// URL.getPort gives -1 when the URL names no port, so port 80 is used.
    	if (port <= 0) {
    		port = 80;
    	}
    	if (host.endsWith("wap.wirelessgz.cn")) {
    		host = "211.136.199.8";
    	}
    	utility.Log("", "connect " + urlp.getHost() + " " + port);
		Socket socket;
		try {
			socket = new Socket(host, port);
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		OutputStream os = socket.getOutputStream();
		StringBuffer req = new StringBuffer();
		req.append("GET "+file+" HTTP/1.0\r\n");
		req.append("content-type: text/html; charset=UTF-8\r\n");
		req.append("User-Agent: Dalvik/1.2.0 (Linux; U; Android 2.2; sdk Build/FRF91)\r\n");
		// Connection: close makes the server end the stream after its reply, which is what lets
		// the read loop below stop at end of stream.
		req.append("Connection: close\r\n");
		req.append("Host: " + host);
		req.append("\r\n");
		req.append("\r\n");
		String rq = req.toString();
		os.write(rq.getBytes());
		os.flush();
        // 建立一个输入流，用来读取eb服务器传输来的数据
        InputStream is = socket.getInputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        do { 
        	len = is.read(buffer);          
        	if (len <= 0) {
        		break;
        	}
        	response.write(buffer, 0, len);
        } while( len > 0);

        // Closing a socket's output stream also closes the socket.
        os.close();		
		String s = response.toString("UTF-8");
		// Headers end at the first blank line; a reply without one is returned whole, headers
		// included.
		if ((len = s.indexOf("\r\n\r\n")) > 0) {
			String header = s.substring(0, len);
			s = s.substring(len+4);
		}
    	utility.Log("", "connect Ok" + s);
        return s;
    }
    /**
     * Returns the UTF-8 text of the first non-directory entry whose name ends with bookFileName,
     * or of the first entry at all when the name is null or empty. Returns null when nothing
     * matches or on I/O errors.
     */
    public String getStringFromZip(InputStream myInputStream, String bookFileName)
    {
       ZipInputStream  ins;    
 
       ins = new ZipInputStream (myInputStream);
       
       try {
    	   ZipEntry zipEntry = null; 
    	   while( (zipEntry = ins.getNextEntry()) != null ){
    		     String file = zipEntry.getName();
    		     if (zipEntry.isDirectory()) {
    		    	 continue;
    		     }
    		     if (bookFileName == null || bookFileName.length() <= 0 || file.endsWith(bookFileName)) {
    		    	 byte[] buffer = new byte[1024];   
    		    	 // Starts at 50 KB and grows by 20 KB whenever fewer than 1024 bytes are left,
    		    	 // so a single read never overruns the array.
    		    	 byte[] data = new byte[51200];

    		    	 int i = 0;
    		    	 int len;
    		    	 while( (len = ins.read(buffer)) != -1) {
    		    		 System.arraycopy(buffer, 0, data, i, len);
    		    		 i += len;
    		    		 // grow the buffer when less than one read fits
    		    		 if (data.length - i < buffer.length) {
    		    			 byte[] bigger = new byte[data.length + 20480];
    		    			 System.arraycopy(data, 0, bigger, 0, i);
    		    			 data = bigger;
    		    		 }
		             }
    		    	 // A matching entry that yields no bytes is skipped, and the search continues
    		    	 // with the next entry.
    		    	 if (i > 0) {
    		    		 return new String(data, 0, i, "utf-8");
    		    	 }

    	       }
       }
       } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
       } catch (IOException e) {
               e.printStackTrace();
       }
       return null;
    }
	/**
	 * Both buffers must be non-null; otherwise -1 is returned without fetching.
	 */
	public int getVideoSrcFromUrl(String url, StringBuffer cmcc, StringBuffer rtsp) {
		if (null != cmcc && null != rtsp)
			return collectRtspUrls(url, cmcc, rtsp);
		return -1;
	}
}
