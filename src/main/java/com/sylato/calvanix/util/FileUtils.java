/*
 * Prepares the empty file an update download is written into, and turns a picked image uri into a
 * file path. createFile leaves its result in the two static fields, so a caller runs it first and
 * then checks isCreateFileSucess before writing to updateFile. getPath does not touch that state.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.CalvaNixApplication;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app: the download target of an update and the path behind a picked image.
 */
public class FileUtils {
	/** The file createFile made for the update download. */
	public static File updateFile;
	/** Whether the last createFile left an empty file ready to be written. */
	public static boolean isCreateFileSucess;

	/**
	 * Makes an empty file name in the app folder for the update download, e.g. "CalvaNix_V2.apk"
	 * becomes CalvaNixApplication.calvaNixDir + "CalvaNix_V2.apk". An old download is replaced.
	 */
	public static void createFile(String name) {
		File updateDir = new File(CalvaNixApplication.calvaNixDir);
		updateFile = new File(updateDir, name);
		// Reset before any step can fail, so an early return or an exception leaves false rather
		// than the result of an earlier call. updateFile already points at the new name even then.
		isCreateFileSucess = false;
		try {
			if (!updateDir.exists() && !updateDir.mkdirs()) {
				return;
			}
			// createNewFile returns false for a file that already exists, so an old download has
			// to be removed first.
			if (updateFile.exists()) {
				updateFile.delete();
			}
			isCreateFileSucess = updateFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file system path of a picked content, from the media store's data column for content
	 * uris, or the uri's own path for file uris; "" when it cannot be found.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
