/*
 * Shows a loading animation, built by the config's loading-dialog maker, inside the dialog
 * activity while UpdateEngine works. It coordinates through two UpdateEngine statics: when
 * dialogState is still 0 it registers itself as dismissListener so the engine can close it;
 * otherwise it closes at once. A missing config or maker finishes the activity immediately.
 * dismiss stops the animation and finishes the activity, and onDestroy clears the listener and
 * releases the maker.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.listener.DialogListener;
import com.jaltetor.upgradecore.listener.LoadingDialogListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.UpdateEngine;

public class LoadingDialog implements LoadingDialogListener, DialogListener {
    private ILoadingDialogMaker maker;
    private Activity activity;

    @Override
    public void onClick(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity, View view) {
    }

    /**
     * Left empty: cancelling the loading screen has no upgrade side effects here.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void show(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        activity = dialogAppInstallForUpdateActivity;
        if (UpgradeManager.getUpgradeConfig() == null) {
            activity.finish();
            return;
        }
        maker = UpgradeManager.getUpgradeConfig().getLoadingDialogMaker();
        if (maker != null) {
            FrameLayout contentView = (FrameLayout) LayoutInflater.from(dialogAppInstallForUpdateActivity).inflate(maker.getContentViewId(), dialogAppInstallForUpdateActivity.contentParent);
            maker.bindContentView(contentView);
            LogUtils.d("LoadingDialogImpl", "start loading");
            maker.startLoading();
            // Close right away when the engine is no longer waiting for the loading dialog
            if (UpdateEngine.dialogState != 0) {
                UpdateEngine.dismissListener = null;
                dialogAppInstallForUpdateActivity.finish();
            } else {
                UpdateEngine.dismissListener = this;
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        // The static listener is cleared so the engine cannot call dismiss on a destroyed dialog.
        UpdateEngine.dismissListener = null;
        if (maker != null) {
            maker.destory();
            LogUtils.d("LoadingDialogImpl", "unbind parent");
        }
    }

    @Override
    public void dismiss() {
        // Only stops the animation and closes the activity; the maker itself is released later, in
        // onDestroy.
        if (maker != null) {
            maker.stopLoading();
        }
        LogUtils.d("LoadingDialogImpl", "dismiss");
        if (activity != null && !activity.isFinishing()) {
            LogUtils.d("LoadingDialogImpl", "finish");
            activity.finish();
        }
    }
}
