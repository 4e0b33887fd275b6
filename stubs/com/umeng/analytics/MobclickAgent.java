package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event API, which this build can't have: it records each event
 * it is given (id and parameters) instead of sending it.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, String>> params = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        params.add(map == null ? new HashMap<>() : new HashMap<>(map));
    }

    public static boolean processKilled;

    /** The real SDK saves its data before the process ends; here it is only noted. */
    public static void onKillProcess(Context context) {
        processKilled = true;
    }
}
