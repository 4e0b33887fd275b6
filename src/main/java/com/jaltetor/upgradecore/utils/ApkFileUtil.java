/*
 * Finds an already-downloaded package for an update by looking up its md5 values in SPUtil, where
 * a file path is stored under each md5, and can install that file directly.
 */
package com.jaltetor.upgradecore.utils;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.update.ApkInstaller;

import java.io.File;

/**
 * 已下载的安装包：下载完成后以包的md5为键保存路径
 */
public class ApkFileUtil {

    private static File readyApk(UnityUpdateResponse response) {
        // The full-package md5 is tried before the diff md5. The first key whose stored path is an
        // existing file wins; empty md5 values and stale paths are skipped.
        for (String md5 : new String[]{response.getMd5(), response.getDiff_file_md5()}) {
            if (!TextUtils.isEmpty(md5)) {
                String path = SPUtil.getValue(md5, (String) null);
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    return new File(path);
                }
            }
        }
        return null;
    }

    public static boolean isApkReady(UnityUpdateResponse response) {
        return response != null && readyApk(response) != null;
    }

    /**
     * 安装包已下载时直接安装（零流量升级）
     */
    public static boolean isTargetApkReady(UnityUpdateResponse response) {
        // Unlike isApkReady, a found file is also handed to ApkInstaller.installApk before true is
        // returned.
        File apk = response == null ? null : readyApk(response);
        if (apk == null) {
            return false;
        }
        ApkInstaller.installApk(CommonUtil.getContext(), apk, response);
        return true;
    }
}
