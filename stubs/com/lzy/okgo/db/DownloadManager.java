/*
 * Unlike OkGo's SQLite-backed store, these records are lost when the process ends.
 */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the download library's record store: keeps the downloads of this process in memory.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Progress> records = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void remove(String tag) {
        records.remove(tag);
    }
}
