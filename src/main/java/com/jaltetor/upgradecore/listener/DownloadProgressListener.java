/*
 * Receives download progress as an int, then a finish signal.
 */
package com.jaltetor.upgradecore.listener;

public interface DownloadProgressListener {
    void updateProgress(int progress);

    void onFinish();
}
