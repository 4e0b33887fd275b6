/*
 * Looks up the channel key in an APK's comment block through ApkComment, turning any read or parse
 * failure into null.
 */
package reader;

import java.io.File;

/**
 * Reads the channel that writer.ChannelWriter put into an APK's comment block.
 */
public class ChannelReader {
    public static final String KEY = "channel";

    /** @return the channel, or null when the APK has none or can't be read */
    public static String readChannel(File apk) {
        try {
            return ApkComment.read(apk).get(KEY);
        } catch (Exception e) {
            return null;
        }
    }
}
