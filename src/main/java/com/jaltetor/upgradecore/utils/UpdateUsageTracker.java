/*
 * Splits the need_update list of version codes, tests membership in it, and records upgrade
 * cancels and closes through EventTracker and SPUtil.
 */
package com.jaltetor.upgradecore.utils;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import statistics.EventTracker;

/**
 * need_update的解析，以及用户取消、关闭升级的记录
 */
public class UpdateUsageTracker {
    private static final String KEY_CLOSE_TIME = "upgrade_close_time";

    /**
     * @param needUpdate 逗号分隔的versionCode
     */
    public static List<String> parseNeedUpdate(String needUpdate) {
        // Example: " 101, ,102" gives ["101", "102"]. Entries are trimmed and blanks dropped, and
        // null or empty input gives an empty list, never null.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(needUpdate)) {
            for (String s : needUpdate.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    public static boolean contains(List<String> versions, String versionCode) {
        // Matching is exact string equality, so versionCode must be written the same way as the
        // parsed entries.
        return versions != null && versions.contains(versionCode);
    }

    public static void onUpgradeCancelled() {
        EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_cancelled");
    }

    /**
     * 记录关闭升级弹窗的时间；配置要求时上报距上次关闭的秒数
     */
    public static void recordClose() {
        long now = System.currentTimeMillis();
        // The previous close time is read before the new one is saved. A value of 0 means there
        // was no earlier close, so the first close only records its time.
        long last = SPUtil.getValue(KEY_CLOSE_TIME, 0L);
        SPUtil.setValue(KEY_CLOSE_TIME, now);
        if (last > 0 && UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().isNeedReportIgnoreTime()) {
            HashMap<String, String> map = new HashMap<>();
            // Whole elapsed seconds: closes 90500 ms apart report "90".
            map.put("seconds", String.valueOf((now - last) / 1000));
            EventTracker.trackAction(CommonUtil.getContext(), "ignoretime", "", map);
        }
    }
}
