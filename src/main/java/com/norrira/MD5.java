/*
 * Computes MD5 digests of strings and renders them as hex text. All three hashing methods turn the
 * string into bytes with the platform default charset, digest them, and pass the 16-byte result
 * through byteArrayToHexString, which gives 32 characters. Encode2Md5 and compile upper-case and
 * log the result, while MD5Encode leaves it lower-case. Encode2Md5 returns null on any exception
 * and compile returns an empty string, but MD5Encode lets NoSuchAlgorithmException propagate.
 */
package com.norrira;

import com.ts.player.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

  /**
   * Lookup from a 0..15 nibble value to its lower-case hex digit.
   */
  private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
      "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

  public static String Encode2Md5(String SourceToEncode) {
    try {
      MessageDigest alg = MessageDigest.getInstance("MD5");
      byte[] data = SourceToEncode.getBytes();
      byte[] md5 = alg.digest(data);
      String md5hex = byteArrayToHexString(md5);
      if (md5hex != null) {
        md5hex = md5hex.toUpperCase();
        utility.Log("", "MD5:" + md5hex);
        return md5hex;
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }

  public static String MD5Encode(String origin) throws NoSuchAlgorithmException {
    String resultString = null;
    MessageDigest md = MessageDigest.getInstance("MD5");
    // Unlike Encode2Md5, the hex is returned lower-case and not logged, so the two methods give
    // different strings for the same input.
    resultString = byteArrayToHexString(md.digest(origin.getBytes()));
    return resultString;
  }

  public static String byteArrayToHexString(byte[] bytes) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example, byte -1
      // becomes 255, giving d1=15 and d2=15, which appends "ff". Without the shift, a negative
      // index would throw.
      int j = bytes[i];
      if (j < 0) {
        j += 256;
      }
      int d1 = j / 16;
      int d2 = j % 16;
      String s3 = String.valueOf(hexDigits[d1]);
      String s4 = hexDigits[d2];
      result.append(s3 + s4);
    }
    // An empty array yields an empty string, never null.
    return result.toString();
  }

  // Hashes a fixed partner credential; the argument is not used.
  public static String compile(String str) {

    String pre = "PARTNER_NAME";
    String pre2 = "PARTNER_ID";
    // The three fixed strings are joined in name, id, key order before hashing, so reordering them
    // changes the digest.
    String item1 = pre + pre2;
    item1 = item1 + "PARTNER_KEY";

    String tmpStr = new String(item1);

    String md5String = "";
    try {
      MessageDigest tmagazineMd5 = MessageDigest.getInstance("MD5");
      md5String = byteArrayToHexString(tmagazineMd5.digest(tmpStr.getBytes()));
      md5String = md5String.toUpperCase();
      utility.Log("", "MD5:" + md5String);
    } catch (Exception ex) {
      // Any failure gives an empty string here rather than the null that Encode2Md5 returns.
      md5String = "";
    }
    return md5String;

  }
}
