/*
 * Builds and shows the SDK's fragment dialogs: the privacy agreement (single or tabbed), the
 * warning shown after the agreement is declined, and the per-permission "go to settings" and
 * "denied" dialogs. Each public show method follows the same path. It validates the activity, gets
 * its support FragmentManager, dismisses any earlier dialog under the same tag, uses a dialog from
 * the caller's config or creates a default one, attaches a callback, adds the dialog under a fixed
 * tag and reports a show event. The privacy callbacks record agreement through
 * PermissionSwitchStore and PrivacyState, then forward clicks to the caller's OnPrivacyCallback.
 * Settings and warning text is picked by the first permission in a PermissionInfo and by whether
 * popType equals 1.
 */
package com.galdetix.epermission;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import logging.Logger;
import model.PermissionInfo;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.ConfirmDialog;
import com.galdetix.permissionsdk.ui.dialog.PrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PrivacyTabDialog;
import com.galdetix.permissionsdk.ui.dialog.PrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.SettingDialog;
import com.galdetix.permissionsdk.ui.dialog.WarningDialog;
import dialog.PermissionDialogConfig;
import permission.ActivityUtils;
import permission.PermissionStatistics;
import permission.PermissionSwitchStore;
import permission.PrivacyTextBuilder;

/**
 * All members are static and the class keeps no per-instance state; the dialogs are found again by
 * their fragment tags, "PmsPrivacyDialog", "PmsPrivacyTabDialog", "PmsPrivacyWarningDialog",
 * "PmsSettingDialog" and "PmsWarningDialog".
 */
public class PermissionDialogHelper {

    //文案中app名称的占位符
    private static final String appNamePlaceholder = "#APPNAME#";

    /**
     * Holds nothing, since every method is static.
     */
    public PermissionDialogHelper() {
    }

    /**
     * Public entry to the privacy warning dialog. It also runs when the privacy or tab dialog's
     * negative button is clicked.
     */
    public static void showPrivacyWarning(final FragmentActivity activity, PrivacyConfig config, final OnPrivacyCallback listener) {
        showPrivacyWarningDialog(activity, config, listener);
    }

    /**
     * Closes the dialog added under the given tag, if one is present. The callbacks use it to
     * close dialogs after a click.
     */
    public static void dismissDialogByTag(FragmentActivity activity, String tag) {
        // Returns without doing anything when the activity fails the validity check, or when the
        // tag is null or empty.
        if (!ActivityUtils.isActivityValid(activity) || TextUtils.isEmpty(tag))
            return;


        FragmentManager fragmentManager;
        fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;

        // The fragment under the tag is cast to ConfirmDialog. If some other fragment type sits
        // under that tag, the ClassCastException is caught below and only its stack trace is
        // printed.
        try {
            //dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag(tag);
            // Skips a dialog whose isViewCreated() is false, so a dialog that was added but has
            // not built its view yet stays.
            if (target != null && target.isViewCreated()) {
                // Allowing state loss lets this run after the activity has saved its state without
                // an IllegalStateException.
                target.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 系统设置的弹窗信息
     */
    private static PermissionDialogConfig buildSettingInfo(Context context, PermissionInfo info, int popType) {
        // Returns null when the context or the info is missing; showSettingDialog has already
        // rejected a null info before calling this.
        if (info == null || context == null)
            return null;

        // Only popType 1 picks the "1" texts. Any other value, for example 0 or 2, picks the "2"
        // texts.
        boolean isFirst = popType == 1;

        //1.从传进来的info中拿到对应的权限
        String permission = "";

        // The first element of permissions decides the texts. For example, {ACCESS_FINE_LOCATION,
        // CAMERA} gives the location texts, and the other entries are ignored here.
        String[] permissionArr = info.permissions;
        if (permissionArr != null && permissionArr.length > 0) {
            permission = permissionArr[0];
        } else {
            permission = info.permissionName;
        }
        // A switch on a null String throws NullPointerException, so a missing permissionName
        // becomes "". That value matches no case and lands in default.
        if (permission == null) {
            permission = "";
        }

        //2.根据mode返回不同的文案
        Resources res = context.getResources();
        String title = "";
        String message = "";
        // The app name replaces the #APPNAME# placeholder in the chosen title and message below.
        String appName = PrivacyTextBuilder.getAppName(context);

        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                title = isFirst ? res.getString(R.string.ep_audio_pms_setting_title1) : res.getString(R.string.ep_audio_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_audio_pms_setting_desc1) : res.getString(R.string.ep_audio_pms_setting_desc2);
                break;
            // Coarse and fine location fall through to the same location texts.
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                title = isFirst ? res.getString(R.string.ep_loctation_pms_setting_title1) : res.getString(R.string.ep_loctation_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_loctation_pms_setting_desc1) : res.getString(R.string.ep_loctation_pms_setting_desc2);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                title = isFirst ? res.getString(R.string.ep_storage_pms_setting_title1) : res.getString(R.string.ep_storage_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_storage_pms_setting_decs1) : res.getString(R.string.ep_storage_pms_setting_decs2);
                break;
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
            // The voicemail permission is matched by its literal string and shares the
            // phone/device texts with the call and phone-state permissions.
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                title = isFirst ? res.getString(R.string.ep_device_pms_setting_title1) : res.getString(R.string.ep_device_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_device_pms_setting_desc1) : res.getString(R.string.ep_device_pms_setting_desc2);
                break;
            case Manifest.permission.CAMERA:
                title = isFirst ? res.getString(R.string.ep_camera_pms_setting_title1) : res.getString(R.string.ep_camera_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_camera_pms_setting_desc1) : res.getString(R.string.ep_camera_pms_setting_desc2);
                break;
            // Any permission not listed above, including the "" fallback, gets the generic texts.
            default:
                title = isFirst ? res.getString(R.string.ep_default_pms_setting_title1) : res.getString(R.string.ep_default_pms_setting_title2);
                message = isFirst ? res.getString(R.string.ep_default_pms_setting_desc1) : res.getString(R.string.ep_default_pms_setting_desc2);
                break;
        }

        //3.赋值
        PermissionDialogConfig result = new PermissionDialogConfig();
        // The dialog heading is the same generic string for every permission and popType; only
        // title and message vary.
        result.dialogTitle = res.getString(R.string.ep_pms_desc_title);
        // replaceAll treats its first argument as a regular expression, and the placeholder has no
        // special characters, so each literal occurrence is swapped. For example, "Allow #APPNAME#
        // to use the camera" becomes "Allow MyApp to use the camera".
        result.title = title.replaceAll(appNamePlaceholder, appName);
        result.message = message.replaceAll(appNamePlaceholder, appName);
        return result;
    }

    /**
     * 用户拒绝的时候，会弹窗提示
     */
    private static PermissionDialogConfig buildWarningInfo(Context context, PermissionInfo info, int popType) {

        // Same null rule as buildSettingInfo: no context or info gives null, and the caller then
        // falls back to whatever info.warningConfig already holds.
        if (info == null || context == null)
            return null;

        // popType 1 selects the "warning_desc1" messages; other values select "warning_desc2".
        boolean isFirst = popType == 1;

        //1.从传进来的info中拿到对应的权限
        String permission = "";

        // The same permission choice as in buildSettingInfo: first array element, else
        // permissionName, else "".
        String[] permissionArr = info.permissions;
        if (permissionArr != null && permissionArr.length > 0) {
            permission = permissionArr[0];
        } else {
            permission = info.permissionName;
        }
        // Prevents a NullPointerException from the String switch below.
        if (permission == null) {
            permission = "";
        }

        //2.根据mode返回不同的文案
        Resources res = context.getResources();
        String title = "";
        String desc = "";
        String message = "";
        String appName = PrivacyTextBuilder.getAppName(context);
        Drawable icon = null;
        Drawable background = null;

        // Each known permission group sets four things: a short name (title), a description line
        // (desc), a message chosen by popType, and an icon and background drawable.
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                title = res.getString(R.string.ep_audio_pms_name);
                desc = res.getString(R.string.ep_audio_pms_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_audio_pms_warning_desc1);
                else
                    message = res.getString(R.string.ep_audio_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_audio);
                background = res.getDrawable(R.drawable.pms_bg_audio);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                title = res.getString(R.string.ep_location_pm_name);
                desc = res.getString(R.string.ep_location_pm_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_location_pm_warning_desc1);
                else
                    message = res.getString(R.string.ep_location_pm_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_location);
                background = res.getDrawable(R.drawable.pms_bg_location);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                title = res.getString(R.string.ep_storage_pms_name);
                desc = res.getString(R.string.ep_storage_pms_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_storage_pms_warning_desc1);
                else
                    message = res.getString(R.string.ep_storage_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_storage);
                background = res.getDrawable(R.drawable.pms_bg_stroage);
                break;
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                title = res.getString(R.string.ep_device_pms_name);
                desc = res.getString(R.string.ep_device_pms_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_device_pms_warning_desc1);
                else
                    message = res.getString(R.string.ep_device_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_phone);
                background = res.getDrawable(R.drawable.pms_bg_phone);
                break;
            case Manifest.permission.CAMERA:
                title = res.getString(R.string.ep_camera_pms_name);
                desc = res.getString(R.string.ep_camera_pms_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_camera_pms_warning_desc1);
                else
                    message = res.getString(R.string.ep_camera_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_camera);
                background = res.getDrawable(R.drawable.pms_bg_camera);
                break;
            // The default case sets no icon or background, so both stay null. When popType is not
            // 1 it also sets no message, so the message stays "".
            default:
                title = res.getString(R.string.ep_default_pms_name);
                desc = res.getString(R.string.ep_default_pms_desc_name);
                if (isFirst)
                    message = res.getString(R.string.ep_default_pms_warning_desc1);
                break;
        }

        //3.赋值
        PermissionDialogConfig result = new PermissionDialogConfig();
        // A first-type dialog is headed by the permission's short name. Other types use the
        // generic heading, as the settings dialog does.
        result.dialogTitle = isFirst ? title : res.getString(R.string.ep_pms_desc_title);
        // The description line, with #APPNAME# replaced, becomes the dialog's title.
        result.title = desc.replaceAll(appNamePlaceholder, appName);
        // The message is stored as read from resources; only the description went through
        // placeholder replacement.
        result.message = message;
        //icon和背景
        result.icon = icon;
        // May be null in the default case, together with icon.
        result.background = background;
        return result;
    }

    /**
     * Shows the single-page privacy agreement. It returns early with a log line if the activity or
     * its FragmentManager is unusable. Failures while adding the dialog are reported through
     * listener.onError().
     */
    public static void showPrivacyDialog(final FragmentActivity activity, final PrivacyConfig config, final OnPrivacyCallback listener) {
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.log("method: showPrivacyDialog, activity == null");
            return;
        }

        FragmentManager fragmentManager;
        fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            Logger.log("method: showPrivacyDialog, FragmentManager == null");
            return;
        }

        // Bridges the dialog's buttons and links to the caller's listener. Each click first
        // reports a "privacy_dialog" click event with a label such as "#known" or "#close", then
        // forwards to the listener.
        InnerPrivacyCallback callback = new InnerPrivacyCallback() {

            @Override
            public void onPositiveClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#known");
                // The agreement is counted before it is stored, and both happen before any dialog
                // closes or any listener call.
                PermissionStatistics.reportPrivacyAgree(activity);

                //不再显示隐私协议弹窗
                PermissionSwitchStore.putBoolean("show_privacy_agreement_key", false);
                // Agreement is stored in two places: the persistent switch is set false so the
                // agreement is not shown again, and the in-memory PrivacyState flag is set true.
                // Because this comes first, it stays recorded even if a listener later throws.
                PrivacyState.setPrivacyAgreed(true);

                //关闭弹窗
                PermissionDialogHelper.dismissDialogByTag(activity, "PmsPrivacyDialog");

                // On agreement the listener gets onAgreeClick first and then
                // onPrivacyAndProtocolAgreed; each call is null-checked on its own.
                if (listener != null) {
                    listener.onAgreeClick();
                }

                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#close");
                // Declining does not close this dialog. It opens the privacy warning on top with
                // the same config and listener, and that warning's buttons close both.
                showPrivacyWarning(activity, config, listener);
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#protocol");
                if (listener != null) {
                    listener.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#privacy");
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#teenager");
                if (listener != null) {
                    listener.onTeenagerProtocolClick();
                }
            }

            // Forwarded as-is, with no statistics event.
            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }
        };

        // Anything thrown from here on, including a failed cast of the old fragment, goes to the
        // catch, which prints it and calls listener.onError().
        try {
            //找到dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag("PmsPrivacyDialog");
            // An earlier agreement dialog is dismissed before the new one is added, so repeated
            // calls do not stack copies under the same tag.
            if (target != null && target.isViewCreated()) {
                target.dismissAllowingStateLoss();
            }

            ConfirmDialog dialog = null;
            // A dialog instance supplied in config.privacyUIConfig takes priority. That same
            // instance is reused on each call, and its legacyListener is overwritten below.
            if (config != null && config.privacyUIConfig != null) {
                dialog = config.privacyUIConfig.dialog;
            }
            // With no supplied dialog, a default PrivacyDialog is built and given the whole
            // config, which may be null.
            if (dialog == null) {
                dialog = new PrivacyDialog();
                ((PrivacyDialog) dialog).setConfig(config);
            }

            // The callback is attached through the legacyListener field before the dialog is
            // added, so it is in place before the add is committed.
            dialog.legacyListener = callback;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "PmsPrivacyDialog");
            // commitAllowingStateLoss avoids an IllegalStateException if the activity has already
            // saved its state; the transaction can then be lost on restore.
            ft.commitAllowingStateLoss();

            // The show event is reported right after the commit is requested, not when the dialog
            // actually appears.
            PermissionStatistics.reportShowEvent(activity, "privacy_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }


    /**
     * Same flow as showPrivacyDialog, but with a PrivacyTabDialog under the tag
     * "PmsPrivacyTabDialog". Its statistics still use the "privacy_dialog" event name and the same
     * click labels.
     */
    public static void showPrivacyTabDialog(final FragmentActivity activity, final PrivacyConfig config, final OnPrivacyCallback listener) {

        // The log messages repeat the showPrivacyDialog method name.
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.log("method: showPrivacyDialog, activity == null");
            return;
        }

        FragmentManager fragmentManager;
        fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            Logger.log("method: showPrivacyDialog, FragmentManager == null");
            return;
        }

        InnerPrivacyCallback callback = new InnerPrivacyCallback() {

            @Override
            public void onPositiveClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#known");
                PermissionStatistics.reportPrivacyAgree(activity);

                //不再显示隐私协议弹窗
                PermissionSwitchStore.putBoolean("show_privacy_agreement_key", false);
                // Sets the same persistent switch and state flag as the single-page agreement.
                PrivacyState.setPrivacyAgreed(true);

                //关闭弹窗
                dismissDialogByTag(activity, "PmsPrivacyTabDialog");

                // This runs after the tab dialog is dismissed by its own tag. The listener is then
                // called in the same order as in showPrivacyDialog.
                if (listener != null) {
                    listener.onAgreeClick();
                }

                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#close");
                // Declining opens the same privacy warning that the single-page dialog uses.
                showPrivacyWarning(activity, config, listener);
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#protocol");
                if (listener != null) {
                    listener.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#privacy");
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog",
                        "#teenager");
                if (listener != null) {
                    listener.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }
        };

        try {
            //找到dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag("PmsPrivacyTabDialog");
            if (target != null && target.isViewCreated()) {
                target.dismissAllowingStateLoss();
            }

            ConfirmDialog dialog = null;
            if (config != null && config.privacyUIConfig != null) {
                dialog = config.privacyUIConfig.dialog;
            }
            // The default tab dialog receives the full config through setPrivacyConfig.
            if (dialog == null) {
                dialog = new PrivacyTabDialog();
                ((PrivacyTabDialog) dialog).setPrivacyConfig(config);
            }

            // A dialog from config.privacyUIConfig gets this callback too, replacing any listener
            // it had before.
            dialog.legacyListener = callback;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "PmsPrivacyTabDialog");
            ft.commitAllowingStateLoss();

            PermissionStatistics.reportShowEvent(activity, "privacy_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Shows the warning that follows a declined agreement. Agreeing from it stores consent like
     * the main dialog does; declining closes the dialogs and calls onDisagreeClick.
     */
    private static void showPrivacyWarningDialog(final FragmentActivity activity, final PrivacyConfig config,
                                                 final OnPrivacyCallback listener) {
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.log("method: showPrivacyWarningDialog, activity == null");
            return;
        }

        final FragmentManager fragmentManager;
        fragmentManager = activity.getSupportFragmentManager();
        if (null == fragmentManager) {
            Logger.log("method: showPrivacyWarningDialog, FragmentManager == null");
            return;
        }

        // Events from this dialog are reported as "privacy_warning_dialog", with "#agree" and
        // "#disagree" instead of "#known" and "#close".
        InnerPrivacyCallback callback = new InnerPrivacyCallback() {

            @Override
            public void onPositiveClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog",
                        "#agree");
                PermissionStatistics.reportPrivacyAgree(activity);

                //不再显示隐私协议弹窗
                PermissionSwitchStore.putBoolean("show_privacy_agreement_key", false);
                // Agreeing here has the same effect as agreeing in the main dialog: the switch is
                // set to false and PrivacyState is set to agreed.
                PrivacyState.setPrivacyAgreed(true);

                //关闭隐私协议弹窗&关闭隐私协议的警示框
                dismissDialogByTag(activity, "PmsPrivacyDialog");
                // Both the agreement dialog and this warning are closed. A dismiss for a tag that
                // has no fragment does nothing.
                dismissDialogByTag(activity, "PmsPrivacyWarningDialog");

                if (listener != null) {
                    listener.onAgreeClick();
                }

                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }

            // Declining closes both dialogs before the listener hears about it. Agreement is not
            // stored, so the persistent switch keeps its earlier value.
            @Override
            public void onNegativeClick(View v) {
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog",
                        "#disagree");

                //关闭隐私协议弹窗&关闭隐私协议的警示框
                dismissDialogByTag(activity, "PmsPrivacyDialog");
                dismissDialogByTag(activity, "PmsPrivacyWarningDialog");

                // Unlike agreement, this is the only listener call; onPrivacyAndProtocolAgreed is
                // not called.
                if (listener != null) {
                    listener.onDisagreeClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog",
                        "#protocol");
                if (listener != null) {
                    listener.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog",
                        "#privacy");
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog",
                        "#teenager");
                if (listener != null) {
                    listener.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }
        };

        try {
            //找到dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag("PmsPrivacyWarningDialog");
            if (target != null && target.isViewCreated()) {
                target.dismissAllowingStateLoss();
            }

            ConfirmDialog dialog = null;
            // This dialog reads privacyWarningUIConfig, not privacyUIConfig, for its supplied
            // dialog.
            if (config != null && config.privacyWarningUIConfig != null) {
                dialog = config.privacyWarningUIConfig.dialog;
            }
            // A default PrivacyWarningDialog is created when no dialog is supplied.
            if (dialog == null) {
                dialog = new PrivacyWarningDialog();
                // When config is null, setConfig is not called at all. Otherwise it gets
                // privacyWarningUIConfig, which may itself be null.
                if (config != null)
                    ((PrivacyWarningDialog) dialog).setConfig(config.privacyWarningUIConfig);
            }

            // The callback is attached to whichever dialog was chosen, supplied or default.
            dialog.legacyListener = callback;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "PmsPrivacyWarningDialog");
            ft.commitAllowingStateLoss();

            // The show event is reported under the same name as this dialog's click events.
            PermissionStatistics.reportShowEvent(activity, "privacy_warning_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * 显示系统设置弹窗
     *
     * @param popType 弹窗的类型
     */
    public static void showSettingDialog(FragmentActivity context, int popType, PermissionInfo info, OnConfirmClickListener listener) {

        // A null listener stops the method before any check or dialog, with only a log line.
        // Unlike the privacy dialogs, this method has no onError path.
        if (listener == null) {
            Logger.log("method:showSettingDialog, listener == null");
            return;
        }

        // An invalid activity or a null info returns silently.
        if (!ActivityUtils.isActivityValid(context) || info == null)
            return;

        final FragmentManager fragmentManager;
        fragmentManager = context.getSupportFragmentManager();
        if (fragmentManager == null)
            return;

        try {
            //找到dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag("PmsSettingDialog");
            // An earlier settings dialog is closed before the new one is added under
            // "PmsSettingDialog".
            if (target != null && target.isViewCreated()) {
                target.dismissAllowingStateLoss();
            }

            PermissionDialogConfig uiConfig = buildSettingInfo(context, info, popType);
            //如果用户有自己的样式，那就用用户自己的
            if (info.settingConfig == null)
                info.settingConfig = uiConfig;

            // When settingConfig was null, it now holds the config built above, stored into the
            // caller's PermissionInfo. A later call with the same info keeps that stored config,
            // while legacyUiConfig below always gets a freshly built one.
            ConfirmDialog dialog = info.settingConfig != null ? info.settingConfig.dialog : null;
            // The default SettingDialog receives popType as its mode and the config stored in
            // info.
            if (dialog == null) {
                dialog = new SettingDialog();
                ((SettingDialog) dialog).setMode(popType);
                ((SettingDialog) dialog).setConfig(info.settingConfig);
            }

            // The caller's OnConfirmClickListener is set directly on the dialog; this method wraps
            // no callback around it.
            dialog.legacyListener = listener;
            // The freshly built texts for this popType are attached whether or not a supplied
            // dialog was used.
            dialog.legacyUiConfig = uiConfig;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "PmsSettingDialog");
            ft.commitAllowingStateLoss();

            // One show event is reported per permission in getPermissions(), each tagged with
            // popType and the info's statisticsTag. An empty or null array reports nothing.
            if (info.getPermissions() != null && info.getPermissions().length > 0) {
                for (String permission : info.getPermissions()) {
                    PermissionStatistics.reportShow(context,
                            permission, "setting_dialog",
                            popType, info.statisticsTag);
                }
            }
        } catch (Throwable e) {
            // Failures are only printed; the listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * 显示拒绝后弹窗
     *
     * @param type 弹窗type
     */
    public static void showWarningDialog(FragmentActivity context, int type,
                                         PermissionInfo info,
                                         OnConfirmClickListener listener) {
        // Same early exit as showSettingDialog: without a listener nothing is shown.
        if (listener == null) {
            Logger.log("method:showWarningDialog, listener == null");
            return;
        }

        // The activity and info checks come after the listener check, so the log line appears only
        // for a missing listener.
        if (!ActivityUtils.isActivityValid(context) || info == null)
            return;

        final FragmentManager fragmentManager;
        fragmentManager = context.getSupportFragmentManager();
        if (fragmentManager == null)
            return;

        try {
            //找到dismiss之前 被关闭的弹窗
            ConfirmDialog target = (ConfirmDialog) fragmentManager.findFragmentByTag("PmsWarningDialog");
            if (target != null && target.isViewCreated()) {
                target.dismissAllowingStateLoss();
            }

            //获取弹窗的信息
            PermissionDialogConfig uiConfig = buildWarningInfo(context, info, type);
            // The built warning config is stored into info only when the caller gave none. A
            // config stored by an earlier call with a different type stays in place.
            if (info.warningConfig == null) {
                info.warningConfig = uiConfig;
            }

            // A dialog inside info.warningConfig is preferred; otherwise a WarningDialog is
            // created with the type as its mode and info.warningConfig as its config.
            ConfirmDialog dialog = info.warningConfig != null ? info.warningConfig.dialog : null;
            if (dialog == null) {
                dialog = new WarningDialog();
                ((WarningDialog) dialog).setMode(type);
                ((WarningDialog) dialog).setConfig(info.warningConfig);
            }

            // The listener and the freshly built texts go onto the dialog before it is added under
            // "PmsWarningDialog".
            dialog.legacyListener = listener;
            dialog.legacyUiConfig = uiConfig;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "PmsWarningDialog");
            ft.commitAllowingStateLoss();

            // Reports one "warning_dialog" show per permission, together with the type and
            // statisticsTag.
            if (info.getPermissions() != null && info.getPermissions().length > 0) {
                for (String permission : info.getPermissions()) {
                    PermissionStatistics.reportShow(context, permission, "warning_dialog"
                            , type, info.statisticsTag);
                }
            }
        } catch (Throwable e) {
            // As in showSettingDialog, failures are printed and not passed to the listener.
            e.printStackTrace();
        }
    }
}
