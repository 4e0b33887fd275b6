/*
 * An upgrade dialog whose confirm button gets a red background when bound.
 */
package com.jaltetor.upgradeui.widget.theme;

import android.widget.FrameLayout;

import com.jaltetor.upgradeui.R;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

/**
 * 红色主题：仅确认按钮颜色不同
 */
public class RedThemeUpgradeDialogMaker extends DefaultUpgradeDialogMaker {
    @Override
    public void bindContentView(FrameLayout contentView) {
        // super must run first, because getConfirmView searches the view that the base bind sets.
        super.bindContentView(contentView);
        getConfirmView().setBackgroundResource(R.drawable.upgrade_ui_btn_red);
    }
}
