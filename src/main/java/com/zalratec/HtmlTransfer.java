/*
 * Decodes HTML character references in a string into the characters they stand for, using two
 * static lookup tables, one keyed by decimal code and one by entity name. HtmlTransfer first
 * collapses "&amp;" to "&", then scans left to right, copying plain characters and, at each "&",
 * cutting out the text up to a nearby ";" and looking it up. Both tables are shared across all
 * calls and stay empty until the first candidate reference is found. At that point
 * initEntityTables fills them once, and the entitiesLoaded flag stops later calls from filling
 * them again.
 */
package com.zalratec;

import com.ts.player.utility;

import java.util.HashMap;

/**
 * All state is static, so every caller reads the same two tables.
 */
public class HtmlTransfer {
	/**
	 * Keys are decimal codes of two to four digits, from "34" up to "8364", matching the two- to
	 * four-character window the numeric scan cuts out.
	 */
	private static HashMap numericEntities = new HashMap();
	/**
	 * Keys are case-sensitive: "Auml" and "auml" are separate entries. The longest key is six
	 * characters, so a seven-character name the scan accepts still finds no entry and is dropped.
	 */
	private static HashMap namedEntities = new HashMap();
	/**
	 * Becomes true only at the end of initEntityTables. Each lookup checks it first, so a text
	 * with no candidate reference never causes the tables to load.
	 */
	private static boolean entitiesLoaded = false;
	
	/**
	 * Returns the decoded text. A reference found in a table is replaced by its value. A reference
	 * that fits the length pattern but has no entry is removed, not kept. An "&" with no ";" in
	 * reach, or with prose before it, is copied as it is. A null text gives null.
	 */
	public static String HtmlTransfer(String strText) {
		// A null input skips the scan and falls through to the null return below.
		if (strText != null) {
		    // Runs before the scan, so an escaped reference is decoded twice: "&amp;lt;" first becomes
		    // "&lt;" and then "<".
		    strText = strText.replace("&amp;", "&");
		    // Replacement values are at most one character and every reference spans at least
		    // four, so the output is never longer than the text after the "&amp;" pass.
		    StringBuffer builder = new StringBuffer();
		    int len;
		    int i;
		    String entity;

		    // strText is not reassigned inside the loop, so len and strText.length() stay equal
		    // for the whole scan.
		    len = strText.length();

		    for (i = 0; i < strText.length(); ++i) {
				// numeric entity, so just take the stuff between the tokens
		        if ((i + 1) < len && strText.charAt(i) == '&' && strText.charAt(i + 1) == '#') {
		            // Only 2 to 4 characters after "&#" are tried, shortest first. "&#60;" gives
		            // "60" with ";" at i+4, and "&#8364;" gives "8364" with ";" at i+6. A
		            // five-digit code matches none of these, so the "&" is copied and the rest
		            // stays literal text.
		            if ((i + 4) < len && strText.charAt(i + 4) == ';') {
		                // The characters between "&#" and ";" are not checked to be digits.
		                // "&#x41;" yields "x41", which has no entry and is dropped.
		                entity = strText.substring(i + 2, i + 4);
		                // The loop's ++i then steps past the ";", so the next character read is
		                // the first one after the reference.
		                i += 4;
		            } else if ((i + 5) < len && strText.charAt(i + 5) == ';') {
		                entity = strText.substring(i + 2, i + 5);
		                i += 5;
		            } else if ((i + 6) < len && strText.charAt(i + 6) == ';') {
		                entity = strText.substring(i + 2, i + 6);
		                i += 6;
		            } else {
		                // No ";" at any tried distance: i is left on the "&" so that the branch
		                // below copies it.
		                entity = "";
		            }

		            // entity is never null here, so only the empty case falls to the copy branch.
		            if (entity != null && entity.length() > 0) {
		            	utility.Log("", "HtmlTransfer1 "+entity);
		            	// Lazy load: the first reference in any call fills both tables, and later
		            	// calls reuse them.
		            	if(!entitiesLoaded) {
		            		initEntityTables();
		            	}
		                // A code with no entry appends "", so "&#999;" disappears from the output.
		                // Keys mapped to "" (8204 to 8207) also drop out. A decoded "&" is
		                // appended as-is and never rescanned, so "&#38;lt;" yields "&lt;", not
		                // "<".
		                builder.append(numericEntities.containsKey(entity) ? (String)numericEntities.get(entity) : "");
		            } else {
		                // Only the "&" is copied here. The "#" after it is not an "&", so it and
		                // the digits that follow are copied one by one on later passes.
		                builder.append(strText.charAt(i));
		            }
		        } else if (strText.charAt(i) == '&') { // named entity

		            // Names of 2 to 7 characters are tried, nearest ";" first. "&lt;" has ";" at
		            // i+3 and "&frac34;" has it at i+7. An "&" in prose with a ";" within that
		            // reach, as in "a & b;", is kept as it is.
		            if ((i + 3) < len && strText.charAt(i + 3) == ';') {
		                // A one-character name such as "&a;" is never cut out here. The scan goes
		                // on to look for a farther ";" and may take in prose up to it, which the
		                // letters-and-digits check below then rejects.
		                entity = strText.substring(i + 1, i + 3);
		                i += 3;
		            } else if ((i + 4) < len && strText.charAt(i + 4) == ';') {
		                entity = strText.substring(i + 1, i + 4);
		                i += 4;
		            } else if ((i + 5) < len && strText.charAt(i + 5) == ';') {
		                entity = strText.substring(i + 1, i + 5);
		                i += 5;
		            } else if ((i + 6) < len && strText.charAt(i + 6) == ';') {
		                entity = strText.substring(i + 1, i + 6);
		                i += 6;
		            } else if ((i + 7) < len && strText.charAt(i + 7) == ';') {
		                entity = strText.substring(i + 1, i + 7);
		                i += 7;
		            } else if ((i + 8) < len && strText.charAt(i + 8) == ';') {
		                entity = strText.substring(i + 1, i + 8);
		                i += 8;
		            } else {
		                // With no ";" within eight characters, the "&" is copied as a literal, as
		                // in "fish & chips".
		                entity = "";
		            }
		            // A name is letters and digits only. Other text before the ";" is prose: i goes back to
		            // the "&", which is copied, and the scan reads on from the next character.
		            if (!entity.matches("[A-Za-z0-9]*")) {
		                // Undoes the earlier jump: each branch advanced i by the name length plus
		                // one. In "a & b;" the "&" sits at index 2, and ";" at index 5 gives the
		                // name " b" with i at 5. Then 5 - (2 + 1) puts i back at 2.
		                i -= entity.length() + 1;
		                entity = "";
		            }

		            // An empty entity here is either "no ';' in reach" or a rejected name. In both
		            // cases i is on the "&".
		            if (entity != null && entity.length() > 0) {
		            	utility.Log("", "HtmlTransfer2 "+entity);
		            	if(!entitiesLoaded) {
		            		initEntityTables();
		            	}
		                // A well-formed but unknown name is removed: "&foo;" contributes nothing,
		                // and "&frac34x;" (seven characters) is dropped likewise.
		                builder.append(namedEntities.containsKey(entity) ? (String)namedEntities.get(entity) : "");
		            } else {
		                // Copies the "&" only; the characters that followed it are read again as
		                // ordinary text.
		                builder.append(strText.charAt(i));
		            }
		        } else {
		            // Anything other than "&" passes through unchanged, including a lone ";".
		            builder.append(strText.charAt(i));
		        }
		    }
		    // Passes the output and input lengths to utility.Log after every non-null call.
		    utility.Log("","HtmlTransfer "+builder.length()+" strText:"+strText.length());
		    return builder.toString();
		}
		
		// Reached only for a null argument.
		return null;
	}
		
    /**
     * Fills both shared tables and then sets entitiesLoaded. It is called only from HtmlTransfer,
     * just before the first lookup that needs a table.
     */
    private static void initEntityTables() {
        numericEntities.put("8194", " ");
        numericEntities.put("8195", " ");
        numericEntities.put("160", " ");
        numericEntities.put("60", "<");
        numericEntities.put("62", ">");
        numericEntities.put("38", "&");
        numericEntities.put("34", "\"");
        // HashMap.put replaces the value of a key that is already present, so a key listed twice
        // keeps its later value and the table size does not grow.
        numericEntities.put("62", ">");
        numericEntities.put("169", "\u00a9");
        numericEntities.put("174", "\u00ae");
        numericEntities.put("8482", "\u2122");
        numericEntities.put("215", "\u00d7");
        numericEntities.put("247", "\u00f7");
        numericEntities.put("165", "\uffe5");
        numericEntities.put("170", "\u00aa");
        numericEntities.put("175", "\u00af");
        numericEntities.put("180", "\u00b4");
        numericEntities.put("185", "\u00b9");
        numericEntities.put("190", "\u00be");
        numericEntities.put("195", "\u00c3");
        numericEntities.put("200", "\u00c8");
        numericEntities.put("205", "\u00cd");
        numericEntities.put("210", "\u00d2");
        numericEntities.put("215", "\u00d7");
        numericEntities.put("220", "\u00dc");
        numericEntities.put("225", "\u00e1");
        numericEntities.put("230", "\u00e6");
        numericEntities.put("235", "\u00eb");
        numericEntities.put("240", "\u00f0");
        numericEntities.put("245", "\u00f5");
        numericEntities.put("250", "\u00fa");
        numericEntities.put("255", "\u00ff");
        numericEntities.put("161", "\u00a1");
        numericEntities.put("166", "\u00a6");
        numericEntities.put("171", "\u00ab");
        numericEntities.put("176", "\u00b0");
        numericEntities.put("181", "\u00b5");
        numericEntities.put("186", "\u00ba");
        numericEntities.put("191", "\u00bf");
        numericEntities.put("196", "\u00c4");
        numericEntities.put("201", "\u00c9");
        numericEntities.put("206", "\u00ce");
        numericEntities.put("211", "\u00d3");
        numericEntities.put("216", "\u00d8");
        numericEntities.put("221", "\u00dd");
        numericEntities.put("226", "\u00e2");
        numericEntities.put("231", "\u00e7");
        numericEntities.put("236", "\u00ec");
        numericEntities.put("241", "\u00f1");
        numericEntities.put("246", "\u00f6");
        numericEntities.put("251", "\u00fb");
        numericEntities.put("162", "\uffe0");
        numericEntities.put("167", "\u00a7");
        numericEntities.put("172", "\u00ac");
        numericEntities.put("177", "\u00b1");
        numericEntities.put("182", "\u00b6");
        numericEntities.put("187", "\u00bb");
        numericEntities.put("192", "\u00c0");
        numericEntities.put("197", "\u00c5");
        numericEntities.put("202", "\u00ca");
        numericEntities.put("207", "\u00cf");
        numericEntities.put("212", "\u00d4");
        numericEntities.put("217", "\u00d9");
        numericEntities.put("222", "\u00de");
        numericEntities.put("227", "\u00e3");
        numericEntities.put("232", "\u00e8");
        numericEntities.put("237", "\u00ed");
        numericEntities.put("242", "\u00f2");
        numericEntities.put("247", "\u00f7");
        numericEntities.put("252", "\u00fc");
        numericEntities.put("163", "\u00a3");
        numericEntities.put("168", "\u00a8");
        numericEntities.put("173", "-");
        numericEntities.put("178", "\u00b2");
        numericEntities.put("183", "\u00b7");
        numericEntities.put("188", "\u00bc");
        numericEntities.put("193", "\u00c1");
        numericEntities.put("198", "\u00c6");
        numericEntities.put("203", "\u00cb");
        numericEntities.put("208", "\u00d0");
        numericEntities.put("213", "\u00d5");
        numericEntities.put("218", "\u00da");
        numericEntities.put("223", "\u00df");
        numericEntities.put("228", "\u00e4");
        numericEntities.put("233", "\u00e9");
        numericEntities.put("238", "\u00ee");
        numericEntities.put("243", "\u00f3");
        numericEntities.put("248", "\u00f8");
        numericEntities.put("253", "\u00fd");
        numericEntities.put("164", "\u00a4");
        numericEntities.put("169", "\u00a9");
        numericEntities.put("174", "\u00ae");
        numericEntities.put("179", "\u00b3");
        numericEntities.put("184", "\u00b8");
        numericEntities.put("189", "\u00bd");
        numericEntities.put("194", "\u00c2");
        numericEntities.put("199", "\u00c7");
        numericEntities.put("204", "\u00cc");
        numericEntities.put("209", "\u00d1");
        numericEntities.put("214", "\u00d6");
        numericEntities.put("219", "\u00db");
        numericEntities.put("224", "\u00e0");
        numericEntities.put("229", "\u00e5");
        numericEntities.put("234", "\u00ea");
        numericEntities.put("239", "\u00ef");
        numericEntities.put("244", "\u00f4");
        numericEntities.put("249", "\u00f9");
        numericEntities.put("254", "\u00fe");
        numericEntities.put("34", "\"");
        numericEntities.put("339", "\u0153");
        numericEntities.put("732", "\u02dc");
        // An empty value makes the reference vanish from the output, just as a missing key does,
        // but through a real table entry.
        numericEntities.put("8205", "");
        numericEntities.put("8216", "\u2018");
        numericEntities.put("8222", "\u201e");
        numericEntities.put("8250", "\u203a");
        numericEntities.put("38", "&");
        numericEntities.put("352", "\u0160");
        numericEntities.put("8194", " ");
        numericEntities.put("8206", "");
        numericEntities.put("8217", "\u2019");
        numericEntities.put("8224", "\u2020");
        numericEntities.put("8364", "\u20ac");
        numericEntities.put("60", "<");
        numericEntities.put("353", "\u0161");
        numericEntities.put("8195", " ");
        numericEntities.put("8207", "");
        numericEntities.put("8218", "\u201a");
        numericEntities.put("8225", "\u2021");
        numericEntities.put("62", ">");
        numericEntities.put("376", "\u0178");
        numericEntities.put("8201", " ");
        numericEntities.put("8211", "-");
        numericEntities.put("8220", "\u201c");
        numericEntities.put("8240", "\u2030");
        numericEntities.put("338", "\u0152");
        numericEntities.put("710", "\u02c6");
        numericEntities.put("8204", "");
        numericEntities.put("8212", "\u2014");
        numericEntities.put("8221", "\u201d");
        numericEntities.put("8249", "\u2039");
        // Named keys are looked up exactly as cut from the text, between "&" and ";", with no case
        // folding.
        namedEntities.put("ensp", " ");
        namedEntities.put("emsp", " ");
        namedEntities.put("nbsp", " ");
        namedEntities.put("lt", "<");
        namedEntities.put("gt", ">");
        namedEntities.put("amp", "&");
        namedEntities.put("quot", "\"");
        namedEntities.put("copy", "\u00a9");
        namedEntities.put("reg", "\u00ae");
        namedEntities.put("times", "\u00d7");
        namedEntities.put("divide", "\u00f7");
        namedEntities.put("yen", "\uffe5");
        namedEntities.put("ordf", "a");
        namedEntities.put("macr", "\u02c9");
        namedEntities.put("acute", "\u2032");
        namedEntities.put("sup1", "\u00b9");
        namedEntities.put("frac34", "\u00be");
        namedEntities.put("Atilde", "\u00c3");
        namedEntities.put("Egrave", "\u00c8");
        namedEntities.put("Iacute", "\u00cd");
        namedEntities.put("Ograve", "\u00d2");
        namedEntities.put("times", "\u00d7");
        namedEntities.put("Uuml", "\u00dc");
        namedEntities.put("aacute", "\u00e1");
        namedEntities.put("aelig", "\u00e6");
        namedEntities.put("euml", "\u00eb");
        namedEntities.put("eth", "\u00f0");
        namedEntities.put("otilde", "\u00f5");
        namedEntities.put("uacute", "\u00fa");
        namedEntities.put("yuml", "\u00ff");
        namedEntities.put("iexcl", "\u00a1");
        namedEntities.put("brvbar", "\u00a6");
        namedEntities.put("laquo", "\u00ab");
        namedEntities.put("deg", "\u00b0");
        namedEntities.put("micro", "\u03bc");
        namedEntities.put("ordm", "o");
        namedEntities.put("iquest", "\u00bf");
        namedEntities.put("Auml", "\u00c4");
        namedEntities.put("Eacute", "\u00c9");
        namedEntities.put("Icirc", "\u00ce");
        namedEntities.put("Oacute", "\u00d3");
        namedEntities.put("Oslash", "\u00d8");
        namedEntities.put("Yacute", "\u00dd");
        namedEntities.put("acirc", "\u00e2");
        namedEntities.put("ccedil", "\u00e7");
        namedEntities.put("igrave", "\u00ec");
        namedEntities.put("ntilde", "\u00f1");
        namedEntities.put("ouml", "\u00f6");
        namedEntities.put("ucirc", "\u00fb");
        namedEntities.put("cent", "\u00a2");
        namedEntities.put("sect", "\u00a7");
        namedEntities.put("not", "\u00ac");
        namedEntities.put("plusmn", "\u00b1");
        namedEntities.put("para", "\u00b6");
        namedEntities.put("raquo", "\u00bb");
        namedEntities.put("Agrave", "\u00c0");
        namedEntities.put("Aring", "\u00c5");
        namedEntities.put("Ecirc", "\u00ca");
        namedEntities.put("Iuml", "\u00cf");
        namedEntities.put("Ocirc", "\u00d4");
        namedEntities.put("Ugrave", "\u00d9");
        namedEntities.put("THORN", "\u00de");
        namedEntities.put("atilde", "\u00e3");
        namedEntities.put("egrave", "\u00e8");
        namedEntities.put("iacute", "\u00ed");
        namedEntities.put("ograve", "\u00f2");
        namedEntities.put("divide", "\u00f7");
        namedEntities.put("uuml", "\u00fc");
        namedEntities.put("pound", "\uffe1");
        namedEntities.put("uml", "\u00a8");
        namedEntities.put("shy", "-");
        namedEntities.put("sup2", "\u00b2");
        namedEntities.put("middot", "\u00b7");
        namedEntities.put("frac14", "\u00bc");
        namedEntities.put("Aacute", "\u00c1");
        namedEntities.put("AElig", "\u00c6");
        namedEntities.put("Euml", "\u00cb");
        namedEntities.put("ETH", "\u00d0");
        namedEntities.put("Otilde", "\u00d5");
        namedEntities.put("Uacute", "\u00da");
        namedEntities.put("szlig", "\u00df");
        namedEntities.put("auml", "\u00e4");
        namedEntities.put("eacute", "\u00e9");
        namedEntities.put("icirc", "\u00ee");
        namedEntities.put("oacute", "\u00f3");
        namedEntities.put("oslash", "\u00f8");
        namedEntities.put("yacute", "\u00fd");
        namedEntities.put("curren", "\u00a4");
        namedEntities.put("copy", "\u00a9");
        namedEntities.put("reg", "\u00ae");
        namedEntities.put("sup3", "\u00b3");
        namedEntities.put("cedil", "\u00b8");
        namedEntities.put("frac12", "\u00bd");
        namedEntities.put("Acirc", "\u00c2");
        namedEntities.put("Ccedil", "\u00c7");
        namedEntities.put("Igrave", "\u00cc");
        namedEntities.put("Ntilde", "\u00d1");
        namedEntities.put("Ouml", "\u00d6");
        namedEntities.put("Ucirc", "\u00db");
        namedEntities.put("agrave", "\u00e0");
        namedEntities.put("aring", "\u00e5");
        namedEntities.put("ecirc", "\u00ea");
        namedEntities.put("iuml", "\u00ef");
        namedEntities.put("ocirc", "\u00f4");
        namedEntities.put("ugrave", "\u00f9");
        namedEntities.put("thorn", "\u00fe");
        namedEntities.put("quot", "\"");
        namedEntities.put("oelig", "\u0153");
        namedEntities.put("tilde", "\u02dc");
        namedEntities.put("zwj", "");
        namedEntities.put("lsquo", "\u2018");
        namedEntities.put("bdquo", "\u201e");
        namedEntities.put("rsaquo", "\u203a");
        namedEntities.put("Scaron", "\u0160");
        namedEntities.put("ensp", " ");
        namedEntities.put("lrm", "");
        namedEntities.put("rsquo", "\u2019");
        namedEntities.put("dagger", "\u2020");
        namedEntities.put("euro", "\u20ac");
        namedEntities.put("lt", "<");
        namedEntities.put("scaron", "\u0161");
        namedEntities.put("emsp", " ");
        namedEntities.put("rlm", "");
        namedEntities.put("sbquo", "\u201a");
        namedEntities.put("Dagger", "\u2021");
        namedEntities.put("gt", ">");
        namedEntities.put("Yuml", "\u0178");
        namedEntities.put("thinsp", " ");
        namedEntities.put("ndash", "-");
        namedEntities.put("ldquo", "\u201c");
        namedEntities.put("permil", "\u2030");
        namedEntities.put("OElig", "\u0152");
        namedEntities.put("circ", "\u02c6");
        namedEntities.put("zwnj", "");
        namedEntities.put("mdash", "\u2014");
        namedEntities.put("rdquo", "\u201d");
        namedEntities.put("lsaquo", "\u2039");
        // Set last, after both tables hold every entry, so the flag never reports loaded tables
        // while entries are still being added.
        entitiesLoaded = true;
    }
}
