/*
 * Starts OkDownload tasks that save upgrade files into the "upgrade" folder under the app's files
 * directory. Each file is named by the given md5, with an .apk suffix for full packages or .patch
 * for diffs.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.lzy.okserver.OkDownload;

import java.io.File;

import download.DownloadCallback;

/**
 * 下载升级包到应用自己的目录（files/upgrade），文件以md5命名
 */
public class FileDownloader {

    public static void downloadFull(String url, String md5, DownloadCallback callback) {
        download(url, md5 + ".apk", callback);
    }

    public static void downloadDiff(String url, String md5, DownloadCallback callback) {
        download(url, md5 + ".patch", callback);
    }

    private static void download(String url, String fileName, DownloadCallback callback) {
        File folder = new File(CommonUtil.getContext().getFilesDir(), "upgrade");
        OkDownload.getInstance().download(url, url, folder, fileName, callback);
    }
}
