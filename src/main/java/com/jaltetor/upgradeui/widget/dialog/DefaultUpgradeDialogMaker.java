/*
 * Supplies the default upgrade dialog's layout id and finds each of its views by id in the bound
 * contentView whenever a getter is called, so every getter needs bindContentView to have run.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * 默认样式的升级弹窗
 */
public class DefaultUpgradeDialogMaker extends BaseDialogMaker implements IUpgradeDialogMaker {
    @Override
    public int getContentViewId() {
        return R.layout.upgrade_ui_dialog_upgrade;
    }

    @Override
    public TextView getVersionTiTleView() {
        return contentView.findViewById(R.id.upgrade_ui_title);
    }

    @Override
    public View getDownloadFinishView() {
        return contentView.findViewById(R.id.upgrade_ui_download_finish);
    }

    /**
     * Despite the name, this returns the dialog's text view, not the bound FrameLayout field it
     * searches.
     */
    @Override
    public TextView getContentView() {
        return contentView.findViewById(R.id.upgrade_ui_content);
    }

    @Override
    public TextView getConfirmView() {
        return contentView.findViewById(R.id.upgrade_ui_confirm);
    }

    @Override
    public String getFreeFlowConfirmContent() {
        // This default style supplies no free-flow confirm text.
        return null;
    }

    @Override
    public View getCancelView() {
        return contentView.findViewById(R.id.upgrade_ui_cancel);
    }

    @Override
    public View getIgnoreVersionView() {
        return contentView.findViewById(R.id.upgrade_ui_ignore);
    }
}
