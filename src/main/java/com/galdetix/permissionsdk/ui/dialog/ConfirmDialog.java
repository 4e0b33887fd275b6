/*
 * Base DialogFragment for confirm-style dialogs. Subclasses supply the layout, the two button
 * views and initViews. This class inflates the layout, styles the window and wires the button
 * clicks to the listeners. The fragment lifecycle runs onViewCreated, which sets viewCreated and
 * calls initViews, before onActivityCreated, so the subclass buttons exist by the time they are
 * fetched. A positive click calls confirmListener and then legacyListener and leaves the dialog
 * open; a negative click calls both and then dismisses. The back key and outside taps cannot close
 * the dialog, and a dialog rebuilt from saved state closes itself.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnLimitClickListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import click.ClickThrottleListener;
import dialog.PermissionDialogConfig;
import logging.Logger;

/**
 * 确认框基类，处理按钮点击与窗口样式
 */
public abstract class ConfirmDialog extends DialogFragment {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALTERNATE = 1;
    /**
     * 确认框点击事件的回调
     */
    private OnConfirmClickListener confirmListener;
    /**
     * 确认框点击事件回调，老版本回调对象
     */
    @Deprecated
    public OnConfirmClickListener legacyListener = null;
    /**
     * 老版的UI配置
     */
    @Deprecated
    public PermissionDialogConfig legacyUiConfig = null;
    /**
     * 当前弹窗View是否已创建
     */
    private boolean viewCreated = false;

    /**
     * 提供兼容获取confirmListener方式
     * @param dialog 确认框
     */
    public static OnConfirmClickListener getConfirmListener(ConfirmDialog dialog) {
        // Static accessor for the private listener; both click handlers below read it through this
        // method.
        return dialog.confirmListener;
    }
    /**
     * 禁止通过返回键或点击外部关闭弹窗
     */
    private void disableCancel(Dialog dialog) {
        if (dialog != null) {
            // Both calls are needed: setCancelable blocks the back key, and
            // setCanceledOnTouchOutside blocks taps outside the window.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * 隐藏标题分割线
     */
    private void hideTitleDivider(Dialog dialog) {
        // The platform divider id is looked up by name; if getIdentifier finds nothing it returns
        // 0, findViewById then yields null, and the divider is left alone. Any exception is
        // printed and ignored, so styling cannot stop the dialog from showing.
        try {
            if (dialog != null && dialog.getContext() != null) {
                Context context = dialog.getContext();
                View titleDivider = dialog.findViewById(context.getResources()
                        .getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前弹窗View是否已创建
     */
    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is reset after dismissing, so isViewCreated reports false until a new view is
        // created.
        viewCreated = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        viewCreated = false;
    }

    public abstract int getLayoutRes();

    public abstract View getPositiveButton();

    public abstract View getNegativeButton();

    /**
     * Hook for subclasses; it runs after applyWindowStyle and before cancelling is disabled. The
     * default does nothing.
     */
    public void configureDialog(@NonNull Dialog dialog) {

    }

    public abstract void initViews(@NonNull View view, @Nullable Bundle savedInstanceState);

    /**
     * 默认样式配置
     */
    public final void applyWindowStyle(Dialog dialog){
        if (dialog == null) return;
        hideTitleDivider(dialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Dims the screen behind the dialog to half. The transparent window background lets
            // the layout draw its own shape, the width comes from the pms_dialog_width dimension,
            // and the height wraps the content.
            dialogWindow.setDimAmount(0.5f);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout((int) getResources().getDimension(R.dimen.pms_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * 更新确认框点击事件的回调
     */
    public void setConfirmListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog is null when the fragment is not shown as a dialog; window styling is then
        // skipped, but the buttons are still wired.
        Dialog dialog = getDialog();
        if (dialog != null) {
            applyWindowStyle(dialog);
            configureDialog(dialog);
            //确保Dialog不主动消失
            disableCancel(dialog);
        }

        // Subclasses may return null here; that button then gets no click handler.
        View posBtn = getPositiveButton();
        View negBtn = getNegativeButton();

        if (posBtn != null) {
            // Each click goes through ClickThrottleListener wrapping an OnLimitClickListener;
            // ProtocolSpan also uses its MIN_CLICK_INTERVAL for link taps.
            posBtn.setOnClickListener(new ClickThrottleListener(new OnLimitClickListener() {
                @Override
                public void onClick(View view) {
                    // A positive click does not dismiss, so closing the dialog is up to the
                    // listener.
                    if (getConfirmListener(ConfirmDialog.this) != null) {
                        getConfirmListener(ConfirmDialog.this).onPositiveClick(view);
                    }
                    // 兼容老版本回调
                    if (legacyListener != null) {
                        legacyListener.onPositiveClick(view);
                    }
                    return;
                }
            }));
        }
        if (negBtn != null) {
            negBtn.setOnClickListener(new ClickThrottleListener(new OnLimitClickListener() {
                @Override
                public void onClick(View view) {
                    if (getConfirmListener(ConfirmDialog.this) != null) {
                        getConfirmListener(ConfirmDialog.this).onNegativeClick(view);
                    }
                    // 兼容老版本回调
                    if (legacyListener != null) {
                        legacyListener.onNegativeClick(view);
                    }
                    // The dismiss comes after both listeners have run, so they see the dialog
                    // still showing.
                    dismiss();
                }
            }));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is also reset on destroy, which covers teardown that does not go through the
        // dismiss methods.
        viewCreated = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The marker exists only in a bundle saved by this method, so a freshly shown dialog never
        // finds it in onViewStateRestored.
        outState.putBoolean("isRestored", true);
        super.onSaveInstanceState(outState);
        Logger.log("onSaveInstanceState " + getClass().getSimpleName());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initViews(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A dialog recreated from saved state closes itself, because confirmListener and the
        // legacy fields are plain fields that come back null. The state-loss variant is used
        // because this runs during restoration, and any exception is printed and ignored.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isRestored")) {
            try {
                // 状态恢复后直接关闭弹窗
                dismissAllowingStateLoss();
                Logger.log("onViewStateRestored dismissAllowingStateLoss " + getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }
}
