/*
 * Reads the entries already in src's block, puts the pair over any value under that key, and
 * writes the whole map to dst, so other entries survive; any exception along the way yields false.
 */
package writer;

import java.io.File;
import java.util.Map;

import reader.ApkComment;

/**
 * Writes one key/value pair into an APK's comment block beside its channel. src and dst may be one file.
 */
public class UpdateInfoWriter {
    public static boolean writeUpdateInfo(File src, File dst, String key, String value) {
        try {
            Map<String, String> values = ApkComment.read(src);
            values.put(key, value);
            ApkComment.write(src, dst, values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
