/*
 * One kind of dialog shown in DialogAppInstallForUpdateActivity. The activity is passed to show,
 * onClick and onDestroy for the dialog to use, while onCancel takes no arguments.
 */
package com.jaltetor.upgradecore.listener;

import android.view.View;

import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * DialogAppInstallForUpdateActivity中展示的一种对话框
 */
public interface DialogListener {
    void show(DialogAppInstallForUpdateActivity activity);

    void onClick(DialogAppInstallForUpdateActivity activity, View view);

    /**
     * 返回键
     */
    void onCancel();

    void onDestroy(DialogAppInstallForUpdateActivity activity);
}
