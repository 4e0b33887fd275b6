/*
 * Supplies the default not-on-Wi-Fi dialog layout and finds its confirm and cancel buttons in the
 * bound contentView on each call, so bindContentView must have run first.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * 默认样式的非wifi提示框
 */
public class DefaultNotWifiDialogMaker extends BaseDialogMaker implements INotWifiDialogMaker {
    @Override
    public int getContentViewId() {
        return R.layout.upgrade_ui_dialog_not_wifi;
    }

    @Override
    public TextView getConfirmView() {
        return contentView.findViewById(R.id.upgrade_ui_confirm);
    }

    @Override
    public View getCancelView() {
        return contentView.findViewById(R.id.upgrade_ui_cancel);
    }
}
