/*
 * Tells the app which upgrade dialog action the user took: confirm, close or ignore this version.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface IUpgradeDialogClickCallback {
    void clickConfirmUpdate(UpgradeResponse response);

    void clickDialogClose();

    void clickIgnoreThisVersion(UpgradeResponse response);
}
