/*
 * Static holder of the Application, set by init; until init runs, every getter returns null.
 */
package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * 持有应用上下文
 */
public class CommonUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * 已安装apk的路径
     */
    public static String getInstalledApkPath() {
        // sourceDir is the full path of the installed base APK.
        return application == null ? null : application.getApplicationInfo().sourceDir;
    }
}
