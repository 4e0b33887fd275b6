/*
 * Holds the FrameLayout a dialog maker draws into. bindContentView sets it and must come before
 * any view lookup; destory empties and releases it, and repeat calls do nothing.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.widget.FrameLayout;

/**
 * 各默认弹窗样式共用：持有绑定的内容布局，destory时清空
 */
public abstract class BaseDialogMaker {
    protected FrameLayout contentView;

    public void bindContentView(FrameLayout contentView) {
        this.contentView = contentView;
    }

    public void destory() {
        if (contentView != null) {
            contentView.removeAllViews();
            contentView = null;
        }
    }
}
