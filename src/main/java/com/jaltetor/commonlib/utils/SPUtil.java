/*
 * Typed get and set wrappers over one SharedPreferences file, which is looked up on every call
 * through the stored application context.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级组件的本地存储
 */
public class SPUtil {
    private static final String NAME = "upgrade_sp";

    private static SharedPreferences sp() {
        // Throws NullPointerException before CommonUtil.init, since getContext is null then.
        return CommonUtil.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * keep a single type.
     */
    public static boolean getValue(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static int getValue(String key, int def) {
        return sp().getInt(key, def);
    }

    public static long getValue(String key, long def) {
        return sp().getLong(key, def);
    }

    public static String getValue(String key, String def) {
        return sp().getString(key, def);
    }

    public static void setValue(String key, boolean value) {
        // apply writes to disk asynchronously, yet a read right after it already sees the new
        // value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void setValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void setValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void setValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
