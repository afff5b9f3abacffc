/*
 * Finds media or text files on external storage by walking directories depth first and collecting
 * full paths by file suffix. getSdcardFile picks the root and initShare recurses, appending to one
 * shared list, while skipping some directory names. isVideoFile matches names against a fixed list
 * of suffixes.
 */
package com.base;

import android.os.Environment;

import com.ts.player.config;
import com.ts.player.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSearch {

  // 目前可以识别的视频文件类型
  static private String[] videoExtensions
      = "mp2#ac3#3gp#aac#aiff#amr#amv#ape#asf#avi#au#f4v#flac#flv#m3u#m4a#m4v#mid#mkv#mov#mp3#mp4#mpeg#mpg#ogg#ra#rm#rmvb#tta#wav#wma#wmv#h264#vob".split("#");

  /**
   * 搜索sdcard 上的文件夹里的文件
   * @return 找到的文件路径列表
   */
  public static List getSdcardFile(boolean bSearchTxt) {
    // Raw list that holds full path strings.
    List list = new ArrayList();
    String status = Environment.getExternalStorageState();
    // Storage that is not mounted yields an empty list.
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      String path=config.getSdcardDir();
      // Falls back to /sdcard when the configured directory cannot be listed.
      if( new File(path).listFiles() == null  ) {
          path = "/sdcard";
      }
      initShare(path, list, bSearchTxt);
    }
    return list;
  }

  /**
   * Appends matches to list in place and recurses into subdirectories. It skips directory names
   * starting with a dot or containing youmicache, Tencent, data, Data or cache anywhere, e.g.
   * "metadata". An unreadable directory adds nothing.
   */
  public static void initShare(String filePath, List list, boolean bSearchTxt) {
    File dir = new File(filePath);
    File[] fileList = dir.listFiles();

    if (fileList != null) {
      for (int i = 0; i < fileList.length; i++) {
        if (fileList[i].isFile()) {
          // The flag selects exactly one kind: .txt files when true, .mp3 files when false.
          if( bSearchTxt && isTxtFile(fileList[i]) ) {
            list.add(dir.getPath()+"/"+fileList[i].getName());
            utility.Log("txt search", dir.getPath()+"/"+fileList[i].getName());
          } else if (!bSearchTxt && isMp3(fileList[i])) {
            list.add(dir.getPath()+"/"+fileList[i].getName());
            utility.Log("map search", dir.getPath()+"/"+fileList[i].getName());
          }
        }else if (fileList[i].isDirectory()
            && fileList[i].getName().contains("youmicache") == false && fileList[i].getName().contains("Tencent") == false
            && fileList[i].getName().contains("data") == false && fileList[i].getName().contains("Data") == false
            && fileList[i].getName().contains("cache") == false 
            && fileList[i].getName().indexOf('.') != 0) {
          // Paths are built from filePath, so results keep the root spelling chosen in
          // getSdcardFile.
          String filename = filePath+"/" +fileList[i].getName();
          utility.Log("", "initShare "+filePath+" "+filename);
          initShare(filename, list, bSearchTxt);
        }
      }
    }
  }

  /**
   * 检索后缀为.mp3的文件
   */
  public static boolean isMp3(File path) {
    // Case-insensitive, so "SONG.MP3" matches.
    return path.getName().toLowerCase().endsWith(".mp3");
  }

  public static boolean isTxtFile(File path) {
    return path.getName().toLowerCase().endsWith(".txt");
  }
  /**
   * 判断文件是否是视频文件
   */
  public static boolean isVideoFile(File path) {
    // The suffixes carry no dot, so "CLIP.MP4" lowercases and matches "mp4", and a name ending in
    // those letters without a dot, such as "extra" ending in "ra", also matches.
    String res = path.getName().toLowerCase();
    boolean flage = false;
    for(String str : videoExtensions) {
      if(res.endsWith(str)) {
        flage = true;
        break;
      }
    }
    return flage;
  }
}
