/*
 * Reports the upgrade flow to the app: the response or an error, the dismissal of the update and
 * wifi dialogs with the user's choice and state, silent download, dialog show, and start and
 * finish.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface IUpgradeCallback {
    void onResponseUpgrade(UpgradeResponse response);

    void onErrorUpgrade(int errorCode, String msg);

    void onUpdateDialogDismiss(boolean isClickConfirm, boolean isApkReady, boolean isWifi);

    void onWifiDialogDismiss(boolean isClickConfirm);

    void onStaticDownload(boolean isStatic);

    void onUpdateDialogShow();

    void onStartUpgrade();

    void onFinishUpgrade();
}
