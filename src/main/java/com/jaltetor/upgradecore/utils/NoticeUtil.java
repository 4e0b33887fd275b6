/*
 * Counts in SPUtil how often the passive upgrade prompt was shown or closed for each version, and
 * answers whether a configured limit has been hit.
 */
package com.jaltetor.upgradecore.utils;

import com.jaltetor.commonlib.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 被动升级的提示次数：notice_type 1 每天限展示次数，2 本版本共限展示次数，3 本版本限关闭次数
 */
public class NoticeUtil {

    private static String key(String userVersion, int noticeType) {
        if (noticeType == 1) {
            // Type 1 appends the current yyyyMMdd date, so its count starts again from 0 each day.
            // Types 2 and 3 each keep one counter for the whole version.
            return "notice_" + userVersion + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        }
        return (noticeType == 3 ? "notice_close_" : "notice_") + userVersion;
    }

    public static boolean isNoticeLimitReached(String userVersion, int noticeType, int noticeNum) {
        // A type outside 1–3, or a limit of zero or below, never counts as reached. Example: with
        // type 2 and a limit of 3, three recordNotice calls store 3, and 3 >= 3 returns true.
        if (noticeType < 1 || noticeType > 3 || noticeNum <= 0) {
            return false;
        }
        return SPUtil.getValue(key(userVersion, noticeType), 0) >= noticeNum;
    }

    public static void recordNotice(String userVersion, int noticeType) {
        if (noticeType == 1 || noticeType == 2) {
            increase(key(userVersion, noticeType));
        }
    }

    public static void saveCloseRecord(String userVersion, int noticeType) {
        if (noticeType == 3) {
            increase(key(userVersion, noticeType));
        }
    }

    private static void increase(String key) {
        SPUtil.setValue(key, SPUtil.getValue(key, 0) + 1);
    }
}
