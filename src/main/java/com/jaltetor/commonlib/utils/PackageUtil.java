/*
 * Reads this app's versionCode from the package manager through the stored application context.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;

public class PackageUtil {
    public static int getVersionCode() {
        Context context = CommonUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure, including the null context before CommonUtil.init, returns 0.
            return 0;
        }
    }
}
