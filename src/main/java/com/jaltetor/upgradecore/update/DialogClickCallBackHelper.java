/*
 * Relays update-dialog clicks (confirm, close, ignore this version) to one static
 * IUpgradeDialogClickCallback. Each relay is a no-op while none is registered, and setting a new
 * callback replaces the old one.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

public class DialogClickCallBackHelper {
    private static IUpgradeDialogClickCallback clickCallback;

    private static boolean hasClickCallback() {
        return clickCallback != null;
    }

    public static void clickConfirmUpdate(UpgradeResponse response){
        if(hasClickCallback()){
            clickCallback.clickConfirmUpdate(response);
        }
    }

    public static void clickDialogClose(){
        if(hasClickCallback()){
            clickCallback.clickDialogClose();
        }
    }

    public static void clickIgnoreThisVersion(UpgradeResponse response){
        if(hasClickCallback()){
            clickCallback.clickIgnoreThisVersion(response);
        }
    }

    /**
     * Null is accepted and behaves like unregistering, since every relay checks for null first.
     */
    public static void setUpgradeClickCallback(IUpgradeDialogClickCallback clickCallback) {
        DialogClickCallBackHelper.clickCallback = clickCallback;
    }

    public static void unregisterUpgradeClickCallback() {
        clickCallback = null;
    }
}
