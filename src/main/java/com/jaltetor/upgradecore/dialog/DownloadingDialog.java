/*
 * Shows download progress inside the dialog activity, using a layout and views supplied by the
 * config's downloading-dialog maker. show registers this object as DownloadEngine's static
 * progressListener, so the engine's progress calls reach updateProgress. Finish, cancel, destroy
 * and a confirm click all go through dismiss, which unregisters the listener, releases the maker
 * and closes the activity. Without a config or a maker, show does nothing.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.listener.DialogListener;
import com.jaltetor.upgradecore.listener.DownloadProgressListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.DownloadEngine;

public class DownloadingDialog implements DownloadProgressListener, DialogListener {
    public Activity activity;
    public IDownloadingDialogMaker maker;

    @Override
    public void onClick(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity, View view) {
    }

    @Override
    public void show(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        if (UpgradeManager.getUpgradeConfig() != null) {
            maker = UpgradeManager.getUpgradeConfig().getDownloadingDialogMaker();
            activity = dialogAppInstallForUpdateActivity;
            if (maker != null) {
                // inflate with a non-null root attaches the layout and returns that root. The cast
                // therefore relies on the activity's contentParent being a FrameLayout.
                FrameLayout contentView = (FrameLayout) LayoutInflater.from(dialogAppInstallForUpdateActivity).inflate(maker.getContentViewId(), dialogAppInstallForUpdateActivity.contentParent);
                maker.bindContentView(contentView);
                LogUtils.d("DownloadingDialogImpl", "start loading");
                confirmView = maker.getConfirmView();
                downloadTextView = maker.getDownloadTextView();
                progressBar = maker.getDownloadProgressView();
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadingDialog.onConfirmClick(DownloadingDialog.this);
                    }
                });
                // The listener is a single static slot, so a newer dialog replaces an older one.
                // It is set before the first updateProgress call so the text starts at "0%".
                DownloadEngine.progressListener = this;
                updateProgress(0);
            }
        }
    }

    public TextView confirmView;
    public TextView downloadTextView;
    public ProgressBar progressBar;

    @Override
    public void updateProgress(int progress) {
        // These views are null before show binds them, or when no maker exists; progress is then
        // ignored.
        if (progressBar != null && downloadTextView != null) {
            progressBar.setProgress(progress);
            // For example, progress 42 sets the bar to 42 and the text to "42%".
            downloadTextView.setText(progress+"%");
        }
    }

    @Override
    public void onFinish() {
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onDestroy(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        dismiss();
    }

    public static void onConfirmClick(DownloadingDialog downloadingDialog) {
        downloadingDialog.dismiss();
    }

    private void dismiss() {
        // The listener is cleared first, so engine progress arriving after this point no longer
        // touches the released views.
        DownloadEngine.progressListener = null;
        if (maker != null) {
            maker.destory();
        }
        // The reference is cleared after finishing, so a later dismiss, such as the one from
        // onDestroy, does not finish the activity a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity = null;
        }
        LogUtils.d("DownloadingDialogImpl", "dismiss");
    }
}
