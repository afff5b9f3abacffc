/*
 * Keeps a content-provider table of video entries grouped by province and city, fills it from
 * bundled XML files and answers queries against it. readXML(Activity) limits loading to about once
 * an hour and hands each asset stream to the parsing overload. That overload walks the province,
 * city and video elements and writes one row per video through FirstInsert or UpdateOrInsert. The
 * query methods build selections against the same table and turn rows into strings, TitleInfo
 * objects or videodata objects, the last through getVideodata. One shared instance, reached
 * through Instance(), holds a cache of city lists that later calls reuse.
 */
package com.ts.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RtspData {

	private static RtspData instance = null;
    private String 	    orderClause = "szorder asc ";
    /**
     * Maps a "province,ywzp,videotype" key to the list getCityOfProvinc built for it. Only that
     * method reads or writes it, and nothing in this class removes entries, so rows added to the
     * table later do not appear in a list that is already cached.
     */
    private HashMap     cityCache   = new HashMap();


    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RtspData Instance() {
        if (instance == null) {
            instance = new RtspData();
        }

        return instance;
    }


	// Cuts the leading non-GB2312 characters, keeping the last of them
	private String trimToGB2312(String s){
		StringBuffer ret = new StringBuffer();

		int pos_i = 0;
		int end_pos = 0;

		// end_pos ends as the index just before the first GB2312 character. If indexes 0 and 1
		// fail the test and index 2 passes, end_pos is 1, so the result starts at index 1 and
		// keeps one of the cut characters.
		while( pos_i < s.length() && !isGB2312(s.charAt(pos_i)) ){
			end_pos = pos_i;
			pos_i++;
		}

		// If the first character already passes, end_pos stays 0 and substring(0) is the whole
		// string. If no character passes, end_pos is length-1, this test fails and s is returned
		// unchanged, as it is for an empty string.
		if( end_pos < s.length() -1){
			ret.append(s.substring(end_pos));
			return ret.toString();
		}
		return s;
	}

	//检查是否为ＧＢ２３１２码范围
	public boolean  isGB2312(char c)
	{
		// The bytes come from the platform default charset, so the result depends on that charset;
		// a one-byte ASCII character, or any length other than two, returns false.
		byte[] ch = (c+"").getBytes();
		if(ch.length == 2)
		{
			int[] tmpInt = new int[2];
			// Masking with 0xFF turns Java's signed bytes into 0-255, so the lead byte can be
			// checked against 0x81-0xFE and the trail byte against 0x40-0xFE.
			tmpInt[0] = ch[0]&0xFF;
			tmpInt[1] = ch[1]&0xFF;

			if(tmpInt[0] >= 0x81 && tmpInt[0] <= 0xFE && tmpInt[1] >= 0x40 && tmpInt[1] <= 0xFE)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

    /**
     * Returns the text of the first descendant of xmlNode named wTag with blanks removed, or an
     * empty string when the tag is missing or has no child node. readXML relies on never getting
     * null here, because it calls replaceAll on the result.
     */
    private static String getElementText(String wTag, Element xmlNode) {
        String wRet = "";
        NodeList nodes = xmlNode.getElementsByTagName(wTag);
        if ((nodes != null) && (nodes.getLength() > 0)) {
            Element wSelectElement = (Element) nodes.item(0);
            if (wSelectElement != null && wSelectElement.getFirstChild() != null) {
                wRet = wSelectElement.getFirstChild().getNodeValue();
            } else {
                return wRet;
            }
        } else {
            return wRet;
        }

        // skip leading blanks
        int s_pos = 0;
        // s_pos ends one past the last blank of the leading run; for " \n abc \n" (length 8) it
        // becomes 3.
        for (int i = 0; i < wRet.length(); i++) {
        	char c = wRet.charAt(i);
        	if ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
        		s_pos = i + 1;
        		continue;
        	}
        	break;
        }

        // skip trailing blanks
        int e_pos = wRet.length();
        // Scans backwards and stops before reaching the leading blanks; in the same example
        // positions 7 and 6 are blanks, so e_pos becomes 6 and the 'c' at 5 ends the loop.
        for (int i = 1; i < wRet.length() - s_pos; i++) {
        	char c = wRet.charAt(wRet.length() - i);
        	if ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
        		e_pos = wRet.length() - i;
        		continue;
        	}
        	break;
        }

        // In the example 6 > 3 and 3 > 0, so the result is substring(3, 6), which is "abc".
        if (e_pos > s_pos && s_pos > 0) {
        	return wRet.substring(s_pos, e_pos);
        }
        if (s_pos > 0 && s_pos < wRet.length() - 1) {
        	return wRet.substring(s_pos);
        }
        return wRet;
    }

    public void DeleteAll(Activity act) {
    	 // A null selection asks the provider to delete every row of the table.
    	 act.getContentResolver().delete(ysdwProvider.CONTENT_URI, null, null);
    }

    public void FirstInsert(Activity act, ContentValues cv) {
        // Falls back to the activity held in mainActivity.s_MainActivity; if that is also null,
        // nothing is inserted.
        if (act == null) {
            act = mainActivity.s_MainActivity;
        }

        if (act != null) {
            utility.Log("", "UpdateOrInsert: insert");
            // Inserts without looking for an existing row with the same province, city and title;
            // readXML takes this path only when it treats the load as a first one.
            act.getContentResolver().insert(ysdwProvider.CONTENT_URI, cv);
        }
    }

    /**
     * Unlike the ContentValues overload, act is used as given, and every value except szorder is
     * stored even when it is null.
     */
    public void FirstInsert(Activity act, String prv, String city, String title, String url, String videotype, String morder) {
    	ContentValues cv = new ContentValues();

		cv.put("city", city);
		cv.put("province", prv);
		cv.put("title", title);
		cv.put("url", url);
		cv.put("citytype", videotype);

		if( morder != null )
			cv.put("szorder", morder);

		act.getContentResolver().insert(ysdwProvider.CONTENT_URI, cv);
    }

    /**
     * Stores only the non-null arguments, so a column whose argument is null is left out of the
     * insert.
     */
    public void FirstInsert(Activity act, String prv, String city, String title, String url, String hdurl, String ldurl, String videotype, String morder) {
    	ContentValues cv = new ContentValues();

		if (city != null)
			cv.put("city", city);

		if (prv != null)
			cv.put("province", prv);

		if (title != null)
			cv.put("title", title);

		if (url != null)
			cv.put("url", url);

		if (hdurl != null)
			cv.put("hdurl", hdurl);

		if (ldurl != null)
			cv.put("ldurl", ldurl);

		if (videotype != null)
			cv.put("citytype", videotype);

		if( morder != null )
			cv.put("szorder", morder);

		act.getContentResolver().insert(ysdwProvider.CONTENT_URI, cv);
    }
    /**
     * Puts the same values as the seven-argument FirstInsert, but goes through UpdateOrInsert,
     * which updates when a row with this province, city and title is found instead of adding a
     * row.
     */
    public void Insert(Activity act, String prv, String city, String title, String url, String videotype, String morder) {
		ContentValues cv = new ContentValues();
		cv.put("city", city);
		cv.put("province", prv);
		cv.put("title", title);
		cv.put("url", url);
		cv.put("citytype", videotype);

		if( morder != null )
			cv.put("szorder", morder);
		UpdateOrInsert(act, cv);
    }


    /**
     * lastPlayTime only decides whether updatetime is stamped. Null string arguments are left out,
     * so an update does not write null into those columns.
     */
    public void Insert(Activity act, String prv, String city, String title, String url, String videotype,boolean lastPlayTime ,String morder) {
    	ContentValues cv = new ContentValues();

		if (city != null)
			cv.put("city", city);

		if (prv != null)
			cv.put("province", prv);

		if (title != null)
			cv.put("title", title);

		if (url != null)
			cv.put("url", url);

		if (videotype != null)
			cv.put("citytype", videotype);

		if( morder != null )
			cv.put("szorder", morder);

		if (lastPlayTime == true)  {
			// Stored in seconds rather than milliseconds: 1,700,000,000,123 ms becomes
			// 1,700,000,000.
			long ntime = System.currentTimeMillis() / 1000L;
			cv.put("updatetime", ntime);
		}

		UpdateOrInsert(act, cv);
    }

    /**
     * Skips nulls like the nine-argument FirstInsert, including hdurl and ldurl, but goes through
     * the lookup in UpdateOrInsert.
     */
    public void InsertOrUpdate(Activity act, String prv, String city, String title, String url, String hdurl, String ldurl, String videotype, String morder) {
    	ContentValues cv = new ContentValues();

		if (city != null)
			cv.put("city", city);

		if (prv != null)
			cv.put("province", prv);

		if (title != null)
			cv.put("title", title);

		if (url != null)
			cv.put("url", url);

		if (hdurl != null)
			cv.put("hdurl", hdurl);

		if (ldurl != null)
			cv.put("ldurl", ldurl);

		if (videotype != null)
			cv.put("citytype", videotype);

		if( morder != null )
			cv.put("szorder", morder);

		UpdateOrInsert(act, cv);
    }

    /**
     * Falls back to mainActivity.s_MainActivity when act is null. The province, city and title go
     * into the values together with playokmode, and update is called with no selection.
     */
    public void UpdateBookMark(Activity act, String strprovince, String strcity, String strtitle, int playmode) {
        if (act == null) {
            act = mainActivity.s_MainActivity;
        }

        if (act != null)  {
        	ContentValues cv = new ContentValues();

        	cv.put("province", strprovince);
        	cv.put("city", strcity);
        	cv.put("title", strtitle);
        	cv.put("playokmode", Integer.valueOf(playmode));
        	utility.Log("", "UpdateBookMark " + strprovince + "  " + strcity + " " + strtitle + " " + playmode);
        	act.getContentResolver().update(ysdwProvider.CONTENT_URI, cv, null,
                    null);
        }
    }


    /**
     * Looks for a row with the province, city and title found in cv and calls update when one
     * exists, or insert otherwise. Any exception is swallowed, so a failed lookup or write ends
     * silently and the caller is not told.
     */
    public void UpdateOrInsert(Activity act, ContentValues cv) {
		if (act == null) {
			act = mainActivity.s_MainActivity;
		}

		if (act != null) {
			Cursor cur = null;
			try {


				// The bind order must follow the placeholders in where: province, city, then
				// title. A key missing from cv leaves a null entry here.
				String[] args = { cv.getAsString("province"),
						cv.getAsString("city"),
						cv.getAsString("title") };

				String[] colums = { "city", "province",
						"title" };

				// The unbalanced parentheses form valid SQL only once the selection is itself
				// wrapped in parentheses, which gives (province =?) AND (city =?) AND (title =? ).
				String where = "province =?) AND (city =?) AND (title =? ";

				cur = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, null);
				if (cur != null && cur.moveToFirst()) {
					cur.getString(cur
							.getColumnIndex("city"));
					cur.getString(cur
							.getColumnIndex("province"));
					cur.getString(cur
							.getColumnIndex("title"));

					act.getContentResolver().update(ysdwProvider.CONTENT_URI,
							cv, null, null);

					utility.Log("", "UpdateOrInsert: update");
				} else {
					utility.Log("", "UpdateOrInsert: insert");
					act.getContentResolver().insert(ysdwProvider.CONTENT_URI,
							cv);
				}
			} catch (Exception ee) {

			}  finally {
				// Closing in finally releases the cursor on both branches and after an exception.
				if (cur != null)
					cur.close();
			}
		}
    }

    /**
     * Returns without touching the table unless province, city and title are all set, because
     * those three form the lookup key in UpdateOrInsert.
     */
    public void UpdateOrInsert(Activity act, videodata data)
    {

    	if( data == null || data.mStrProvince == null || data.mStrCity == null ||
    		data.mStrTitle == null ) return;

    	// Null strings and zero numbers are left out, so an update keeps the stored value for
    	// those columns; this method cannot reset a counter or time to 0.
    	ContentValues cv = new ContentValues();

    	if(data.mStrUrl != null)
        cv.put("url", data.mStrUrl);
    	if(data.mStrCity != null)
        cv.put("city", data.mStrCity);

    	if(data.mStrProvince != null)
        cv.put("province", data.mStrProvince);
    	if(data.mStrHDUrl != null)
        cv.put("hdurl", data.mStrHDUrl);

    	if(data.mStrLDUrl != null)
        cv.put("ldurl", data.mStrLDUrl);
    	if(data.mStrVideoType != null)
        cv.put("citytype", data.mStrVideoType);

    	if(data.mStrPicUrl != null)
        cv.put("picurl", data.mStrPicUrl);
    	if(data.mLastOkTime != 0)
        cv.put("lastoktime", data.mLastOkTime);

    	if(data.mLastReflashTime != 0)
        cv.put("reflashtime", data.mLastReflashTime);
    	if(data.mLastUpdateTime != 0)
        cv.put("updatetime", data.mLastUpdateTime);

    	if(data.mPlayOkTime != 0)
        cv.put("playoktimes", data.mPlayOkTime);
    	if(data.mPlayTimes != 0)
        cv.put("playtimes", data.mPlayTimes);

    	if(data.mPlayMode != 0)
        cv.put("playokmode", data.mPlayMode);
    	if(data.mStrUrl2 != null)
        cv.put("url2", data.mStrUrl2);

    	if(data.mStrTitle != null)
        cv.put("title", data.mStrTitle);
    	if(data.mStrOrder != null)
        cv.put("szorder", data.mStrOrder);

    	UpdateOrInsert(act, cv);

    }


    /**
     * Returns the city names of a province, one entry per city, in szorder order.
     */
    public List getCityOfProvinc(Activity act, String strprv, boolean ywzp, String videotype) {
        List ret = null;

        // The cache is keyed by province, ywzp and videotype. A hit returns the list built by the
        // first query with that key, and callers get the cached list object itself.
        String key = strprv + "," + ywzp + "," + videotype;
        // For example, strprv "P" with ywzp true and videotype null gives the key "P,true,null".
        if (cityCache.containsKey(key) == true) {
            utility.Log("", "getCityOfProvinc return buff");
            ret = (List) cityCache.get(key);
        } else {
            // Each selection ends with ") GROUP BY (city", so once the selection is wrapped in
            // parentheses it closes the WHERE clause and groups the rows into one per city.
            String[] args  = null;
            String[] colums = { "city" };
            String   where = null;

            // A non-null videotype takes priority and ywzp is then ignored, although it is still
            // part of the key. Otherwise ywzp true takes every type in the province, and false
            // excludes types "3" and "2".
            if (videotype != null) {
                where = "citytype = ?) AND (province =?) GROUP BY  (city";
                args  = new String[] { videotype, strprv };
            } else if (ywzp == true) {
                where = "province =?) GROUP BY  (city";
                args  = new String[] { strprv };
            } else {
                where = "citytype != ?) AND (citytype != ?) AND (province =?) GROUP BY  (city";
                args  = new String[] { "3", "2", strprv };
            }

            ret = new ArrayList();
            Cursor cursor = null;
            try {
                // szorder is the string readXML builds from the order attributes, so sorting
                // compares strings: "10W" comes before "2W".
                cursor = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, "szorder asc ");

                while (cursor != null && cursor.moveToNext()) {
                	String cityname =  cursor.getString(cursor.getColumnIndex("city"));
                	ret.add(cityname);
                }
            } catch (Exception ee) {

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }

            // Empty results are not cached, so a province with no matching city is queried again
            // on every call.
            if (ret.size() > 0) {
                cityCache.put(key, ret);//缓存该城市列表
            }
        }

        return ret;

    }


    public List getLastPlay(Activity act) {
        List ret = new ArrayList();
        // getVideodata reads every column by name, so the projection must contain all of them,
        // which ALLCOLUMN supplies.
        String[] colums     = ysdwProvider.ALLCOLUMN;

        Cursor cur      = null;
        try {
            String where = "lastoktime != ?";
            String[] args  = { "0"};
            String     sortBy = "lastoktime desc LIMIT 20";

            cur      = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums,
            		where, args, sortBy);
            // Returns up to 20 rows with a nonzero lastoktime, newest first, with LIMIT carried in
            // the sort string. An exception partway through returns the rows gathered so far.
            while (cur != null && cur.moveToNext()) {
                cur.getString(cur.getColumnIndex("title"));
              	ret.add(getVideodata(cur));
            }
       } catch (Exception ee) {} finally {
            if (cur != null) {
                cur.close();
            }
       }

       return ret;
    }

    /**
     * Returns up to 20 rows whose playokmode is nonzero, highest mode first, each built by
     * getVideodata.
     */
    public List getMyFavPlay(Activity act, int msgWhat) {
        List ret = new ArrayList();
        String[] colums          = ysdwProvider.ALLCOLUMN;


        Cursor cur      = null;
        try {
            String where = "playokmode != 0";
            String[] args  = null;
            String     sortBy = "playokmode desc LIMIT 20";

            cur      = act.getContentResolver().query(ysdwProvider.CONTENT_URI,
                        colums, where, args, sortBy);
            while (cur != null && cur.moveToNext()) {
                cur.getString(cur.getColumnIndex("title"));
                ret.add(getVideodata(cur));
            }
        } catch (Exception ee) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ret;
    }

    public List getProvincs(Activity act, String videotype) {
        List ret = null;

        String[] colums = { "province" };
        // Without a type, the always-true 0=0 gives the GROUP BY a condition to follow, so every
        // province in the table is listed once.
        String   where = null;
        String[] args  = null;
        if (videotype != null) {
            where = "citytype=?) GROUP BY  (province";
            args  = new String[] { videotype };
        } else {
            where = "0=0) GROUP BY  (province";
        }

        ret = new ArrayList();
        Cursor cursor = null;

        try {
            cursor = act.getContentResolver().query(ysdwProvider.CONTENT_URI,
                        colums, where, args, "szorder asc ");
            while (cursor != null && cursor.moveToNext()) {
                ret.add(cursor.getString(cursor.getColumnIndex("province")));
            }
        } catch (Exception ee) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * When context is given it filters on citytype. Each row becomes a TitleInfo holding type,
     * province, city, title, url and playokmode.
     */
    public List getTitleInfoOfCity(Activity act, String provice, String city,
                                   String context) {
        List ret = null;

        String[] colums = {
            "title", "url",
            "playokmode", "province", "city",
            "citytype"
        };
        String where = null;
        String[] args = null;

        if (context != null) {
            where = "citytype = ?) AND (province = ?) AND (city =?";
            args = new String[] { context, provice, city };
        } else {
            where = "province = ?) AND (city =?";
            args = new String[] { provice, city };
        }

        ret = new ArrayList();
        Cursor cursor = null;
        try {
        	cursor = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, null);
            while (cursor != null && cursor.moveToNext()) {
                TitleInfo ti = new TitleInfo();
                ti.mStrType     = cursor.getString(cursor.getColumnIndex("citytype"));
                ti.mStrCity     = cursor.getString(cursor.getColumnIndex("city"));
                ti.mStrProvince = cursor.getString(cursor.getColumnIndex("province"));
                ti.mStrTitle    = cursor.getString(cursor.getColumnIndex("title"));
                ti.mStrUrl      = cursor.getString(cursor.getColumnIndex("url"));
                ti.mPlayMode    = cursor.getInt(cursor.getColumnIndex("playokmode"));
                ret.add(ti);
            }
        } catch (Exception ee) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;

    }

    /**
     * Returns titles only, in whatever order the provider yields, since no sort is passed.
     */
    public List getTitleOfCity(Activity act, String provice, String city) {
        List ret = null;

        String[] colums = { "title" };
        String   where = "province = ?) AND (city =?";
        String[] args  = { provice, city };

        ret = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, null);
            while (cursor != null && cursor.moveToNext()) {
                ret.add(cursor.getString(cursor
                                         .getColumnIndex("title")));
            }
        } catch (Exception ee) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Returns the url of the first row that matches province, city and title and whose type is not
     * "3", or null when there is no match or the query fails.
     */
    public String getUri(Activity act, String prv, String city, String title) {
        String ret = null;
        String[] colums = { "url" };

        Cursor cur = null;

        try {
            String where = "citytype != ?) AND (province =?) AND (city =?) AND (title =? ";
            String[] args = { "3", prv, city, title };
            cur = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, null);
            if ((cur != null) && cur.moveToNext()) {
                ret = cur.getString(cur.getColumnIndex("url"));
            }
        } catch (Exception ee) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ret;
    }



    /**
     * With LIMIT 1 the loop runs at most once. It returns the row with the highest playokmode for
     * this title across all provinces and cities, or null.
     */
    public videodata getVideoByTitle(Activity act, String title) {
        videodata ret = null;

        String[] colums          = ysdwProvider.ALLCOLUMN ;
        Cursor   cur      = null;
        try {
            String where = "title = ?";
            String[] args  = { title };
            String     sortBy = "playokmode desc LIMIT 1";

            cur      = act.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, sortBy);

            while (cur != null && cur.moveToNext()) {
                cur.getString(cur.getColumnIndex("title"));
                ret = getVideodata(cur);
            }
        } catch (Exception ee) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ret;
    }


    /**
     * Returns null before any query if a key argument is null. Rows of type "3" or "2" are
     * excluded, and only the first match is used.
     */
    public videodata getVideoData(Activity act, String prv, String city, String title) {
        videodata ret = null;

        if (prv == null || city == null || title == null) {
            return ret;
        }

        String[] colums          = ysdwProvider.ALLCOLUMN ;

        Cursor   cur      = null;
        try {
            String where = "citytype != ?) AND (citytype != ?) AND (province =?) AND (city =?) AND (title =? ";
            String[] args  = { "3", "2", prv, city, title };
            cur      = act.getContentResolver().query(
                           ysdwProvider.CONTENT_URI, colums, where, args, null);

            if ((cur != null) && cur.moveToNext()) {
                ret = getVideodata(cur);
            }
        } catch (Exception ee) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ret;
    }

    /**
     * Reads the current row without moving the cursor. A column missing from the projection makes
     * getColumnIndex return -1, and the read then fails.
     */
    public videodata getVideodata(Cursor cur) {
        videodata data = new videodata();


        data.mStrUrl        = cur.getString(cur
                                            .getColumnIndex("url"));
        data.mStrCity       = cur.getString(cur
                                            .getColumnIndex("city"));
        data.mStrProvince   = cur.getString(cur
                                            .getColumnIndex("province"));
        data.mStrHDUrl      = cur.getString(cur
                                            .getColumnIndex("hdurl"));
        data.mStrLDUrl      = cur.getString(cur
                                            .getColumnIndex("ldurl"));
        data.mStrVideoType  = cur.getString(cur
                                            .getColumnIndex("citytype"));
        data.mStrPicUrl     = cur.getString(cur
                                            .getColumnIndex("picurl"));
        data.mLastOkTime    = cur.getLong(cur
                                          .getColumnIndex("lastoktime"));
        data.mLastReflashTime = cur.getLong(cur
                                            .getColumnIndex("reflashtime"));
        data.mLastUpdateTime = cur.getLong(cur
                                           .getColumnIndex("updatetime"));
        data.mPlayOkTime    = cur.getInt(cur
                                        .getColumnIndex("playoktimes"));
        data.mPlayTimes     = cur.getInt(cur
                                         .getColumnIndex("playtimes"));
        data.mPlayMode      = cur.getInt(cur
                                         .getColumnIndex("playokmode"));
        data.mStrUrl2       = cur.getString(cur
                                            .getColumnIndex("url2"));
        data.mStrTitle      = cur.getString(cur
                                            .getColumnIndex("title"));

        return data;
    }

    /**
     * Loads the four bundled XML files in a fixed order, at most about once an hour.
     */
    public void readXML(Activity act) {

    	 int lastReadTime = utility.Instance()
         .getIntPreferencesValue(act, "lastReadTime", 0);

	     int nowtime = (int) (System.currentTimeMillis() / 1000L);
	    
	     // Reads when the saved time is an hour or more behind, or an hour or more ahead after a
	     // clock change. With a saved 10,000, a now of 13,599 gives 3,599 and skips; 13,600 reads.
	     if ((nowtime - lastReadTime) >= (1 * 3600) || (nowtime - lastReadTime) <= (-1 * 3600))
	     {
	    	 // The time is saved before parsing, so a failed read still waits for the next window.
	    	 utility.Instance().SaveIntPreference(act, "lastReadTime", nowtime);
	    	 
		        AssetManager as = act.getAssets();
		        InputStream inputStream = null;
		
		        try {
		            // An IOException opening any file stops the files after it. Passing firstly
		            // true sends every row from these files through FirstInsert.
		            inputStream = as.open("rtsp.xml");
		            readXML(act, inputStream, "rtsp.xml", false, null, true);
		            
		            inputStream = as.open("rtsp2.xml");
		            readXML(act, inputStream, "rtsp2.xml", false, null, true);
		            
		            inputStream = as.open("rtsp3.xml");
		            readXML(act, inputStream, "rtsp3.xml", false, null, true);
		            
		            inputStream = as.open("rtsp4.xml");
		            readXML(act, inputStream, "rtsp4.xml", false, null, true);
		            
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
	     }
    }

    // Stores the videos of the XML stream in the database when its version differs from the saved one
    public void readXML(Activity act, InputStream inputstream, String xmlFileName, boolean forceupdate, String newversion, boolean firstly) {

        Element wRootElement = null;

        DocumentBuilderFactory wDocBuiFactory;
        DocumentBuilder wDocBuilder;


        wDocBuiFactory = DocumentBuilderFactory.newInstance();
        try {
        	// Turns off external general and parameter entities; a parser that rejects these
        	// features still parses with its defaults.
        	wDocBuiFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	wDocBuiFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        	// parser does not support these features
        }
        try {



        	wDocBuilder = wDocBuiFactory.newDocumentBuilder();


        	Document wDocXML = wDocBuilder.parse(inputstream);


            wRootElement = wDocXML.getDocumentElement();

            // Without a version from the caller, the root's version attribute is used, and a
            // missing attribute gives an empty string.
            if ( newversion == null || newversion.length() <= 0 )
            {
            	newversion =	wRootElement.getAttribute("version");
            }


 	        // The saved version is kept under the file name plus " version", for example "rtsp.xml
 	        // version".
 	        String version = utility.Instance()
	                         .getPreferencesValue(act, xmlFileName+" version", null);

 	        // No saved version counts as a first load and forces firstly to true.
 	        if( version == null ) {
 	        	version = "1.0";
 	        	firstly = true;
 	        }




            // The check uses endsWith, not equals: a saved "11.0" ends with "1.0", so a new
            // version "1.0" counts as already loaded. An empty newversion always matches, so in
            // that case only forceupdate reloads.
            if (forceupdate || version.endsWith(newversion) == false) {
            	//先入库
                NodeList provinces = wRootElement.getElementsByTagName("province");
            	for (int i = 0; i < provinces.getLength(); i++) {
            		Element province = (Element)provinces.item(i);
            		// A missing order attribute on a province or a city becomes "W".
            		String prc_order = province.getAttribute("order");
            		if(prc_order == null || prc_order.length()<= 0)
            			prc_order = "W";
            		String prcname = province.getAttribute("name");
            		prcname = trimToGB2312(prcname);
                    NodeList cities = province.getElementsByTagName("city");
                    for (int j = 0; j < cities.getLength(); j++) {
                		 Element city = (Element)cities.item(j);
                		 String city_order = city.getAttribute("order");
                		 if(city_order == null || city_order.length() <= 0)
                			 city_order = "W";

                		 String cityname = city.getAttribute("name");
                		 cityname = trimToGB2312(cityname);
                		 String type = city.getAttribute("type");

                		 // szorder joins the province and city orders; "01" with a missing city
                		 // order gives "01W". getCityOfProvinc and getProvincs sort on it.
                		 String szorder = prc_order + city_order;
                		 NodeList videos = city.getElementsByTagName("video");
                		 for(int x = 0; x < videos.getLength(); x++) {
                    		Element video = (Element)videos.item(x);
                   			String  title = video.getAttribute("name");
                   			// Titles whose first character is '#' or '!' skip the GB2312 trim.
                   			if( title.indexOf('#') != 0 && title.indexOf('!') != 0 ) {
                   				title = trimToGB2312(title);
                   			}

                   			

                   			// Entries whose title contains this marker text are not stored.
                   			if( title != null && title.contains("目录及封面") ) continue;
                   			

                   			if(video.getNodeType() == Node.ELEMENT_NODE == false) {
                   				continue;
                  			}

                   			// The sequence "::1;" is turned into '&' in url and url2; hdurl and
                   			// ldurl are stored as read.
                   			String url = getElementText("url", video);
                   			url = url.replaceAll("::1;", "&");

                   			String url2 = getElementText("url2", video);
                   			url2 = url2.replaceAll("::1;", "&");
                   			if (url2.length() > 10)
                   				url2 = url2.replaceAll("::1;", "&");

        	        		ContentValues cv = new ContentValues();

        	        		cv.put("citytype", type);
        	        		cv.put("province", prcname);
        	        		cv.put("city", cityname);
        	        		cv.put("title", title);
        	        		cv.put("url", url);
        	        		cv.put("hdurl", getElementText("hdurl", video));
        	        		cv.put("ldurl", getElementText("ldurl", video));
        	        		cv.put("url2", url2);

        	        		cv.put("szorder", szorder);

        	        		// firstly selects a plain insert; otherwise each row is matched on
        	        		// province, city and title and then updated or inserted. An exception
        	        		// on one row is printed and the loop goes on.
        	        		if( firstly == true )  {
        	        			try {
        	        				this.FirstInsert(act, cv);
        	        				utility.Log("", "first Insert!");
        	        			} catch (Exception ee) {
        	        				ee.printStackTrace();
        	        			}
        	        		} else {
        	        			try {
            	        			this.UpdateOrInsert(act, cv);
        	        			} catch (Exception ee) {
        	        				ee.printStackTrace();
        	        			}
        	        		}

                   		} //电视台

                	} //对应城市
            	} //对应省份

            	inputstream.close();
            	// The version is saved only after every row is written, so a parse failure keeps
            	// the old version and the file is read again on the next allowed run.
            	utility.Instance().SaveStringPreference(act, xmlFileName + " version", newversion);
            } else {

                return ;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Matches cities whose name contains cityName anywhere: "an" binds as "%an%", and a % or _
     * inside cityName acts as a LIKE wildcard. GROUP BY gives one row per matching city, with
     * title and url taken from one of that city's rows.
     */
    public List searchCity(Activity av, String cityName)
    {
        List ret = null;

        String[] colums = { "title", "url",
			            "playokmode", "province", "city",
			            "citytype" };
        String where = "city like  ?) GROUP BY  (city";
        String[] args = { "%" + cityName + "%" };

        ret = new ArrayList();
        Cursor cursor = null;
        try {
        	cursor = av.getContentResolver().query(ysdwProvider.CONTENT_URI, colums, where, args, null);
            while (cursor != null && cursor.moveToNext()) {
                TitleInfo ti = new TitleInfo();
                ti.mStrType     = cursor.getString(cursor.getColumnIndex("citytype"));
                ti.mStrCity     = cursor.getString(cursor.getColumnIndex("city"));
                ti.mStrProvince = cursor.getString(cursor.getColumnIndex("province"));
                ti.mStrTitle    = cursor.getString(cursor.getColumnIndex("title"));
                ti.mStrUrl      = cursor.getString(cursor.getColumnIndex("url"));
                ti.mPlayMode    = cursor.getInt(cursor.getColumnIndex("playokmode"));
                ret.add(ti);
            }
        } catch (Exception ee) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;

    }

}
