/*
 * Receives the result of a check: a code on success, the upgrade details, or an error code with a
 * message.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface ICheckUpdateCallback {
    void onSuccess(int code);

    void onResponse(UpgradeResponse response);

    void onError(int errorCode, String msg);
}
