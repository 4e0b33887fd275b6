/*
 * Asks a loading dialog to be dismissed.
 */
package com.jaltetor.upgradecore.listener;

public interface LoadingDialogListener {
    void dismiss();
}
