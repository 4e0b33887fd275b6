/*
 * Groups permissions with their dialog configs and a statistics tag. PermissionUtils fills only
 * permissions and leaves the other fields null.
 */
package model;

import dialog.PermissionDialogConfig;

/**
 * 一组权限及其弹窗配置
 */
public class PermissionInfo {
    public String[] permissions;
    public String permissionName;
    public PermissionDialogConfig settingConfig;
    public PermissionDialogConfig warningConfig;
    public String statisticsTag;

    public String[] getPermissions() {
        return permissions;
    }
}
