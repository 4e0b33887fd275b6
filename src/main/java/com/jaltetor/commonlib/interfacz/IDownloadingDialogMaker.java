/*
 * Styles the download dialog. It supplies a layout id, receives its container through
 * bindContentView, and returns the confirm, text and progress views; destory releases it.
 */
package com.jaltetor.commonlib.interfacz;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface IDownloadingDialogMaker {
    int getContentViewId();

    void bindContentView(FrameLayout contentView);

    TextView getConfirmView();

    TextView getDownloadTextView();

    ProgressBar getDownloadProgressView();

    void destory();
}
