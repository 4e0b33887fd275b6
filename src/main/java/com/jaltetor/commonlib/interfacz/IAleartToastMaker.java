/*
 * Shows a text message for a context during the upgrade.
 */
package com.jaltetor.commonlib.interfacz;

import android.content.Context;

/**
 * 升级过程中的提示
 */
public interface IAleartToastMaker {
    void show(Context context, String msg);
}
