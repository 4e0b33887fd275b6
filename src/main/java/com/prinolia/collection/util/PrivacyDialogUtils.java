package com.prinolia.collection.util;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.PermissionDialogHelper;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.prinolia.collection.App;

import permission.PermissionStatistics;
import permission.PermissionSwitchStore;

public class PrivacyDialogUtils {

    /** Gives the privacy SDK the app's context and reads its stored settings. */
    public static void initEPermission() {
        PermissionSwitchStore.init(App.getApplication());
        PermissionStatistics.initFromSettings();
    }

    public static void showPrivacyDialog(FragmentActivity activity, OnPrivacyCallback callback) {
        PermissionDialogHelper.showPrivacyDialog(activity, null, callback);
    }
}
