/*
 * The fallback IAleartToastMaker: shows each message as a short system Toast in the given context.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.Context;
import android.widget.Toast;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;

public class DefaultAlertToastMaker implements IAleartToastMaker {
    @Override
    public void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
