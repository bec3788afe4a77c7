/*
 * Builds an intent that asks the system to view a local file, choosing the MIME type from the
 * extension of the file name.
 */
package com.sylato.calvanix.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class AndroidFileUtil {
	/**
	 * A view intent for the file at path, typed by its extension; "/x/a.jpg" opens as image/jpeg.
	 * An unknown extension is offered as any type.
	 */
	public static Intent openFile(String path) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			// The extension is lower-cased first, so a name like "clip.MP4" still finds its type.
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets the intent start even when the caller's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}
}
