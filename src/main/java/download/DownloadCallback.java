/*
 * Base for upgrade-package download listeners: subclasses must implement onDownloadFinished, and
 * progress updates are ignored unless onProgress is overridden.
 */
package download;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * 升级包下载的回调
 */
public abstract class DownloadCallback extends DownloadListener {
    public abstract void onDownloadFinished(File file, Progress progress);

    @Override
    public void onProgress(Progress progress) {
    }
}
