/*
 * File helpers that report success as a boolean instead of throwing.
 */
package com.jaltetor.commonlib.utils;

import java.io.File;

public class FileUtil {
    /**
     * 给文件加上所有人可读写权限
     */
    public static boolean grantFilePermission(String path) {
        File file = new File(path);
        // ownerOnly false grants access to all users. The && chain stops at the first failure, so
        // a missing file changes nothing and a failed setReadable skips setWritable.
        return file.exists() && file.setReadable(true, false) && file.setWritable(true, false);
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file or for a failed delete.
        return file != null && file.exists() && file.delete();
    }
}
