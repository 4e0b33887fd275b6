package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

/**
 * Stand-in for the download library's listener: told on the main thread of progress, an error, or
 * the finished file.
 */
public abstract class DownloadListener {
    /**
     * The library's listener also has onStart and onRemove callbacks.
     */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object file, Progress progress);
}
