/*
 * Its download starts as soon as the dialog is created, and progress and results arrive through
 * the listener methods. Each callback moves to the UI thread with runOnUiThread before touching
 * views. On success, the media scanner is asked to index the file first.
 */
package com.prinolia.collection.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinolia.collection.R;
import com.prinolia.collection.util.DownloadUtil;
import com.prinolia.collection.util.ExternalStorageUtils;

import java.io.File;

/** Downloads url into dir/fileName through DownloadUtil, showing the progress; toasts the result and closes. */
public class DownloadDialog extends Dialog implements DownloadUtil.OnDownloadListener {
    private final Activity activity;
    private final String url;
    private final String dir;
    private final String fileName;
    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadDialog(Activity activity, String url, String dir, String fileName) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        // The dialog is not cancelable, so the back key cannot close it mid-download; only finish
        // dismisses it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so it sits between super.onCreate
        // and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        progressBar = findViewById(R.id.download_progress);
        progressText = findViewById(R.id.download_progress_text);
        // The download starts only after both views are found, so the progress callbacks always
        // have views to update.
        DownloadUtil.getInstance().download(activity, url, dir, fileName, this);
    }

    @Override
    public void onDownloading(int progress) {
        activity.runOnUiThread(() -> {
            progressBar.setProgress(progress);
            // progress is shown as given: 42 sets the bar to 42 and formats the download_progress
            // string with 42.
            progressText.setText(activity.getString(R.string.download_progress, progress));
        });
    }

    @Override
    public void onDownloadSuccess(File file) {
        activity.runOnUiThread(() -> {
            ExternalStorageUtils.scanMediaFile(activity, file);
            finish(activity.getString(R.string.download_success, file.getPath()));
        });
    }

    @Override
    public void onDownloadFailed() {
        activity.runOnUiThread(() -> finish(activity.getString(R.string.download_failed)));
    }

    private void finish(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Skips dismissing a dialog that is no longer showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
