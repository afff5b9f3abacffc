/*
 * Byte range of one block of lines, filled in by TextFileLoader.parseFile; mLineNo is the count of
 * lines before the block, at least 1.
 */
package com.zalratec;

final class LineInfo{
	private int mLineWidth;
	private TextFileLoader mLoader;
	int mStartPos; // in bytes
	int mEndPos; // in bytes
	int mLength; //in bytes
	int mLineNo;
	
	LineInfo(TextFileLoader aLoader){
        mLoader = aLoader;
        mStartPos = 0;
        mEndPos = 0;
        mLength = 0;
        mLineWidth = 10;
        mLineNo = 0;
	}
}
