/*
 * Turns a file path into a Uri that can be shared.
 */
package com.prinolia.collection.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prinolia.collection.App;

import java.io.File;

public class FileUtils {

    /** A content uri of the app's FileProvider for an existing file, or null. */
    public static Uri getUriFromPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Context context = App.getApplication();
        try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, and a
            // plain file Uri is returned instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(new File(path));
        }
    }
}
