/*
 * Writes decoded Base64 data to a file.
 */
package com.prinolia.collection.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64FileUtils {

    /** Decodes base64 data (without its "data:...," header) into the file at filePath, creating its folder. */
    public static void decodeBase64ToFile(String base64, String filePath) throws IOException {
        // Base64.decode throws IllegalArgumentException on malformed input, before any file is
        // touched.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File file = new File(filePath);
        File dir = file.getParentFile();
        // Only a missing folder that mkdirs cannot create raises an IOException; an existing file
        // at filePath is overwritten.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
