/*
 * Run before the Android components that a test uses. It resets static state in FileProvider,
 * UpdateUtils and UpgradeManager through reflection, then creates every content provider the
 * package's manifest lists. The resets come first, so the providers attach to an emptied
 * FileProvider cache.
 */
package com.prinolia.collection;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.prinolia.collection.util.UpdateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/**
 * What a phone gives each new process of the app, which Robolectric's shared class loader does not:
 * the static state that outlives a test cleared, and each content provider attached as the manifest
 * declares it.
 */
public final class ProcessStart {
    private ProcessStart() {
    }

    public static void run() throws Exception {
        // FileProvider keeps its roots in a static cache, and every test has new folders
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
        // Set to false, the value a freshly loaded class would hold.
        staticField(UpdateUtils.class, "initialized").setBoolean(null, false);
        ((Set<?>) staticField(UpgradeManager.class, "startedActivities").get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills the providers array, and GET_META_DATA loads each provider's
        // meta-data, which FileProvider reads to find its paths.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers) {
            // Creating with the ProviderInfo attaches each provider under its manifest authority,
            // so content URIs resolve to it as they would on a device.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not inherited ones, and throws
     * NoSuchFieldException if the name is absent. setAccessible lets private statics be read and
     * written.
     */
    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
