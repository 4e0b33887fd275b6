/*
 * Styles the not-wifi dialog through a layout id, container binding, confirm and cancel views, and
 * destory.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public interface INotWifiDialogMaker {
    int getContentViewId();

    void bindContentView(FrameLayout contentView);

    TextView getConfirmView();

    View getCancelView();

    void destory();
}
