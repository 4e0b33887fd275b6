/*
 * Supplies the default checking-for-update layout and shows or hides its loading indicator.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * 默认样式的检查更新等待框
 */
public class DefaultLoadingDialogMaker extends BaseDialogMaker implements ILoadingDialogMaker {
    @Override
    public int getContentViewId() {
        return R.layout.upgrade_ui_dialog_loading;
    }

    @Override
    public void startLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        setLoadingVisibility(View.GONE);
    }

    /**
     * startLoading makes the indicator visible and stopLoading sets it to GONE. Both do nothing
     * when no view is bound, so they may be called before bindContentView or after destory.
     */
    private void setLoadingVisibility(int visibility) {
        if (contentView != null) {
            contentView.findViewById(R.id.upgrade_ui_loading).setVisibility(visibility);
        }
    }
}
