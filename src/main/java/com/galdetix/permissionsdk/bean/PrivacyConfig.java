/*
 * Holds the privacy dialog settings: a UI config for the normal dialog and one for the warning
 * dialog, plus two boolean display flags.
 */
package com.galdetix.permissionsdk.bean;

import dialog.PrivacyDialogConfig;

public class PrivacyConfig {

    public boolean userFromUpdateShow;

    //普通隐私弹框
    public PrivacyDialogConfig privacyUIConfig;

    //隐私警告弹框
    public PrivacyDialogConfig privacyWarningUIConfig;

    //强制显示
    public boolean forceShow;

}
