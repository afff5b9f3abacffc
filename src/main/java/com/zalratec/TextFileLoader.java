/*
 * Splits a text file into blocks of lines by byte offset and serves each block as a page. loadFile
 * resets state, opens the file and calls parseFile. parseFile scans the file in 10240-byte chunks,
 * runs Chinese charset detection until a single candidate remains, and records a LineInfo per
 * block. getPage later seeks into the same open file, so loadFile must run first. getTotalPage and
 * getPageByOld read the same block list, and getCoding turns the detected charset into an encoding
 * name.
 */
package com.zalratec;

import android.util.Log;

import cn.jalnetor.chardet.CharsetDetector;
import com.ts.player.utility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class TextFileLoader {
	private static TextFileLoader sInstance = null;
	public TextFileLoader() {
		mCharsetDetector = new CharsetDetector();
		mLinesPerBlock = 10;
		mBackgroundColor = "#EFEFEF";
		mEncoding = "UTF-8";
		mFilePath = "/";
		mParagraphLines = 0;
		mPageIndex = 1;
		mLineInfos = new ArrayList();
		mTextColor = "#000000";
		mBufferSize = 10240;
		mBuffer = new byte[10240];
		mCharCount = 0;
		mTotalLines = 0;
		mCodingDetected = false;
		mDetectedCharsets = null;
	}

	/**
	 * Creates the shared loader on first call; the public constructor still allows separate
	 * instances.
	 */
	public static TextFileLoader instance() {
		if (sInstance == null) {
			sInstance = new TextFileLoader();
		}
		return sInstance;
	}

	/**
	 * anIdx is 1-based, and values below 1 are read as 1. The result is "" past the last block or
	 * on a read error; otherwise the block is decoded with aStrEncoding, passed through
	 * HtmlTransfer, and has "<br/>" turned into newlines. aRet, when given, receives the decoded
	 * text before those conversions.
	 */
	public String getPage(int anIdx, String aStrEncoding, StringBuffer aRet) {
		if (aRet != null) {
			 aRet.setLength(0);
		}
		try {
			String loRet = null;
			// Example with 5 blocks: anIdx 0 reads list index 0, anIdx 5 reads index 4, and anIdx
			// 6 fails this check and returns "".
			if(mLineInfos.size() >= Math.max(1, anIdx))
			{
				LineInfo loLine = (LineInfo) mLineInfos.get(Math.max(1, anIdx)-1);
				mFile.seek(loLine.mStartPos);
				byte[] lbBuf = new byte[loLine.mLength];
				mFile.read(lbBuf);
				loRet = new String(lbBuf, aStrEncoding);
				if (aRet != null) {
					aRet.append(loRet);
				}
			}
			if (loRet != null) {
				loRet = HtmlTransfer.HtmlTransfer(loRet);
			}
			return loRet == null ? "" : loRet.replace("<br/>", "\n");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return "";
		}
	}

	public int getPageByOld(int anIdx) {
		if ((mLineInfos == null) || (mLineInfos.size() == 0)) {
			return 1;
		} else {
			for (int anBlock = 0; anBlock < mLineInfos.size() - 1; anBlock++) {
				LineInfo loBlock = (LineInfo) mLineInfos.get(anBlock);
				LineInfo loNextBlock = (LineInfo) mLineInfos.get(anBlock + 1);
				if (loBlock != null && loNextBlock != null) {
					if (loBlock.mLineNo <= anIdx * 10
							&& loNextBlock.mLineNo >= anIdx * 10) {
						return anBlock + 1;
					}
				}
			}
			return mLineInfos.size();
		}
	}
	
	public int getTotalPage(){
		return mLineInfos==null?0:mLineInfos.size();
	}

	private String mFilePath = "/";
	private List mLineInfos;
	private RandomAccessFile mFile;
	private byte[] mBuffer;
	private int mBufferSize;
	private String mBackgroundColor, mTextColor;
	private int mPageIndex;
	private String mEncoding;
	private CharsetDetector mCharsetDetector;
	private String [] mDetectedCharsets;
	private final int mLinesPerBlock;
	private int mCharCount, mTotalLines, mParagraphLines, mFileOffset;
	private boolean mCodingDetected;
	/**
	 * Clears all counters and the block list before reopening. If opening the file fails, the list
	 * stays empty and getTotalPage returns 0.
	 */
	public void loadFile(String aStrFilePath) {

		mFilePath = aStrFilePath;
		mEncoding = "UTF-8";
		mPageIndex = 1;
		mCharCount = 0;
		mParagraphLines = 0;
		mFileOffset = 0;
		mTotalLines = 0;

		mCodingDetected = false;

		mLineInfos.clear();

		try {
			if (mFile != null) {
				mFile.close();
			}
			mFile = new RandomAccessFile(aStrFilePath, "r");
			parseFile();

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
		}
	}

	public void parseFile() throws IOException {
		long i = 0;
		int numRead = 0, n = 0;
		LineInfo loLineInfo;

		// The step equals the buffer size, and each read continues from the file pointer, which
		// starts at 0 after loadFile opens the file.
		for (i = 0; i < mFile.length(); i += 10240) {
			numRead = mFile.read(mBuffer);
			if (numRead > 0) {
				// Detection looks at up to the first 2048 bytes of each chunk. A single candidate
				// stops it, while several candidates keep it running on later chunks.
				if (!mCodingDetected) {
					mDetectedCharsets = mCharsetDetector.detectChineseCharset(
							mBuffer, Math.min(numRead, 2 * 1024));

					if ((mDetectedCharsets != null)
							&& (mDetectedCharsets.length > 0)) {

						if (mDetectedCharsets.length == 1) {
							mCodingDetected = true;
						}
						for (n = 0; n < mDetectedCharsets.length; n++) {
							utility.Log("", "mStrCoding " + mDetectedCharsets.length
									+ " " + mDetectedCharsets[n]);
						}
					}
				}
			}
			for (n = 0; n < numRead; n++) {
				// a line break, or the last byte of the file
				if (mBuffer[n] == 13 || mBuffer[n] == 10 || ((i + numRead >= mFile.length()) ? n >= numRead - 1: false)) {
					mParagraphLines++;
					mTotalLines++;

					// A block closes at 100 lines, at 10 lines once 2000 bytes are pending, or at
					// the last byte of the file.
					if (mParagraphLines >= 100
							|| (mParagraphLines >= 10 && mCharCount >= 2000)
							|| ((i + numRead >= mFile.length()) ? n >= numRead - 1: false)) {
						// mCharCount counts the bytes pending in this block, excluding the current
						// terminator, and the +1 adds that terminator. Example from offset 0 with
						// "ab\n" as the file's end: 'a' and 'b' bring the count to 2, '\n' closes
						// the block with length 3 and end position 2, and the next block starts at
						// 3.
						loLineInfo = new LineInfo(this);
						loLineInfo.mStartPos = mFileOffset;
						loLineInfo.mLength = mCharCount + 1;
						loLineInfo.mEndPos = mCharCount + mFileOffset;
						loLineInfo.mLineNo = Math.max(1, mTotalLines
								- mParagraphLines);
						mLineInfos.add(loLineInfo);
	Log.v("", " mntotalLine:"+mTotalLines+" info.nnEndpos:"+loLineInfo.mEndPos +" info.mnBeginpos:"+loLineInfo.mStartPos+" info.mnLeght"+loLineInfo.mLength);

						 mParagraphLines = 0;

						mFileOffset = mFileOffset + mCharCount + 1;
						mCharCount = 0;
					} else {
						mCharCount += 1;
					}
				} else {
					mCharCount += 1;
				}
			}
		}
	}
	
	/**
	 * Returns null unless detection ended with exactly one candidate. Otherwise lowercase "utf-8"
	 * gives "UTF-8" and "gbk" gives "GBK"; every other value, including "big5", "gb18030" and a
	 * null entry, gives "GB2312".
	 */
	public String getCoding(){
		String coding = null;
		if ((mDetectedCharsets != null) && (mDetectedCharsets.length == 1)) {
			coding = mDetectedCharsets[0];
			if (coding == null) {
				coding = "GB2312";
			} else {
				coding = coding.toLowerCase();

				if (coding.equals("big5")) {
					coding = "GB2312";
				} else if (coding.equals("gb18030")) {
					coding = "GB2312";
				} else if (coding.equals("utf-8")) {
					coding = "UTF-8";
				} else if (coding.equals("gbk")) {
					coding = "GBK";
				}else{
					coding = "GB2312";
				}
			}
		}
		return coding;
	}
}
