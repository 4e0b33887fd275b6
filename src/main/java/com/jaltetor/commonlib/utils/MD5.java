/*
 * Streams a file through MessageDigest and returns the digest as hex.
 */
package com.jaltetor.commonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
    /**
     * 文件的md5（小写十六进制），失败时返回null
     */
    public static String getFileMd5(File file) {
        // Null, a directory or a missing path returns null before any reading.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8192-byte chunks and never loaded whole; a 20 MB file takes 2560
            // reads.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints negative bytes unsigned: byte 10
                // gives "0a" and byte -1 gives "ff", so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A read or digest failure also yields null, the same as an invalid file, so callers
            // can't tell the two apart.
            return null;
        }
    }
}
