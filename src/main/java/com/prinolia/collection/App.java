/*
 * Sets up process-wide state when the app process starts. MultiDex is installed while the base
 * context is attached, and onCreate stores this instance in a static field that other classes read
 * through getApplication(). Debug logging, the analytics channel and the permission SDK are
 * configured on every start. Full initialization runs here only if privacy agreement was already
 * recorded; otherwise StartActivity runs it after the user agrees.
 */
package com.prinolia.collection;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.prinolia.collection.util.AnalyticsUtils;
import com.prinolia.collection.util.AppInitializer;
import com.prinolia.collection.util.LogUtils;
import com.prinolia.collection.util.PackageUtils;
import com.prinolia.collection.util.PrivacyAgreementUtils;
import com.prinolia.collection.util.PrivacyDialogUtils;
import com.statistic2345.WlbConfigure;

public class App extends Application {

    /**
     * Null until onCreate assigns it, so getApplication() must not be relied on before the
     * application object is created.
     */
    private static Application application;

    @Override
    public void attachBaseContext(Context base) {
        // Installed before super so that classes in secondary dex files can be loaded by
        // everything that runs afterwards.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        LogUtils.setDebug(false);
        WlbConfigure.setMainChannel(PackageUtils.getChannel(getApplication()));
        AnalyticsUtils.preInitUmeng();
        PrivacyDialogUtils.initEPermission();
        // On a first launch this is false, and AppInitializer.initApp() is deferred to
        // StartActivity's onPrivacyAndProtocolAgreed callback.
        if (PrivacyAgreementUtils.isPrivacyAgreed()) {
            AppInitializer.initApp();
        }
    }

    public static Application getApplication() {
        return application;
    }
}
