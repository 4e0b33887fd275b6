/*
 * Thin wrappers over UMConfigure and MobclickAgent that all use the application from App and the
 * channel from PackageUtils.
 */
package com.prinolia.collection.util;

import com.prinolia.collection.App;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/** The app's analytics: pre-init at start, init after consent, events through MobclickAgent. */
public class AnalyticsUtils {
    private static final String APP_KEY = "prinolia_collection";

    public static void preInitUmeng() {
        UMConfigure.preInit(App.getApplication(), APP_KEY, PackageUtils.getChannel(App.getApplication()));
    }

    /**
     * Full initialization with the phone device type and no push secret, as opposed to preInit.
     */
    public static void initUmeng() {
        UMConfigure.init(App.getApplication(), APP_KEY, PackageUtils.getChannel(App.getApplication()),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getApplication(), eventId, null);
    }

    /**
     * Lets the analytics SDK save its data before the process is killed.
     */
    public static void onKillProcess() {
        MobclickAgent.onKillProcess(App.getApplication());
    }
}
