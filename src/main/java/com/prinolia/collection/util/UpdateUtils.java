/*
 * Wraps the upgrade SDK behind static helpers: init configures it once, and the check methods
 * either query version information alone or run a full check with or without a dialog. Full checks
 * go through doCheckUpdate, whose wrapper callback logs each event, forwards it to the caller and
 * caches the latest response in a static field. getUpgradeResponseJson reads that cache. The
 * wrapper unregisters the SDK's helper callbacks after an error, after finishing, and after any
 * dialog click.
 */
package com.prinolia.collection.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.prinolia.collection.App;
import com.prinolia.collection.R;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;

public class UpdateUtils {
    private static final String logTag = "UpdateUtils";
    /**
     * Set only after UpgradeManager.init returns, so if init throws, the flag stays false and the
     * next call tries again.
     */
    private static boolean initialized = false;
    /**
     * Null until the first onResponseUpgrade. A later error does not clear it, so it can hold an
     * older response.
     */
    private static UpgradeResponse upgradeResponse;

    /**
     * Returns the argument, so a caller can store and use the response in one expression.
     */
    public static UpgradeResponse setUpgradeResponse(UpgradeResponse res) {
        upgradeResponse = res;
        return upgradeResponse;
    }

    public static String getUpgradeResponseJson() {
        // Gives an empty string rather than null or the JSON text "null" when no response has been
        // cached yet.
        return upgradeResponse != null ? JSON.toJSONString(upgradeResponse) : "";
    }

    /**
     * 升级SDK初始化
     */
    public static void init() {
        if (initialized) {
            return;
        }

        LogUtils.log(logTag, "init 初始化升级");

        // The app key comes from a string resource, and the channel is the same one the statistics
        // setup reports.
        UpgradeConfig upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder()
                .setAppkey(ResourceUtils.getString(App.getApplication(), R.string.update_app_key))
                .setChannel(PackageUtils.getChannel(App.getApplication()))
                .setNeedReportIgnoreTime(true)
                .build();

        UpgradeManager.init(App.getApplication(), false, upgradeConfig);

        initialized = true;
    }

    /**
     * 仅检查版本信息，不处理升级逻辑
     */
    public static void checkUpdateOnly(Context context, ICheckUpdateCallback callback) {
        // Calls the SDK directly instead of going through doCheckUpdate, so the result is neither
        // logged here nor cached in upgradeResponse.
        UpgradeManager.onlyCheckUpdate(context, callback);
    }

    public static void checkUpdate(Context context, IUpgradeCallback callback) {
        // The only difference between these two entry points is the needShowDialog flag: true
        // here, false in checkUpdateSilently.
        doCheckUpdate(context, true, callback);
    }

    public static void checkUpdateSilently(Context context, IUpgradeCallback callback) {
        doCheckUpdate(context, false, callback);
    }


    /**
     * 检测升级
     */
    private static void doCheckUpdate(Context context, boolean needShowDialog, final IUpgradeCallback upgradeCallback) {
        LogUtils.log(logTag, "upgrade: start checkUpdate");
        try {
            // Each override logs the event and forwards it only when the caller's callback is
            // non-null. A null callback still gets the response cached.
            UpgradeManager.checkUpdate(context, needShowDialog, new IUpgradeCallback() {
                @Override
                public void onResponseUpgrade(UpgradeResponse res) {
                    LogUtils.log(logTag, "onResponseUpgrade: " + res);
                    // Caches the response before forwarding it, so the caller's onResponseUpgrade
                    // can already read the new value through getUpgradeResponseJson.
                    setUpgradeResponse(res);
                    if (null != upgradeCallback) {
                        upgradeCallback.onResponseUpgrade(res);
                    }
                }

                @Override
                public void onErrorUpgrade(int errorCode, String content) {
                    LogUtils.log(logTag, "onErrorUpgrade: " + errorCode + ", " + content);
                    if (null != upgradeCallback) {
                        upgradeCallback.onErrorUpgrade(errorCode, content);
                    }
                    // Only this method and onFinishUpgrade unregister the upgrade callback, and
                    // each does so after the caller has been notified.
                    CallBackHelper.unregisterUpgradeCallback();
                }

                @Override
                public void onUpdateDialogDismiss(boolean isClickConfirm, boolean isApkReady, boolean isWifi) {
                    LogUtils.log(logTag, "onUpdateDialogDismiss: " + isClickConfirm + ", " + isApkReady + ", " + isWifi);
                    if (null != upgradeCallback) {
                        upgradeCallback.onUpdateDialogDismiss(isClickConfirm, isApkReady, isWifi);
                    }
                }

                @Override
                public void onWifiDialogDismiss(boolean isClickConfirm) {
                    LogUtils.log(logTag, "onWifiDialogDismiss: " + isClickConfirm);
                    if (null != upgradeCallback) {
                        upgradeCallback.onWifiDialogDismiss(isClickConfirm);
                    }
                }

                @Override
                public void onStaticDownload(boolean isStatic) {
                    LogUtils.log(logTag, "onStaticDownload: " + isStatic);
                    if (null != upgradeCallback) {
                        upgradeCallback.onStaticDownload(isStatic);
                    }
                }

                @Override
                public void onUpdateDialogShow() {
                    LogUtils.log(logTag, "onUpdateDialogShow: ");
                    if (null != upgradeCallback) {
                        upgradeCallback.onUpdateDialogShow();
                    }
                }

                @Override
                public void onStartUpgrade() {
                    LogUtils.log(logTag, "onStartUpgrade: ");
                    if (null != upgradeCallback) {
                        upgradeCallback.onStartUpgrade();
                    }
                }

                @Override
                public void onFinishUpgrade() {
                    LogUtils.log(logTag, "onFinishUpgrade: ");
                    if (null != upgradeCallback) {
                        upgradeCallback.onFinishUpgrade();
                    }
                    CallBackHelper.unregisterUpgradeCallback();
                }
            }, new IUpgradeDialogClickCallback() {

                // All three click handlers only unregister the click callback. The caller's
                // callback is not told which button was pressed.
                @Override
                public void clickIgnoreThisVersion(UpgradeResponse upgradeResponse) {
                    DialogClickCallBackHelper.unregisterUpgradeClickCallback();
                }

                @Override
                public void clickDialogClose() {
                    DialogClickCallBackHelper.unregisterUpgradeClickCallback();
                }

                @Override
                public void clickConfirmUpdate(UpgradeResponse response) {
                    DialogClickCallBackHelper.unregisterUpgradeClickCallback();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the check is printed and swallowed, and the
            // caller's onErrorUpgrade is not invoked for it.
            e.printStackTrace();
        }
    }

}
