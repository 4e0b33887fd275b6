/*
 * Opens the environment switcher screen from the application context.
 */
package com.prinolia.collection.util;

import android.content.Context;
import android.content.Intent;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.EnvSettingsActivity;
import com.prinolia.collection.App;
import com.prinolia.collection.R;

public class EnvSettingsUtils {

    /** Registers this app as a project of the environment switcher and opens its screen. */
    public static void openEnvSettings() {
        Context context = App.getApplication();
        // CoreDataStore is initialized before getInstance, and registration repeats on every call
        // with the app name, package name and "online".
        CoreDataStore.init(context);
        CoreDataStore.getInstance().register(context.getString(R.string.app_name),
                PackageUtils.getPackageName(context), "online");
        Intent intent = new Intent(context, EnvSettingsActivity.class);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
