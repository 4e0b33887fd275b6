/*
 * Forwards upgrade lifecycle events to a single process-wide IUpgradeCallback held in a static
 * field. Each forwarder does nothing while no callback is registered, so events raised before
 * registration or after unregistering are dropped, not queued. Registering replaces any previous
 * callback.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.NetStateUtils;

/**
 * 回调帮助类
 */
public class CallBackHelper {
    /**
     * Shared by all callers; only the most recently set callback receives events.
     */
    private static IUpgradeCallback callback;

    private static boolean hasCallback() {
        return callback != null;
    }

    public static void onErrorUpgrade(int errorCode, String msg) {
        if (hasCallback()) {
            callback.onErrorUpgrade(errorCode, msg);
        }
    }

    public static void onFinishUpgrade() {
        if (hasCallback()) {
            callback.onFinishUpgrade();
        }
    }

    public static void onResponseUpgrade(UpgradeResponse response) {
        if (hasCallback()) {
            callback.onResponseUpgrade(response);
        }
    }

    public static void onStartUpgrade() {
        if (hasCallback()) {
            callback.onStartUpgrade();
        }
    }

    public static void onStaticDownload(boolean isStatic) {
        if (hasCallback()) {
            callback.onStaticDownload(isStatic);
        }
    }

    public static void onUpdateDialogDismiss(boolean isClickConfirm, boolean isApkReady) {
        if (hasCallback()) {
            // The Wi-Fi state is sampled at the moment of dismissal and passed as a third
            // argument.
            callback.onUpdateDialogDismiss(isClickConfirm, isApkReady, NetStateUtils.isWifiNetwork(CommonUtil.getApplication()));
        }
    }

    public static void onUpdateDialogShow() {
        if (hasCallback()) {
            callback.onUpdateDialogShow();
        }
    }

    public static void onWifiDialogDismiss(boolean isClickConfirm) {
        if (hasCallback()) {
            callback.onWifiDialogDismiss(isClickConfirm);
        }
    }

    /**
     * Passing null has the same effect as unregistering.
     */
    public static void setUpgradeCallback(IUpgradeCallback callback) {
        CallBackHelper.callback = callback;
    }

    public static void unregisterUpgradeCallback() {
        callback = null;
    }
}
