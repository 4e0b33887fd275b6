/*
 * Two fixed request codes, 20000 and 20002, used for permission and settings requests.
 */
package permission;

/**
 * 权限申请常量
 */
public class PermissionRequestCodes {

    public static final int PERMISSION_REQUEST_CODE = 20000;
    public static final int SETTING_REQUEST_CODE = 20002;
}
