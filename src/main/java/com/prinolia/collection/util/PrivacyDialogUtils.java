/*
 * Sets up the permission SDK's local switch store and statistics settings, and shows its privacy
 * dialog with default-looking configs. initEPermission has to run first, because until then
 * PermissionSwitchStore returns defaults and ignores writes.
 */
package com.prinolia.collection.util;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.PermissionDialogHelper;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.prinolia.collection.App;

import dialog.PrivacyDialogConfig;
import permission.PermissionStatistics;
import permission.PermissionSwitchStore;

public class PrivacyDialogUtils {

    /** Gives the privacy SDK the app's context and reads its stored settings. */
    public static void initEPermission() {
        PermissionSwitchStore.init(App.getApplication());
        PermissionStatistics.initFromSettings();
    }

    public static void showPrivacyDialog(FragmentActivity activity, OnPrivacyCallback callback) {
        // Empty configs: the dialogs then apply their own default texts and button colours.
        PrivacyConfig config = new PrivacyConfig();
        config.privacyUIConfig = new PrivacyDialogConfig();
        config.privacyWarningUIConfig = new PrivacyDialogConfig();
        // The SDK delivers the user's choice to callback.
        PermissionDialogHelper.showPrivacyDialog(activity, config, callback);
    }
}
