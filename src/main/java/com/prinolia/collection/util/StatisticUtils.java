/*
 * Passes the app's channel and fixed switches (debug off, process, multi-process and merged-commit
 * statistics on) to the statistics SDK's configuration, and only then initializes the SDK with the
 * application context.
 */
package com.prinolia.collection.util;

import com.prinolia.collection.App;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;

public class StatisticUtils {
    public static void initStatistic() {

        WlbConfigure.setMainChannel(PackageUtils.getChannel(App.getApplication()));//渠道商标识（主渠道）
        WlbConfigure.setDebugEnable(false);//SDK调试模式
        WlbConfigure.setProcessMonitorEnable(true); //进程统计
        WlbConfigure.setMultiProcessEnable(true);//多进程统计
        WlbConfigure.setCommitSwitchEnable(true); //合并统计信息提交

        WlbStatistic.init(App.getApplication());
    }

}
