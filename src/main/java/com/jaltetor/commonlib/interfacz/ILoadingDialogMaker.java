/*
 * Styles the loading dialog through a layout id, container binding, start and stop of loading, and
 * destory.
 */
package com.jaltetor.commonlib.interfacz;

import android.widget.FrameLayout;

public interface ILoadingDialogMaker {
    int getContentViewId();

    void bindContentView(FrameLayout contentView);

    void startLoading();

    void stopLoading();

    void destory();
}
