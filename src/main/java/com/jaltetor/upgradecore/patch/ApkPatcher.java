/*
 * Contract for writing a new APK built from an old APK and a patch.
 */
package com.jaltetor.upgradecore.patch;

/**
 * Builds a new APK from an old one and a diff.
 */
public interface ApkPatcher {
    void patch(String oldApkPath, String patchPath, String newApkPath) throws Exception;
}
