/*
 * Looks up a string resource; any exception from the lookup prints its stack trace and becomes an
 * empty string.
 */
package com.prinolia.collection.util;

import android.content.Context;

public class ResourceUtils {

    /** The string resource, or "" when there is no context or no such resource. */
    public static String getString(Context context, int resId) {
        try {
            return context.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
