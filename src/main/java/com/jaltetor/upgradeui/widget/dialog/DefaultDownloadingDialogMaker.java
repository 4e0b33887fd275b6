/*
 * Supplies the default downloading dialog's layout id and finds its confirm button, percent text
 * and progress bar in the bound contentView. The lookup runs on every call, so the getters work
 * only between bindContentView and destory.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * 默认样式的下载进度框
 */
public class DefaultDownloadingDialogMaker extends BaseDialogMaker implements IDownloadingDialogMaker {
    @Override
    public int getContentViewId() {
        return R.layout.upgrade_ui_dialog_downloading;
    }

    @Override
    public TextView getConfirmView() {
        return contentView.findViewById(R.id.upgrade_ui_confirm);
    }

    @Override
    public TextView getDownloadTextView() {
        return contentView.findViewById(R.id.upgrade_ui_percent);
    }

    @Override
    public ProgressBar getDownloadProgressView() {
        return contentView.findViewById(R.id.upgrade_ui_progress);
    }
}
