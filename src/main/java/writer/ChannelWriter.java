/*
 * Both operations go through ApkComment: writeChannel hands ChannelReader.KEY and the channel to
 * UpdateInfoWriter, so other entries in the block are kept, while removeChannel writes an empty
 * map. Each method reports any exception as false instead of throwing.
 */
package writer;

import java.io.File;
import java.util.Collections;

import reader.ApkComment;
import reader.ChannelReader;

/**
 * Writes a channel into an APK's comment block (see reader.ApkComment), or removes the block.
 * src and dst may be one file.
 */
public class ChannelWriter {
    public static boolean writeChannel(File src, File dst, String channel) {
        return UpdateInfoWriter.writeUpdateInfo(src, dst, ChannelReader.KEY, channel);
    }

    /** Writes src to dst without the block (channel and update info): the APK as it was built. */
    public static boolean removeChannel(File src, File dst) {
        try {
            ApkComment.write(src, dst, Collections.<String, String>emptyMap());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
