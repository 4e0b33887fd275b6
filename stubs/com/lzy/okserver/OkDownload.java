package com.lzy.okserver;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the download library's task manager (no registry serves it): each download runs
 * through okhttp3 on its own thread and is reported on the main thread; its record is kept in
 * DownloadManager so that removeAll can drop it and its file.
 */
public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Progress> tasks = new ArrayList<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * Only replaces the kept list; the library's restore also builds a task for each record and
     * returns them.
     */
    public static void restore(List<Progress> progressList) {
        synchronized (INSTANCE.tasks) {
            INSTANCE.tasks.clear();
            INSTANCE.tasks.addAll(progressList);
        }
    }

    /**
     * Covers only records given to restore, since download never adds to tasks; the library's
     * removeAll drops every task.
     */
    public void removeAll(boolean deleteFiles) {
        synchronized (tasks) {
            for (Progress progress : tasks) {
                if (deleteFiles && progress.filePath != null) {
                    new File(progress.filePath).delete();
                }
                DownloadManager.getInstance().remove(progress.tag);
            }
            tasks.clear();
        }
    }

    public void download(final String tag, final String url, final File folder, final String fileName, final DownloadListener listener) {
        final Progress progress = new Progress();
        progress.tag = tag;
        progress.url = url;
        progress.filePath = new File(folder, fileName).getAbsolutePath();
        DownloadManager.getInstance().replace(progress);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(progress.filePath);
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    folder.mkdirs();
                    long total = response.body().contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                                lastPercent = (int) (done * 100 / total);
                                progress.fraction = done / (float) total;
                                post(listener, progress, null, false);
                            }
                        }
                    }
                    progress.fraction = 1f;
                    post(listener, progress, file, false);
                } catch (Exception e) {
                    // A failed download loses its partial file and never resumes, whereas the
                    // library keeps the progress and can resume.
                    file.delete();
                    post(listener, progress, null, true);
                }
            }
        }).start();
    }

    private void post(final DownloadListener listener, final Progress progress, final File file, final boolean error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error) {
                    listener.onError(progress);
                } else if (file != null) {
                    listener.onFinish(file, progress);
                } else {
                    listener.onProgress(progress);
                }
            }
        });
    }
}
