/*
 * Reads and writes small text files at the path external storage root, then folderName, then
 * fileName. Both methods build that path the same way, so text written with given names can be
 * read back with the same names. Errors are logged rather than thrown: reading returns null, and
 * writing simply returns.
 */
package com.gartetec.utils;

import android.os.Environment;

import com.gartetec.ads.adutils.WSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * Class description: read and write files on sd card
 * 
 */
public class SdCardFiles {
	/**
	 * Read file content from sd card
	 * 
	 * @param fileName
	 *            file to read
	 * @param folderName
	 *            folder within contains this file
	 * @return null: read exception, or string content
	 */
	public static String readSdCardFile(String fileName, String folderName) {
		String root = Environment.getExternalStorageDirectory().getPath();
		File file = new File(root + "/" + folderName + "/" + fileName);
		StringBuilder stringBuilder = new StringBuilder();

		// the whole file is read into one buffer
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			// The buffer is sized by available(), and each chunk is decoded separately with the
			// platform default charset. For an empty file the buffer has length 0, read returns 0,
			// and the method returns an empty string.
			byte[] buffer = new byte[fileInputStream.available()];
			int count;
			while ((count = fileInputStream.read(buffer)) > 0) {
				stringBuilder.append(new String(buffer, 0, count));
			}
		} catch (FileNotFoundException e) {
			WSLog.d("Read file FileNotFoundException");
			return null;
		} catch (IOException e) {
			WSLog.d("Read file IOException");
			return null;
		}
		WSLog.d("Read from SDCARD: " + stringBuilder.toString());
		return stringBuilder.toString();

	}

	/**
	 * Write content to sd card, if folder not exist, create it
	 * 
	 * @param fileName
	 *            file to write
	 * @param folderName
	 *            folder with contains this file
	 * @param fileContent
	 *            file content
	 */
	public static void writeSdCardFile(String fileName, String folderName,
			String fileContent) {
		String root = Environment.getExternalStorageDirectory().getPath();
		File targetDirectory = new File(root + "/" + folderName);
		if (!targetDirectory.exists()) {
			// mkdir creates only the last folder level, and its result is not checked. If a parent
			// is missing, opening the file below fails and the failure is logged.
			targetDirectory.mkdir();
		}

		File file = new File(root + "/" + folderName + "/" + fileName);
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			// Any existing file is overwritten, and the bytes use the platform default charset.
			fileOutputStream.write(fileContent.getBytes());
		} catch (FileNotFoundException e) {
			WSLog.w("Write wsudid failed");
		} catch (IOException e) {
			WSLog.w("Write wsudid failed.");
		}
		// This message is logged whether or not the write succeeded.
		WSLog.d("Write to SDCARD!");
	}

}
