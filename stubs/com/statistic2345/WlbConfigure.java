package com.statistic2345;

/**
 * Stand-in for the statistics SDK's settings, which no registry serves: it keeps each setting.
 */
public class WlbConfigure {
    public static String mainChannel;
    public static boolean debugEnable;
    public static boolean processMonitorEnable;
    public static boolean multiProcessEnable;
    public static boolean commitSwitchEnable;

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setProcessMonitorEnable(boolean enable) {
        processMonitorEnable = enable;
    }

    public static void setMultiProcessEnable(boolean enable) {
        multiProcessEnable = enable;
    }

    public static void setCommitSwitchEnable(boolean enable) {
        commitSwitchEnable = enable;
    }
}
