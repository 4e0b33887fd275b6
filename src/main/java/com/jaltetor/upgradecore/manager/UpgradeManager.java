/*
 * Static entry point of the upgrade SDK, and init must run first. It stores the Application for
 * the commonlib utilities, sets log verbosity, keeps the config and starts tracking activities,
 * which isAppInfront and getTopActivitySimpleName read. checkUpdate registers the callbacks and
 * runs a new UpdateEngine check, while onlyCheckUpdate reports only to its own callback. The three
 * switches start with dialog on, silent download off and dialog after silent download on, and only
 * applySwitches changes them.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.UpdateEngine;

import java.util.HashSet;
import java.util.Set;

/**
 * 升级组件入口
 */
public class UpgradeManager {
    /**
     * Null until init, and getUpgradeConfig returns it as is.
     */
    private static UpgradeConfig upgradeConfig;
    /** Only the activities whose start it saw: one started before init is not counted down. */
    private static final Set<Activity> startedActivities = new HashSet<>();
    /**
     * Set on every resume and never cleared, so it still names the last resumed activity after the
     * app goes to the background, and it is null until an activity resumes after init.
     */
    private static String topActivitySimpleName;
    /**
     * 被动检查是否弹窗、是否静默下载、静默下载后是否弹窗，由检查更新接口的返回设置
     */
    private static boolean upgradeDialogShowSwitch = true;
    private static boolean staticDownloadSwitch = false;
    private static boolean staticDownLoadUpgradeDialogShowSwitch = true;

    public static void init(Application application, boolean debug, UpgradeConfig config) {
        // Comes first so that SPUtil, PackageUtil and NetStateUtils have a context for every later
        // call.
        CommonUtil.init(application);
        LogUtils.debug = debug;
        upgradeConfig = config;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Added on start and removed on stop, so the set holds the activities in between;
                // for example, A starts, B starts, A stops leaves {B}, and the app still counts as
                // in front.
                startedActivities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivitySimpleName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    /**
     * 检查更新
     *
     * @param showDialog true为用户手动检查：显示等待框、结果与错误提示
     */
    public static void checkUpdate(Context context, boolean showDialog, IUpgradeCallback callback,
                                   IUpgradeDialogClickCallback clickCallback) {
        // Registered before the engine starts, so they are in place for anything the check
        // reports.
        CallBackHelper.setUpgradeCallback(callback);
        DialogClickCallBackHelper.setUpgradeClickCallback(clickCallback);
        // Each call builds its own engine.
        new UpdateEngine().startCheckUpdate(context, showDialog);
    }

    /**
     * 仅检查，不弹窗也不下载
     */
    public static void onlyCheckUpdate(Context context, ICheckUpdateCallback callback) {
        // Leaves the callbacks registered by checkUpdate in place.
        new UpdateEngine().checkUpdate(context, callback);
    }

    public static boolean isAppInfront() {
        // Empty before init and whenever every tracked activity has stopped.
        return !startedActivities.isEmpty();
    }

    public static String getTopActivitySimpleName() {
        return topActivitySimpleName;
    }

    /**
     * The response must be non-null. A null switch keeps its previous value, 1 turns it on, and
     * any other number, such as 0 or 2, turns it off. Example: dialog_switch 0 with
     * static_download absent turns the dialog switch off and leaves silent download unchanged.
     */
    public static void applySwitches(UnityUpdateResponse response) {
        if (response.getDialog_switch() != null) {
            upgradeDialogShowSwitch = response.getDialog_switch() == 1;
        }
        if (response.getStatic_download() != null) {
            staticDownloadSwitch = response.getStatic_download() == 1;
        }
        if (response.getStatic_download_dialog() != null) {
            staticDownLoadUpgradeDialogShowSwitch = response.getStatic_download_dialog() == 1;
        }
    }

    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }

    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }
}
