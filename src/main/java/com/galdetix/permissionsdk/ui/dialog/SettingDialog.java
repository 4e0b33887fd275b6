/*
 * Shows the dialog that sends the user to settings after a permission is refused for good, in one
 * of two button arrangements chosen by mode. setMode and setConfig must run before initViews,
 * which merges config with legacyUiConfig from ConfirmDialogBase and then applies the result to
 * the titles and buttons. Mode 1 shows both buttons and gives the positive button no side margins.
 * Any other mode hides the negative button and gives the positive button 30dp side margins.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.epermission.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import dialog.PermissionDialogConfig;
import permission.ViewDrawableUtils;

public class SettingDialog extends ConfirmDialogBase {
    public static final String TAG = "PmsSettingDialog";

    /**
     * A value of 1 selects the two-button arrangement; every other value, including the default 0,
     * selects the single-button one.
     */
    private int mode = 0; // 显示模式

    /**
     * After mergeConfig this may be legacyUiConfig itself. applyConfig writes default colors into
     * whichever object it holds.
     */
    private PermissionDialogConfig config = null;

    private TextView titleView; // 标题
    private TextView foreverRejectTitleView; // 子标题
    private TextView foreverRejectContentView; // 权限被永久拒绝后的提示
    private TextView positiveButton; // 去设置按钮
    private TextView negativeButton; // 下次再说

    @Override
    public int getLayoutRes() {
        return R.layout.pms_dialog_setting;
    }

    @Override
    public void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.pms_title_tv);
        foreverRejectTitleView = rootView.findViewById(R.id.pms_forever_reject_title_tv);
        foreverRejectContentView = rootView.findViewById(R.id.pms_forever_reject_content_tv);
        positiveButton = rootView.findViewById(R.id.pms_positive_btn);
        negativeButton = rootView.findViewById(R.id.pms_negative_btn);

        // The merge must run first, because applyConfig reads only config, which may become
        // legacyUiConfig after merging.
        mergeConfig();
        applyConfig();
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConfig(PermissionDialogConfig config) {
        this.config = config;
    }

    /**
     * Fills each empty text field of config from legacyUiConfig; colors and backgrounds are not
     * merged. The passed config is modified in place. Without one, legacyUiConfig itself is used, so
     * later default colors are written into it.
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
                if (TextUtils.isEmpty(config.positiveText)) {
                    config.positiveText = legacyUiConfig.positiveText;
                }
                if (TextUtils.isEmpty(config.negativeText)) {
                    config.negativeText = legacyUiConfig.negativeText;
                }
            } else {
                config = legacyUiConfig;
            }
        }
    }

    /**
     * Nothing is applied unless there is both a config and a host activity, because the activity
     * supplies the strings, the dp conversion and the background drawables.
     */
    private void applyConfig() {
        Activity activity = getActivity();

        if (config != null && activity != null) {
            if (!TextUtils.isEmpty(config.dialogTitle)) {
                titleView.setText(config.dialogTitle);
            }
            if (!TextUtils.isEmpty(config.title)) {
                foreverRejectTitleView.setText(config.title);
            }
            if (!TextUtils.isEmpty(config.message)) {
                foreverRejectContentView.setText(config.message);
            }
            // Zero means unset for every color and resource field used below.
            if (config.positiveTextColor != 0) {
                positiveButton.setTextColor(config.positiveTextColor);
            }
            // A background resource takes precedence over a color. A missing positive color is
            // defaulted and stored into config before the drawable is built.
            int resId = config.positiveBgRes;
            if (resId != 0) {
                ViewDrawableUtils.setBackgroundRes(positiveButton, resId);
            } else {
                if (config.positiveBgColor == 0) {
                    config.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable positiveBg = ViewDrawableUtils.createBackground(activity,
                        config.positiveBgColor, config.positiveBgOption, false);
                if (positiveBg != null) {
                    positiveButton.setBackgroundDrawable(positiveBg);
                }
            }
            // Read once and used by both branches. The margins change only when the button has
            // layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) positiveButton.getLayoutParams();
            if (mode == 1) {
                negativeButton.setVisibility(View.VISIBLE);
                // The mode's text is set first and may be replaced at the end by
                // config.positiveText.
                positiveButton.setText(activity.getString(R.string.go_setting_right_now));
                if (layoutParams != null) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    positiveButton.setLayoutParams(layoutParams);
                }
                // The negative button's text color and background are applied only in mode 1, the
                // only mode that shows it.
                if (config.negativeTextColor != 0) {
                    negativeButton.setTextColor(config.negativeTextColor);
                }
                resId = config.negativeBgRes;
                if (resId != 0) {
                    ViewDrawableUtils.setBackgroundRes(negativeButton, resId);
                } else {
                    if (config.negativeBgColor == 0) {
                        config.negativeBgColor = Color.parseColor("#FFFFFFFF");
                    }
                    Drawable negativeBg = ViewDrawableUtils.createBackground(activity,
                            config.negativeBgColor, config.negativeBgOption, true);
                    if (negativeBg != null) {
                        negativeButton.setBackgroundDrawable(negativeBg);
                    }
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                positiveButton.setText(activity.getString(R.string.pms_go_setting));
                if (layoutParams != null) {
                    layoutParams.leftMargin = ViewDrawableUtils.dpToPx(activity, 30);
                    layoutParams.rightMargin = ViewDrawableUtils.dpToPx(activity, 30);
                    positiveButton.setLayoutParams(layoutParams);
                }
            }

            // Applied after the mode-specific strings, so a configured positiveText wins in both
            // modes. For example, mode 1 with positiveText set shows that text and not
            // go_setting_right_now.
            if (!TextUtils.isEmpty(config.positiveText)) {
                positiveButton.setText(config.positiveText);
            }
            if (!TextUtils.isEmpty(config.negativeText)) {
                negativeButton.setText(config.negativeText);
            }
        }
    }
}
