/*
 * Tests writing a channel into an APK-like zip and removing it again. The channel is read back, a
 * later write replaces it without touching entry data, and removal restores the original bytes
 * exactly. It also shows that a binary diff made between two channel-less builds applies to an
 * installed copy once its channel is stripped. Non-zip input is refused.
 */
package writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import io.sigpipe.jbsdiff.Diff;
import patcher.ApkPatcherImpl;
import reader.ChannelReader;

public class ChannelWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a one-entry zip with the given archive comment, so tests can check that the comment
     * survives.
     */
    private File zip(String name, String content, String comment) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(content.getBytes("UTF-8"));
            out.setComment(comment);
        }
        return file;
    }

    @Test
    public void channelIsWrittenReadBackAndRemoved() throws Exception {
        File src = zip("src.apk", "code", "built");
        File dst = new File(tmp.getRoot(), "dst.apk");
        // A zip that was never written to has no channel.
        assertNull(ChannelReader.readChannel(src));

        assertTrue(ChannelWriter.writeChannel(src, dst, "ch1"));
        assertTrue(UpdateInfoWriter.writeUpdateInfo(dst, dst, "apk_from", "full"));
        // Update info written in between doesn't stop the second write from replacing the first
        // channel.
        assertTrue(ChannelWriter.writeChannel(dst, dst, "ch2"));
        assertEquals("ch2", ChannelReader.readChannel(dst));
        try (ZipFile zip = new ZipFile(dst)) {
            // The entry is still 4 bytes, the length of "code", so writing leaves entry data
            // alone.
            assertEquals(4, zip.getEntry("classes.dex").getSize());
            // The original comment is kept as a prefix of the new one.
            assertTrue(zip.getComment().startsWith("built"));
        }

        File removed = new File(tmp.getRoot(), "removed.apk");
        assertTrue(ChannelWriter.removeChannel(dst, removed));
        // Removal also drops the update info: the result equals the untouched source byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(removed.toPath()));
    }

    @Test
    public void diffIsPatchedOntoInstalledApkWithoutItsChannel() throws Exception {
        File old = zip("old.apk", "old code", "");
        File target = zip("new.apk", "new code, longer", "");
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        // The diff is made between two builds that carry no channel.
        Diff.diff(Files.readAllBytes(old.toPath()), Files.readAllBytes(target.toPath()), diff);
        File patch = tmp.newFile("p.patch");
        Files.write(patch.toPath(), diff.toByteArray());
        File installed = new File(tmp.getRoot(), "installed.apk");
        ChannelWriter.writeChannel(old, installed, "ch");
        File base = new File(tmp.getRoot(), "base.apk");
        // Stripping the channel should give back old's bytes, the ones the diff was made against.
        ChannelWriter.removeChannel(installed, base);

        File out = new File(tmp.getRoot(), "out.apk");
        new ApkPatcherImpl().patch(base.getPath(), patch.getPath(), out.getPath());

        // Patching the stripped copy must reproduce the target build exactly.
        assertArrayEquals(Files.readAllBytes(target.toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void notAZipIsRefused() throws Exception {
        File file = tmp.newFile("broken.apk");
        Files.write(file.toPath(), "not a zip".getBytes("UTF-8"));
        assertNull(ChannelReader.readChannel(file));
        // Non-zip input gives null on read and false on write and removal, with no exception
        // reaching the test.
        assertFalse(ChannelWriter.writeChannel(file, file, "ch"));
        assertFalse(ChannelWriter.removeChannel(file, new File(tmp.getRoot(), "x.apk")));
    }
}
