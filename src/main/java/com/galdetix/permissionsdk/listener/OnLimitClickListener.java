/*
 * Single click callback that receives the clicked view.
 */
package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * 防抖后的点击回调
 */
public interface OnLimitClickListener {

    void onClick(View view);
}
