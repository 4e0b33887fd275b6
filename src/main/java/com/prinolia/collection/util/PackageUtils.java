/*
 * Finds the app's package name and its distribution channel. The channel comes first from the
 * key/value block that ChannelReader reads out of the installed APK file. Only when that gives
 * nothing does it come from the manifest meta-data entry under CHANNEL_META_KEY.
 */
package com.prinolia.collection.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import reader.ChannelReader;

public class PackageUtils {
    private static final String CHANNEL_META_KEY = "CHANNEL";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The channel written into the installed APK, else the manifest's meta-data one. */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // sourceDir is the path of the installed base APK, so a channel written into the
            // package after the build is seen here. A null or empty result falls through to the
            // meta-data lookup below.
            String channel = ChannelReader.readChannel(new File(context.getApplicationInfo().sourceDir));
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(CHANNEL_META_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
