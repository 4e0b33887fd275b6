/*
 * Stores and reads a per-version ignored flag in SPUtil under "ignore_version_" plus the version;
 * versions never stored read as not ignored.
 */
package com.jaltetor.upgradecore.utils;

import com.jaltetor.commonlib.utils.SPUtil;

/**
 * 用户忽略的版本
 */
public class IgnoreVersionUtil {
    private static final String KEY = "ignore_version_";

    public static boolean isIgnoredVersion(String userVersion) {
        return SPUtil.getValue(KEY + userVersion, false);
    }

    public static void put(String userVersion, Boolean ignored) {
        SPUtil.setValue(KEY + userVersion, ignored);
    }
}
