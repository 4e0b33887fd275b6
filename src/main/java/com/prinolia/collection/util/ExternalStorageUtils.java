/*
 * Helpers for files in shared external storage.
 */
package com.prinolia.collection.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public class ExternalStorageUtils {

    /** Creates the folder dirName under the external storage root and returns its path. */
    public static String createExternalDir(String dirName) {
        // A null dirName falls back to the storage root itself.
        File dir = new File(Environment.getExternalStorageDirectory(), dirName == null ? "" : dirName);
        // A failure to create the folder is only logged; the path is returned either way, so it
        // may not exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.e("ExternalStorageUtils", "cannot create " + dir);
        }
        return dir.getPath();
    }

    /** Tells the media scanner about a new file so that galleries show it. */
    public static void scanMediaFile(Context context, File file) {
        // Scanning runs asynchronously. The null MIME types let the scanner infer the type from
        // the extension, and no completion callback is used.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
