/*
 * Receives the positive or negative button click of a confirm dialog, along with the clicked view.
 */
package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * 确认框按钮点击回调
 */
public interface OnConfirmClickListener {

    void onPositiveClick(View v);

    void onNegativeClick(View v);
}
