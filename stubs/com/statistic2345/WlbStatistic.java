package com.statistic2345;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics SDK's entry point, which no registry serves: it keeps the context
 * it is started with and records each event its client is given instead of sending it.
 */
public class WlbStatistic {
    public static final List<String> events = new ArrayList<>();
    public static Context initContext;

    private static final IWlbClient CLIENT = new IWlbClient() {
        @Override
        public void onEvent(String event) {
            synchronized (events) {
                events.add(event);
            }
        }
    };

    public static void init(Context context) {
        initContext = context;
    }

    public static IWlbClient getAppClient(Context context) {
        return context == null ? null : CLIENT;
    }
}
