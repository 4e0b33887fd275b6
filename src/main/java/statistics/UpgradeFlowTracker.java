/*
 * Turns each step of the upgrade flow into one trackAction call: the check, the dialog, the
 * download, the md5 check and the install page. Every step goes through track. It adds the target
 * version fields and the manual flag when a response is given, then any extra key/value pairs. The
 * map then goes to EventTracker, so everything is dropped while statistics are off.
 */
package statistics;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.util.HashMap;

/**
 * 升级流程各步骤的统计
 */
public class UpgradeFlowTracker {

    /**
     * Without a response, only the extra pairs and EventTracker's own type and testId are sent.
     */
    private static void track(String action, String type, UnityUpdateResponse response, String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        if (response != null) {
            map.put("tarVersionCode", response.getVersion());
            map.put("tarVersionName", response.getUser_version());
            map.put("manual", String.valueOf(response.isFromManualCheck()));
        }
        // Pairs are read two at a time, and a last key with no value is ignored. For example,
        // result, success, reason keeps only result=success.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        EventTracker.trackAction(CommonUtil.getContext(), action, type, map);
    }

    private static String kind(boolean diff) {
        return diff ? "diff" : "full";
    }

    private static String result(boolean success) {
        return success ? "success" : "failure";
    }

    public static void recordStart(boolean manual) {
        track("checkstart", manual ? "manual" : "auto", null);
    }

    public static void recordResult(boolean manual, boolean success, String reason) {
        // A null reason is stored as a null value under reason.
        track("checkresult", manual ? "manual" : "auto", null, "result", result(success), "reason", reason);
    }

    public static void recordDealUpdate(boolean manual) {
        track("dealupdate", manual ? "manual" : "auto", null);
    }

    public static void recordEnd(boolean manual) {
        track("checkend", manual ? "manual" : "auto", null);
    }

    public static void reportSkipped(UnityUpdateResponse response, String reason) {
        // The skip reason is sent as the event type.
        track("skipped", reason, response);
    }

    public static void onDialogShow(boolean force, UnityUpdateResponse response) {
        track("dialogshow", force ? "force" : "normal", response);
    }

    /**
     * @param click 1 确认，2 关闭，3 忽略
     */
    public static void onDialogClick(boolean force, UnityUpdateResponse response, int click) {
        track("dialogclick", force ? "force" : "normal", response, "click", String.valueOf(click));
    }

    public static void reportDialogClosed(boolean byClick, String reason) {
        // byClick travels as the text true or false.
        track("dialogclose", reason, null, "byClick", String.valueOf(byClick));
    }

    public static void onDownloadStart(UnityUpdateResponse response, boolean diff) {
        track("downloadstart", kind(diff), response);
    }

    public static void onDownloadResult(UnityUpdateResponse response, boolean diff, boolean success, String reason) {
        track("downloadresult", kind(diff), response, "result", result(success), "reason", reason);
    }

    public static void onMd5Checked(UnityUpdateResponse response, boolean diff, boolean success) {
        track("md5check", kind(diff), response, "result", result(success));
    }

    public static void recordFailReason(UnityUpdateResponse response, String reason) {
        // The failure reason is sent as the event type.
        track("fail", reason, response);
    }

    public static void onInstallPageShown(UnityUpdateResponse response, boolean success) {
        // The install page has no type, so an empty string is sent.
        track("installpage", "", response, "result", result(success));
    }
}
