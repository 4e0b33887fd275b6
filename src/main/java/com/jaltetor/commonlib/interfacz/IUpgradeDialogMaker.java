/*
 * Styles the upgrade dialog. It supplies a layout id, receives its container through
 * bindContentView, and returns the title, content, confirm, cancel, ignore and download-finished
 * views; destory releases them.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 升级弹窗的样式：布局与其中的控件
 */
public interface IUpgradeDialogMaker {
    int getContentViewId();

    void bindContentView(FrameLayout contentView);

    TextView getVersionTiTleView();

    View getDownloadFinishView();

    TextView getContentView();

    TextView getConfirmView();

    /**
     * 安装包已下载时确认按钮的文字，空则用默认文字
     */
    String getFreeFlowConfirmContent();

    View getCancelView();

    View getIgnoreVersionView();

    void destory();
}
