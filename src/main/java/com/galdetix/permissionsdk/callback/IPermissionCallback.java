/*
 * Callback that receives the granted and denied permissions of a request, plus a refuseShowAgain
 * flag.
 */
package com.galdetix.permissionsdk.callback;

import model.PermissionInfo;

public interface IPermissionCallback {

    /**
     * 权限申请回调
     */
    void onRequestPermissionResult(PermissionInfo[] grantedPermission,
                                   PermissionInfo[] deniedPermission, boolean refuseShowAgain);
}
