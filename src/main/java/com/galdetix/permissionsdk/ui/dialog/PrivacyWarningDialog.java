/*
 * Shows the privacy warning dialog: a title, a body whose link text comes from PrivacyTextBuilder,
 * and agree and disagree buttons exposed to ConfirmDialogBase through getPositiveButton and
 * getNegativeButton. setConfig must be called before initViews, which finds the views and then
 * calls bindConfig once to fill them.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galdetix.epermission.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import dialog.PrivacyDialogConfig;
import permission.PrivacyTextBuilder;
import permission.ViewDrawableUtils;

/**
 * 隐私警告弹窗
 */
public class PrivacyWarningDialog extends ConfirmDialogBase {
    public static final String TAG = "PmsPrivacyWarningDialog";

    private TextView titleView; // 标题
    private TextView contentView; // 内容
    private TextView positiveButton; // 同意按钮
    private TextView negativeButton; // 不同意按钮

    /**
     * May be null. In that case bindConfig leaves the layout's texts and backgrounds, and the body
     * is still built with a null config.
     */
    private PrivacyDialogConfig config; // 全局UI，用于定制化

    @Override
    public int getLayoutRes() {
        return R.layout.pms_dialog_privacy_warning;
    }

    @Override
    public void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.pms_privacy_warning_title_tv);
        contentView = rootView.findViewById(R.id.pms_privacy_warning_content_tv);
        positiveButton = rootView.findViewById(R.id.pms_positive_btn);
        negativeButton = rootView.findViewById(R.id.pms_negative_btn);

        bindConfig();
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    public void setConfig(PrivacyDialogConfig config) {
        this.config = config;
    }

    /**
     * Both buttons are always styled here; unlike the tab dialog, there is no switch for the
     * negative button's visibility. Zero colors and resources mean not set.
     */
    private void bindConfig() {
        if (config != null) {
            if (!TextUtils.isEmpty(config.title)) {
                titleView.setText(config.title);
            }
            if (!TextUtils.isEmpty(config.positiveText)) {
                positiveButton.setText(config.positiveText);
            }
            if (config.positiveTextColor != 0) {
                positiveButton.setTextColor(config.positiveTextColor);
            }
            if (!TextUtils.isEmpty(config.negativeText)) {
                negativeButton.setText(config.negativeText);
            }
            if (config.negativeTextColor != 0) {
                negativeButton.setTextColor(config.negativeTextColor);
            }

            // A background resource takes precedence. Otherwise a color builds the drawable, and
            // when that color is 0 a default is first written back into config.
            int resId = config.positiveBgRes;
            if (resId != 0) {
                ViewDrawableUtils.setBackgroundRes(positiveButton, resId);
            } else {
                if (config.positiveBgColor == 0) {
                    config.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable positiveBg = ViewDrawableUtils.createBackground(getContext(), config.positiveBgColor, config.positiveBgOption, false);
                if (positiveBg != null) {
                    positiveButton.setBackgroundDrawable(positiveBg);
                }
            }

            resId = config.negativeBgRes;
            if (resId != 0) {
                ViewDrawableUtils.setBackgroundRes(negativeButton, resId);
            } else {
                if (config.negativeBgColor == 0) {
                    config.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable negativeBg = ViewDrawableUtils.createBackground(getContext(), config.negativeBgColor, config.negativeBgOption, true);
                if (negativeBg != null) {
                    negativeButton.setBackgroundDrawable(negativeBg);
                }
            }
        }

        // Runs whether or not config is set. legacyListener comes from ConfirmDialogBase and is
        // passed through to the text builder.
        SpannableStringBuilder builder = PrivacyTextBuilder.buildPrivacyText(getContext(), R.string.pms_privacy_warning_content, config, legacyListener);

        // A transparent highlight hides the tap highlight on link spans. LinkMovementMethod, set
        // below, is what lets those spans receive taps at all.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
