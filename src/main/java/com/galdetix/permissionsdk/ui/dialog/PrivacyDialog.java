/*
 * Privacy consent dialog built on ConfirmDialog. setConfig stores the privacy UI config, and it
 * must be called before the view is created, because renderContent reads it once from initViews.
 * renderContent applies the title, button texts, colours and backgrounds, an optional supplement
 * line, and rows for permission and function descriptions. Each function row has a checkbox whose
 * state is read from and written to PermissionSwitchStore under a PreferenceKeys key. The negative
 * view is the text button when showNegativeButton is set and the close icon otherwise, so that
 * view is the one ConfirmDialog wires to dismiss.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.ui.view.EPermissionScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import dialog.PrivacyDialogConfig;
import java.util.List;
import model.FunctionDescription;
import model.PermissionDescription;
import permission.PreferenceKeys;
import permission.PermissionSwitchStore;
import permission.PrivacyTextBuilder;
import permission.ViewDrawableUtils;

/**
 * 隐私权限弹框
 */
public class PrivacyDialog extends ConfirmDialogBase {
    public final static String TAG = "PmsPrivacyDialog";

    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView closeView;

    private TextView supplementView;
    private EPermissionScrollView descriptionScroll;
    private LinearLayout descriptionContainer;

    /**
     * Stays null unless setConfig receives a non-null config; renderContent then builds only the
     * content text.
     */
    private PrivacyDialogConfig uiConfig;

    public PrivacyDialog() {
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        // This matches the visibility set in renderContent; with no config, the close icon is the
        // view that dismisses.
        if (uiConfig != null && uiConfig.showNegativeButton) {
            return negativeButton;
        }
        return closeView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pms_dialog_privacy;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.pms_title_tv);
        contentView = view.findViewById(R.id.pms_privacy_content_tv);
        positiveButton = view.findViewById(R.id.pms_positive_btn);
        negativeButton = view.findViewById(R.id.pms_negative_btn);
        closeView = view.findViewById(R.id.pms_close_iv);

        supplementView = view.findViewById(R.id.pms_supplement_text);
        descriptionContainer = view.findViewById(R.id.permission_description);
        descriptionScroll = view.findViewById(R.id.permission_description_container);

        renderContent();
    }

    /**
     * 填充界面
     */
    private void renderContent() {
        SpannableStringBuilder contentSsb;
        // When uiConfig is null, all view setup is skipped and the layout defaults remain; only
        // the content text below is built.
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.title)) {
                titleView.setText(uiConfig.title);
            }
            if (!TextUtils.isEmpty(uiConfig.positiveText)) {
                positiveButton.setText(uiConfig.positiveText);
            }
            // A value of 0 means unset for colours and resource ids, so a colour of 0 (fully
            // transparent) cannot be applied.
            if (uiConfig.positiveTextColor != 0) {
                positiveButton.setTextColor(uiConfig.positiveTextColor);
            }
            // A background resource takes precedence over the colour path. The colour path fills
            // in a default colour and builds a drawable with positiveBgOption.
            if (uiConfig.positiveBgRes != 0) {
                ViewDrawableUtils.setBackgroundRes(positiveButton, uiConfig.positiveBgRes);
            } else {
                //没获取到  使用默认颜色
                if (uiConfig.positiveBgColor == 0) {
                    // The default colour is written back into uiConfig, so later renders treat it
                    // as set.
                    uiConfig.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable drawable = ViewDrawableUtils.createBackground(getContext(), uiConfig.positiveBgColor, uiConfig.positiveBgOption, false);
                // If no drawable is built, the layout's background is kept.
                if (drawable != null) positiveButton.setBackgroundDrawable(drawable);
            }
            if (uiConfig.showNegativeButton) {
                negativeButton.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the close icon's space in the layout.
                closeView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(uiConfig.negativeText)) {
                    negativeButton.setText(uiConfig.negativeText);
                }
                if (uiConfig.negativeTextColor != 0) {
                    negativeButton.setTextColor(uiConfig.negativeTextColor);
                }
                if (uiConfig.negativeBgRes != 0) {
                    ViewDrawableUtils.setBackgroundRes(negativeButton, uiConfig.negativeBgRes);
                } else {
                    //没获取到  使用默认颜色
                    if (uiConfig.negativeBgColor == 0) {
                        uiConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                    }
                    Drawable drawable = ViewDrawableUtils.createBackground(getContext(), uiConfig.negativeBgColor, uiConfig.negativeBgOption, true);
                    if (drawable != null) negativeButton.setBackgroundDrawable(drawable);
                }
            }

            if (!TextUtils.isEmpty(uiConfig.supplementText)) {
                supplementView.setVisibility(View.VISIBLE);
                supplementView.setText(uiConfig.supplementText);
            }

            // Shared by both lists, so only the first row overall hides its divider. For example,
            // with two permission rows and one function row, the first permission row hides its
            // divider and the other two rows show theirs.
            boolean isHasDivider = false;

            List<PermissionDescription> descriptions = uiConfig.permissionItems;
            if (descriptions != null && descriptions.size() > 0) {
                // Caps the content text at 120dp when permission rows are shown, which leaves room
                // for the list.
                contentView.setMaxHeight(ViewDrawableUtils.dp2px(getContext(), 120f));
                for (PermissionDescription description : uiConfig.permissionItems) {
                    // The row is inflated with no parent, so the root's XML layout params are
                    // dropped and addView applies the container's defaults.
                    LinearLayout view_item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_pms_permission_description, null);
                    ImageView pms_permission_image = view_item.findViewById(R.id.pms_permission_image);
                    TextView pms_permission_name = view_item.findViewById(R.id.pms_permission_name);
                    TextView pms_permission_des = view_item.findViewById(R.id.pms_permission_des);
                    View permissionDivider = view_item.findViewById(R.id.pms_per_divider);
                    // An empty name, description or null icon leaves the layout's own value in
                    // place.
                    if (!TextUtils.isEmpty(description.getName())) {
                        pms_permission_name.setText(description.getName());
                    }
                    if (!TextUtils.isEmpty(description.getDescription())) {
                        pms_permission_des.setText(description.getDescription());
                    }
                    if (description.getIcon() != null) {
                        pms_permission_image.setImageDrawable(description.getIcon());
                    }
                    if (!isHasDivider) {
                        permissionDivider.setVisibility(View.GONE);
                        isHasDivider = true;
                    }
                    descriptionContainer.addView(view_item);
                }
                descriptionScroll.setVisibility(View.VISIBLE);
            }

            List<FunctionDescription> functionDescriptions = uiConfig.permissionInfos;
            if (functionDescriptions != null && functionDescriptions.size() > 0) {
                for (FunctionDescription functionDescription : uiConfig.permissionInfos) {
                    // Null entries and entries without a key are skipped, because the key names
                    // the stored switch value.
                    if (functionDescription == null) continue;
                    if (TextUtils.isEmpty(functionDescription.key)) continue;
                    LinearLayout view_item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_pms_function_description, null);
                    ImageView functionImage = view_item.findViewById(R.id.functionImage);
                    TextView functionName = view_item.findViewById(R.id.functionName);
                    TextView functionDes = view_item.findViewById(R.id.functionDes);
                    CheckBox functionSwitch = view_item.findViewById(R.id.functionSwitch);
                    View permissionDivider = view_item.findViewById(R.id.pms_per_divider);
                    if (!TextUtils.isEmpty(functionDescription.name)) {
                        functionName.setText(functionDescription.name);
                    }
                    if (!TextUtils.isEmpty(functionDescription.description)) {
                        functionDes.setText(functionDescription.description);
                    }

                    if (functionDescription.icon != null) {
                        functionImage.setImageDrawable(functionDescription.icon);
                    }
                    if (!isHasDivider) {
                        permissionDivider.setVisibility(View.GONE);
                        isHasDivider = true;
                    }

                    String key = PreferenceKeys.functionKey(functionDescription.key);
                    // A stored value takes precedence over defaultChecked. Writing the value back
                    // saves the default on first display, so later reads agree even if
                    // defaultChecked changes.
                    boolean isChecked = PermissionSwitchStore.getBoolean(key, functionDescription.defaultChecked);
                    PermissionSwitchStore.putBoolean(key, isChecked);
                    // The checkbox is set before the listener is attached, so this initial state
                    // does not trigger a write.
                    functionSwitch.setChecked(isChecked);
                    functionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle is saved at once, not on confirm, so it persists even if
                            // the dialog is closed with the negative view.
                            PermissionSwitchStore.putBoolean(key, isChecked);
                        }
                    });
                    descriptionContainer.addView(view_item);
                }
                descriptionScroll.setVisibility(View.VISIBLE);
            }
        }

        // 内容具有超链接点击事件处理
        contentSsb = PrivacyTextBuilder.buildPrivacyText(getContext(), R.string.pms_privacy_content, uiConfig, legacyListener);

        // A transparent highlight hides the tap colour that link spans would otherwise show.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(contentSsb);
        // LinkMovementMethod is required for the clickable spans in the text to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setConfig(PrivacyConfig config) {
        // A null config is ignored and any earlier uiConfig is kept. Only privacyUIConfig is read;
        // the warning config and the flags are not used here.
        if (config != null) {
            this.uiConfig = config.privacyUIConfig;
        }
    }
}
