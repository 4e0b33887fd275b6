/*
 * Reads and writes whether the user agreed to the privacy terms, kept as one boolean under a fixed
 * key.
 */
package com.galdetix.epermission;

import permission.PermissionSwitchStore;

/**
 * 隐私协议同意状态，保存在PermissionSwitchStore中
 */
public class PrivacyState {
    private static final String PRIVACY_AGREED_KEY = "privacy_agreed_key";

    public static boolean isPrivacyAgreed() {
        // Defaults to false, so with nothing stored the agreement counts as not given.
        return PermissionSwitchStore.getBoolean(PRIVACY_AGREED_KEY, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        PermissionSwitchStore.putBoolean(PRIVACY_AGREED_KEY, agreed);
    }
}
