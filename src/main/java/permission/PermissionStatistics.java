/*
 * Builds analytics event names from fixed segments and a permission's last name segment, then
 * sends them to the app's statistics client. Each report method picks its opening by type. Type 0
 * uses a launch prefix chosen by the static showPermissionGuide flag, which initFromSettings
 * loads. Any other type uses "runtime#" with an optional "#func" ending. Every name passes through
 * reportEvent, which drops null contexts, empty names and names found in IGNORED_EVENTS.
 * initFromSettings must run before type-0 reports, or they carry the normal-launch prefix.
 */
package permission;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Arrays;

import logging.Logger;

/**
 * 统计上报
 */
public class PermissionStatistics {
    /**
     * Starts with "#", so it can be passed as the suffix argument and appended straight after the
     * permission segment, as in the listed "runtime#request#access_fine_location#warning_dialog".
     */
    public static final String WARNING_DIALOG_TAG = "#warning_dialog";

    /**
     * Dialog names have no leading "#" while the action names below do, so title + action reads,
     * for example, "setting_dialog#go_setting".
     */
    public static final String WARNING_DIALOG = "warning_dialog";
    public static final String SETTING_DIALOG = "setting_dialog";
    public static final String PRIVACY_DIALOG = "privacy_dialog";
    public static final String PRIVACY_WARNING_DIALOG = "privacy_warning_dialog";

    public static final String GO_SETTING_ACTION = "#go_setting";
    public static final String NOT_SETTING_ACTION = "#not_setting";
    public static final String KNOWN_ACTION = "#known";
    public static final String CLOSE_ACTION = "#close";
    public static final String AGREE_ACTION = "#agree";
    public static final String DISAGREE_ACTION = "#disagree";
    public static final String PRIVACY_ACTION = "#privacy";
    public static final String PROTOCOL_ACTION = "#protocol";
    public static final String TEENAGER_ACTION = "#teenager";

    /**
     * The first-launch and normal-launch openings are used for type 0, and RUNTIME_PREFIX for
     * every other type.
     */
    private static final String FIRST_LAUNCH_PREFIX = "first_launch#";
    private static final String NORMAL_LAUNCH_PREFIX = "normal_launch#";
    private static final String RUNTIME_PREFIX = "runtime#";

    private static final String CALL_AUTHOR_EVENT = "call_author";
    private static final String AUTHOR_SUCCESS_EVENT = "author_success";

    private static final String GO_SETTING_PREFIX = "go_setting#";
    private static final String REQUEST_PREFIX = "request#";
    private static final String GRANTED_PREFIX = "granted#";
    private static final String DENIED_PREFIX = "denied#";
    private static final String FOREVER_DENIED_PREFIX = "forever_denied#";

    /**
     * CLICK_SUFFIX ends in "#" so the permission follows it directly, whereas reportClickEvent
     * appends "#click" with no trailing "#".
     */
    private static final String SHOW_SUFFIX = "#show#";
    private static final String CLICK_SUFFIX = "#click#";

    private PermissionStatistics() {
    }

    /**
     * Returns the text after the last '.': "android.permission.CAMERA" gives "CAMERA", and a name
     * without dots comes back whole. Java's split drops trailing empty pieces, so "a.b." gives "b"
     * and "." gives an empty array, which is why the length check exists and the result is null.
     * Null or empty input also gives null, which later concatenation writes as "null".
     */
    private static String getLastSegment(String permissionName) {
        if (TextUtils.isEmpty(permissionName)) {
            return null;
        }
        String value = null;
        try {
            String[] segments = permissionName.split("\\.");
            if (segments != null && segments.length > 0) {
                value = segments[segments.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Stays false until initFromSettings runs, so earlier type-0 events get NORMAL_LAUNCH_PREFIX.
     */
    private static boolean showPermissionGuide;
    /*
     * 初始化，读取是否展示权限引导
     */
    public static void initFromSettings() {
        // Defaults to true when nothing is stored under the key.
        showPermissionGuide = PermissionSwitchStore.getBoolean(PreferenceKeys.SHOW_PERMISSION_GUIDE_KEY, true);
    }

    /*
     * 忽略不需要上报的事件
     */
    private static final String[] IGNORED_EVENTS = {
            "runtime#denied#access_coarse_location",
            "runtime#denied#access_coarse_location#warning_dialog",
            "runtime#go_setting#granted#access_fine_location",
            "runtime#denied#access_fine_location",
            "runtime#denied#access_fine_location#warning_dialog",
            "runtime#forever_denied#access_coarse_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#granted#access_fine_location#warning_dialog",
            "runtime#request#access_coarse_location",
            "runtime#request#access_coarse_location#warning_dialog",
            "runtime#request#access_fine_location",
            "runtime#request#access_fine_location#warning_dialog",
            "runtime#setting_dialog#go_setting#click#access_coarse_location",
            "runtime#setting_dialog#go_setting#click#access_fine_location",
            "runtime#setting_dialog#not_setting#click#access_coarse_location",
            "runtime#setting_dialog#not_setting#click#access_fine_location",
            "runtime#setting_dialog#show#access_coarse_location",
            "runtime#setting_dialog#show#access_fine_location",
            "runtime#warning_dialog#known#click#access_coarse_location",
            "runtime#warning_dialog#known#click#access_fine_location",
            "runtime#warning_dialog#show#access_coarse_location",
            "runtime#warning_dialog#show#access_fine_location",
            "runtime#go_setting#granted#access_coarse_location",
            "runtime#granted#access_coarse_location",
            "runtime#granted#access_coarse_location#warning_dialog",
            "runtime#granted#access_fine_location"
    };

    /**
     * Sends only when the context is non-null, the name is non-empty and not ignored, and a client
     * is returned. Logger.log runs only after a send.
     */
    private static void reportEvent(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        // The name is lowercased before the check. So "runtime#request#ACCESS_FINE_LOCATION",
        // built from android.permission.ACCESS_FINE_LOCATION, matches a listed entry and is
        // dropped. A non-empty func adds "#func", so the same event with func "map" no longer
        // matches and is sent.
        if (Arrays.asList(IGNORED_EVENTS).contains(event.toLowerCase())) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client != null) {
            client.onEvent(event);
            Logger.log(event);
        }
    }

    /**
     * 授权成功
     */
    public static void reportAuthorSuccess(Context context) {
        // The two author events differ only in the launch opening; with the guide flag set, this
        // gives "first_launch#author_success".
        String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
        reportEvent(context, prefix + AUTHOR_SUCCESS_EVENT);
    }

    /**
     * 点击开启
     */
    public static void reportCallAuthor(Context context) {
        String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
        reportEvent(context, prefix + CALL_AUTHOR_EVENT);
    }

    /**
     * 拒绝授权
     */
    public static void reportDenied(Context context, String suffix, String permission, int type, String func) {
        // Example: suffix "", permission "android.permission.CAMERA", type 1 and func "scan" give
        // "runtime#denied#CAMERA#scan". Type 0 drops func and, with the guide flag set, gives
        // "first_launch#denied#CAMERA".
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + DENIED_PREFIX + perm + suffix;
        } else {
            event = RUNTIME_PREFIX + DENIED_PREFIX + perm + suffix + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 点击
     */
    public static void reportClick(Context context, String permission, String title, String action, int type, String func) {
        // Joins title, action, "#click#" and the permission. Title SETTING_DIALOG, action
        // GO_SETTING_ACTION and ACCESS_FINE_LOCATION, with type 1 and no func, give
        // "runtime#setting_dialog#go_setting#click#ACCESS_FINE_LOCATION", which IGNORED_EVENTS
        // filters out.
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + title + action + CLICK_SUFFIX + perm;
        } else {
            event = RUNTIME_PREFIX + title + action + CLICK_SUFFIX + perm + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 展现
     */
    public static void reportShow(Context context, String permission, String title, int type, String func) {
        // Same layout as reportClick but without an action: title WARNING_DIALOG with CAMERA and
        // type 1 gives "runtime#warning_dialog#show#CAMERA".
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + title + SHOW_SUFFIX + perm;
        } else {
            event = RUNTIME_PREFIX + title + SHOW_SUFFIX + perm + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 永久拒绝授权
     */
    public static void reportForeverDenied(Context context, String suffix, String permission, int type, String func) {
        // Same layout as reportDenied, with FOREVER_DENIED_PREFIX in place of DENIED_PREFIX.
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + FOREVER_DENIED_PREFIX + perm + suffix;
        } else {
            event = RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + perm + suffix + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 授权成功
     */
    public static void reportGranted(Context context, String suffix, String permission, int type, String func) {
        // Same layout as reportDenied with GRANTED_PREFIX. The suffix sits between the permission
        // and any func.
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + GRANTED_PREFIX + perm + suffix;
        } else {
            event = RUNTIME_PREFIX + GRANTED_PREFIX + perm + suffix + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 请求授权
     */
    public static void reportRequest(Context context, String suffix, String permission, int type, String func) {
        // Same layout as reportDenied with REQUEST_PREFIX; for example, type 1 with suffix
        // WARNING_DIALOG_TAG gives "runtime#request#CAMERA#warning_dialog".
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + REQUEST_PREFIX + perm + suffix;
        } else {
            event = RUNTIME_PREFIX + REQUEST_PREFIX + perm + suffix + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 隐私授权同意
     */
    public static void reportPrivacyAgree(Context context) {
        // Sends the fixed name "privacy_dialog#agree", with no launch or runtime opening.
        reportEvent(context, PRIVACY_DIALOG + AGREE_ACTION);
    }

    /**
     * Sends key + action + "#click" as given, with no opening and no permission; PRIVACY_DIALOG
     * with DISAGREE_ACTION gives "privacy_dialog#disagree#click".
     */
    public static void reportClickEvent(Context context, String key, String action) {
        reportEvent(context, key + action + "#click");
    }

    /**
     * Sends key + "#show", for example "privacy_warning_dialog#show" for PRIVACY_WARNING_DIALOG.
     */
    public static void reportShowEvent(Context context, String key) {
        reportEvent(context, key + "#show");
    }

    /**
     * 去设置后拒绝授权
     */
    public static void reportGoSettingDenied(Context context, String permission, int type, String func) {
        // Takes no suffix: the permission follows "go_setting#denied#" directly, so type 1 gives
        // "runtime#go_setting#denied#CAMERA".
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + GO_SETTING_PREFIX + DENIED_PREFIX + perm;
        } else {
            event = RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + perm + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

    /**
     * 去设置授权成功
     */
    public static void reportGoSettingGranted(Context context, String permission, int type, String func) {
        // Mirrors reportGoSettingDenied with GRANTED_PREFIX. The runtime forms for both location
        // permissions are in IGNORED_EVENTS.
        String perm = getLastSegment(permission);
        String event;
        if (type == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            event = prefix + GO_SETTING_PREFIX + GRANTED_PREFIX + perm;
        } else {
            event = RUNTIME_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + perm + (TextUtils.isEmpty(func) ? "" : ("#" + func));
        }
        reportEvent(context, event);
    }

}
