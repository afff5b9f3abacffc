/*
 * Static helpers that parse an int with a fallback and that write or read UTF-8 text, either plain
 * or as a single zip entry. Each I/O method prints and swallows IOException and closes its stream
 * in finally. Callers therefore learn of a failure only from a null result or a missing file.
 */
package com.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class baseutil {

	/** The number in str, or def when str is not one. */
	public static int getStr2Int(String str, int def) {
		try {
			// trim lets " 42 " parse. A null str, an overflowing number or "abc" all throw, and
			// the broad catch turns each into def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Writes text (UTF-8) as the one entry of the zip file zipPath. */
	public static void SavetoZipfile(String text, String zipPath, String entry) {
		ZipOutputStream zos = null;
		try {
			// FileOutputStream replaces any existing file, so the archive holds only this entry.
			zos = new ZipOutputStream(new FileOutputStream(zipPath));
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(text.getBytes("utf-8"));
			zos.closeEntry();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The text (UTF-8) of the first file entry of the zip file at path, or null. */
	public static String getStrFromZipFile(String path) {
		ZipInputStream is = null;
		try {
			is = new ZipInputStream(new FileInputStream(path));
			ZipEntry ze;
			while ((ze = is.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// this loop collects exactly one entry.
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return new String(bos.toByteArray(), "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached on an empty archive, on one holding only directories, or after an I/O error.
		return null;
	}

	/** Writes text (UTF-8) to the file at path. */
	public static void saveTxtFile(Context context, String path, String text) {
		OutputStream os = null;
		try {
			// Overwrites any existing file.
			os = new FileOutputStream(new File(path));
			os.write(text.getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
