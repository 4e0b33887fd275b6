/*
 * Runs statistics, analytics, update and JPush setup in a fixed sequence, with JPush debug output
 * turned off before its init.
 */
package com.prinolia.collection.util;

import com.prinolia.collection.App;

import cn.jpush.android.api.JPushInterface;

/** Starts the SDKs that may only run once the user has agreed to the privacy agreement. */
public class AppInitializer {

    public static void initApp() {
        StatisticUtils.initStatistic();
        AnalyticsUtils.initUmeng();
        UpdateUtils.init();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(App.getApplication());
    }
}
