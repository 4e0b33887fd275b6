/*
 * Shows a permission warning dialog with a title, a subtitle, an optional icon and message, a
 * background image and a single acknowledge button. mode chooses both the layout in getLayoutRes
 * and the positive button id in initViews, so setMode must come before the views are created for
 * the two to match. setConfig must also come before initViews. initViews merges config with
 * legacyUiConfig and then applies the texts, images and button style.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.epermission.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import dialog.PermissionDialogConfig;
import permission.ViewDrawableUtils;

public class WarningDialog extends ConfirmDialogBase {
    public static final String TAG = "PmsWarningDialog";

    /**
     * A value of 0 selects pms_dialog_warning and pms_warning_positive_btn; any other value
     * selects the runtime layout and its button.
     */
    private int mode = 0; // 显示模式，普通还是运行时模式

    private PermissionDialogConfig config = null;

    private TextView titleView; // 标题
    private TextView warningTitleView; // 子标题
    private TextView warningContentView; // 警示内容
    private TextView positiveButton; // 知道权限

    private ImageView iconView;
    private ImageView bgView;

    @Override
    public int getLayoutRes() {
        return mode == 0 ?
                R.layout.pms_dialog_warning : R.layout.pms_dialog_runtime_warning;
    }

    @Override
    public void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.pms_title_tv);
        warningTitleView = rootView.findViewById(R.id.pms_warning_title_tv);
        warningContentView = rootView.findViewById(R.id.pms_warning_content_tv);
        if (mode == 0) {
            positiveButton = rootView.findViewById(R.id.pms_warning_positive_btn);
        } else {
            positiveButton = rootView.findViewById(R.id.pms_runtime_warning_positive_btn);
        }
        // findViewById yields null when the chosen layout lacks an id, and applyConfig checks
        // these views before it uses them.
        iconView = rootView.findViewById(R.id.pms_warning_icon_iv);
        bgView = rootView.findViewById(R.id.pms_warning_bg_iv);

        mergeConfig();
        applyConfig();
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        // There is no negative button, so callers of getNegativeButton get null.
        return null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConfig(PermissionDialogConfig config) {
        this.config = config;
    }

    /**
     * Fills empty text, icon, background and positiveText from legacyUiConfig, modifying the
     * passed config. Without one, legacyUiConfig itself is used and shares later changes.
     */
    private void mergeConfig() {
        if (legacyUiConfig != null) {
            if (config != null) {
                if (TextUtils.isEmpty(config.dialogTitle)) {
                    config.dialogTitle = legacyUiConfig.dialogTitle;
                }
                if (TextUtils.isEmpty(config.title)) {
                    config.title = legacyUiConfig.title;
                }
                if (TextUtils.isEmpty(config.message)) {
                    config.message = legacyUiConfig.message;
                }

                if (config.icon == null) {
                    config.icon = legacyUiConfig.icon;
                }
                if (config.background == null) {
                    config.background = legacyUiConfig.background;
                }
                if (TextUtils.isEmpty(config.positiveText)) {
                    config.positiveText = legacyUiConfig.positiveText;
                }
            } else {
                config = legacyUiConfig;
            }
        }
    }

    private void applyConfig() {
        if (config != null) {
            if (!TextUtils.isEmpty(config.dialogTitle) && titleView != null) {
                titleView.setText(config.dialogTitle);
            }
            if (!TextUtils.isEmpty(config.title) && warningTitleView != null) {
                warningTitleView.setText(config.title);
            }
            // A message both sets the text and forces the content view to be visible.
            if (!TextUtils.isEmpty(config.message)) {
                warningContentView.setText(config.message);
                warningContentView.setVisibility(View.VISIBLE);
            }
            if (config.icon != null) {
                if (iconView != null) {
                    iconView.setImageDrawable(config.icon);
                    iconView.setVisibility(View.VISIBLE);
                }
            }

            // 没有图标和警示内容时，警示区域置为不可见
            if (config.icon == null && TextUtils.isEmpty(config.message)) {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                if (warningContentView != null) {
                    warningContentView.setVisibility(View.GONE);
                }
            }
            // A null background leaves the layout's image in place.
            if (config.background != null) {
                if (bgView != null) {
                    bgView.setImageDrawable(config.background);
                }
            }
            if (!TextUtils.isEmpty(config.positiveText)) {
                positiveButton.setText(config.positiveText);
            }
            if (config.positiveTextColor != 0) {
                positiveButton.setTextColor(config.positiveTextColor);
            }
            // A background resource takes precedence. Otherwise the positive color is defaulted
            // into config, which may be legacyUiConfig after mergeConfig, and then used to build
            // the drawable.
            int resId = config.positiveBgRes;
            if (resId != 0) {
                ViewDrawableUtils.setBackgroundRes(positiveButton, resId);
            } else {
                if (config.positiveBgColor == 0) {
                    config.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable positiveBg = ViewDrawableUtils.createBackground(getContext(),
                        config.positiveBgColor, config.positiveBgOption, false);
                if (positiveBg != null) {
                    positiveButton.setBackgroundDrawable(positiveBg);
                }
            }
        }
    }
}
