/*
 * Turns a uri from a picker or camera into a readable local file path. File uris give their path
 * directly. Content uris are first queried for a readable DATA column. Failing that, their bytes
 * are copied into the cache folder under the provider's display name.
 */
package com.prinolia.collection.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriPathUtils {

    /**
     * The file path behind a file or content uri (gallery, file picker, camera). A content uri with no
     * readable file path is copied into the (external) cache folder and the copy's path is returned; null on failure.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name for the copy. The DISPLAY_NAME column replaces it below when the provider
        // gives one.
        String name = uri.getLastPathSegment();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = data < 0 ? null : cursor.getString(data);
                // A DATA path this process can't read is skipped, and the content is copied
                // instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            LogUtils.e("UriPathUtils", "query " + uri + ": " + e);
        }
        // External cache is preferred, and internal cache is used when the external one is
        // unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // getName strips any directories from the name, so a display name like a/b.jpg lands as
        // b.jpg in the cache folder. Without any name the copy is called picked, and an existing
        // file of the same name is overwritten.
        File copy = new File(dir, new File(name == null ? "picked" : name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return copy.getPath();
        } catch (Exception e) {
            LogUtils.e("UriPathUtils", "copy " + uri + ": " + e);
            return null;
        }
    }
}
