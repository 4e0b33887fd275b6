package reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value block kept at the end of an APK's zip comment: "key=value\n" lines, their length in
 * two bytes (little endian), then MAGIC. Whatever comment stood before the block is kept.
 */
public final class ApkComment {
    private static final byte[] MAGIC = "APKKV\u0001\u0002\u0003".getBytes(StandardCharsets.ISO_8859_1);
    private static final int EOCD_SIZE = 22;

    private ApkComment() {
    }

    public static Map<String, String> read(File apk) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            byte[] comment = readComment(raf, findEocd(raf));
            Map<String, String> values = new LinkedHashMap<>();
            int size = blockSize(comment);
            if (size > 0) {
                String text = new String(comment, comment.length - size, size - 2 - MAGIC.length, StandardCharsets.UTF_8);
                for (String line : text.split("\n")) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        values.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
            return values;
        }
    }

    /** Writes src to dst with the block holding values; an empty map removes the block. */
    public static void write(File src, File dst, Map<String, String> values) throws IOException {
        if (!src.getCanonicalFile().equals(dst.getCanonicalFile())) {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (RandomAccessFile raf = new RandomAccessFile(dst, "rw")) {
            long eocd = findEocd(raf);
            byte[] comment = readComment(raf, eocd);
            byte[] kept = Arrays.copyOf(comment, comment.length - blockSize(comment));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            byte[] payload = text.toString().getBytes(StandardCharsets.UTF_8);
            int blockLength = values.isEmpty() ? 0 : payload.length + 2 + MAGIC.length;
            int total = kept.length + blockLength;
            if (total > 0xFFFF) {
                throw new IOException("zip comment too long");
            }
            raf.setLength(eocd + EOCD_SIZE);
            raf.seek(eocd + EOCD_SIZE - 2);
            raf.write(total & 0xFF);
            raf.write(total >> 8);
            raf.write(kept);
            if (blockLength > 0) {
                raf.write(payload);
                raf.write(payload.length & 0xFF);
                raf.write(payload.length >> 8);
                raf.write(MAGIC);
            }
        }
    }

    private static int blockSize(byte[] comment) {
        int n = comment.length;
        if (n < MAGIC.length + 2 || !Arrays.equals(Arrays.copyOfRange(comment, n - MAGIC.length, n), MAGIC)) {
            return 0;
        }
        int payload = (comment[n - MAGIC.length - 2] & 0xFF) | (comment[n - MAGIC.length - 1] & 0xFF) << 8;
        int size = payload + 2 + MAGIC.length;
        return size <= n ? size : 0;
    }

    private static byte[] readComment(RandomAccessFile raf, long eocd) throws IOException {
        byte[] comment = new byte[(int) (raf.length() - eocd - EOCD_SIZE)];
        raf.seek(eocd + EOCD_SIZE);
        raf.readFully(comment);
        return comment;
    }

    private static long findEocd(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
        byte[] buf = new byte[tail];
        raf.seek(length - tail);
        raf.readFully(buf);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
                int commentLength = (buf[i + 20] & 0xFF) | (buf[i + 21] & 0xFF) << 8;
                if (i + EOCD_SIZE + commentLength == tail) {
                    return length - tail + i;
                }
            }
        }
        throw new IOException("not a zip file");
    }
}
