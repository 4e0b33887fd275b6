/*
 * Builds a new APK from the old one and a bsdiff patch. Both files are read into memory whole, and
 * the result is written to newApkPath.
 */
package patcher;

import com.jaltetor.upgradecore.patch.ApkPatcher;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.sigpipe.jbsdiff.Patch;

/**
 * Applies a bsdiff patch.
 */
public class ApkPatcherImpl implements ApkPatcher {
    @Override
    public void patch(String oldApkPath, String patchPath, String newApkPath) throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(oldApkPath));
        byte[] diff = Files.readAllBytes(Paths.get(patchPath));
        // try-with-resources closes the output even when patching throws, and the exception then
        // reaches the caller.
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(old, diff, out);
        }
    }
}
