/*
 * Decides, for one update response, whether to end the flow quietly, start a background download,
 * or open the update dialog activity. Control passes in order through processUpdateResponse,
 * showIfTopActivityAllowed, dispatchUpdate and showUpdateDialog. At each stage the response is
 * either passed on or the flow ends with CallBackHelper.onFinishUpgrade, or with
 * onErrorUpgrade(603) when the response (or context) is null. Manual checks skip the
 * ignored-version list, the pop lists, the notice limits and the dialog switches, but still need
 * the app in front. Shared state lives in UpgradeManager switches and config, NoticeUtil counts
 * and the persisted "is_first_install_apk" flag.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.ApkFileUtil;
import com.jaltetor.upgradecore.utils.IgnoreVersionUtil;
import com.jaltetor.upgradecore.utils.NoticeUtil;
import com.jaltetor.upgradecore.utils.UpdateUsageTracker;

import java.util.ArrayList;
import java.util.HashMap;

import statistics.EventTracker;
import statistics.UpgradeFlowTracker;

public class DialogManager {

    /**
     * Entry point for a fresh server response. It passes from = 0, so a package already on disk is
     * tagged "last", and a missing package takes the not-ready branch instead of returning early.
     */
    public static void handleResponse(Context context, UnityUpdateResponse unityUpdateResponse) {
        processUpdateResponse(context, unityUpdateResponse, 0);
    }

    /**
     * from is 1 when called after a download; any other value means a fresh response.
     */
    public static void processUpdateResponse(final Context context, UnityUpdateResponse unityUpdateResponse, final int from) {
        // A null response skips everything and reaches the 603 error at the end.
        if (unityUpdateResponse != null) {
            // The target version code and name go with every trackAction event below.
            final HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tarVersionCode", unityUpdateResponse.getVersion());
            hashMap.put("tarVersionName", unityUpdateResponse.getUser_version());
            String tag = "DialogManager";
            String detail;
            // Manual checks bypass the ignored-version list. For a passive check whose
            // user_version is ignored, the else branch reports "ignoreversion" and ends the flow.
            if (unityUpdateResponse.isFromManualCheck() || !IgnoreVersionUtil.isIgnoredVersion(unityUpdateResponse.getUser_version())) {
                if (ApkFileUtil.isApkReady(unityUpdateResponse)) {
                    LogUtils.d(tag, "target install file is ready");
                    // A package already on disk before this check is tagged "last"; with from == 1 it
                    // is the download just made and is tagged "download".
                    if (from != 1) {
                        CallBackHelper.onStaticDownload(false);
                        EventTracker.trackEvent(context, "app_upgrade_request_success_package_is_ready");
                        detail = "last";
                    } else {
                        EventTracker.trackEvent(context, "app_upgrade_request_success_package_is_ready_from_down_load");
                        detail = "download";
                    }
                    EventTracker.trackAction(context, "packageready", detail, hashMap);
                    // Marks the response as having its package ready before it enters the dialog
                    // chain.
                    unityUpdateResponse.setTagApkReady(true);
                    showIfTopActivityAllowed(context, unityUpdateResponse, from);
                    return;
                } else if (from == 1) {
                    return;
                } else {
                    EventTracker.trackEvent(context, "app_upgrade_request_success_package_is_not_ready");
                    EventTracker.trackAction(context, "packagenotready", "", hashMap);
                    // A background download is only considered for passive checks with the static
                    // download switch on. Manual checks, or a switch that is off, go straight to
                    // the normal dialog branch.
                    if (!unityUpdateResponse.isFromManualCheck() && UpgradeManager.isStaticDownloadSwitch()) {
                        if ("wifi".equals(NetStateUtils.getNetworkType())) {
                            // On wifi, is_popup decides the route. For example, is_popup 0 starts
                            // a background download with no dialog, while is_popup 1 shows the
                            // dialog now.
                            if (unityUpdateResponse.getIs_popup() != 1) {
                                LogUtils.d(tag, "start silent download, nowNetWorkType is wifi");
                                CallBackHelper.onStaticDownload(true);
                                new DownloadEngine().startDownload(context, unityUpdateResponse, 1);
                                return;
                            }
                            LogUtils.d(tag, "show update dialog, nowNetWorkType is wifi");
                            CallBackHelper.onStaticDownload(false);
                            showIfTopActivityAllowed(context, unityUpdateResponse, from);
                            return;
                        } else if (!unityUpdateResponse.isOnlyWifi()) {
                            LogUtils.d(tag, "have to dialog show");
                            CallBackHelper.onStaticDownload(false);
                            showIfTopActivityAllowed(context, unityUpdateResponse, from);
                            return;
                        } else {
                            detail = "Update only in the wifi network, finish upgrade!";
                        }
                    } else {
                        LogUtils.d(tag, "normal dialog show");
                        CallBackHelper.onStaticDownload(false);
                        showIfTopActivityAllowed(context, unityUpdateResponse, from);
                        return;
                    }
                }
            } else {
                EventTracker.trackEvent(context, "app_upgrade_request_success_ignored");
                EventTracker.trackAction(context, "ignored", "", hashMap);
                UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "ignoreversion");
                detail = "version " + unityUpdateResponse.getUser_version() + " is ignored";
            }
            // Shared tail for the wifi-only and ignored-version cases: log why, then report the
            // upgrade finished.
            LogUtils.d(tag, detail);
            CallBackHelper.onFinishUpgrade();
            return;
        }
        CallBackHelper.onErrorUpgrade(603, "升级配置错误");
    }

    public static void showIfTopActivityAllowed(Context context, UnityUpdateResponse unityUpdateResponse, int from) {
        // When the app is in the background, every branch is skipped and the flow ends at the
        // finish call at the bottom.
        if (UpgradeManager.isAppInfront()) {
            String tag = "DialogManager";
            if (unityUpdateResponse == null) {
                CallBackHelper.onErrorUpgrade(603, "升级配置错误");
                return;
            } else if (unityUpdateResponse.isFromManualCheck()) {
                dispatchUpdate(context, unityUpdateResponse, from);
                return;
            } else {
                // Passive checks are filtered by the simple class name of the current top
                // activity, matched against the config's pop lists.
                String simpleName = UpgradeManager.getTopActivitySimpleName();
                ArrayList popBlackList = null;
                ArrayList popWhiteList = UpgradeManager.getUpgradeConfig() != null ? UpgradeManager.getUpgradeConfig().getPopWhiteList() : null;
                if (UpgradeManager.getUpgradeConfig() != null) {
                    popBlackList = UpgradeManager.getUpgradeConfig().getPopBlackList();
                }
                // A non-empty white list takes precedence over the black list
                if (popWhiteList == null || popWhiteList.size() <= 0) {
                    if (popBlackList == null || popBlackList.size() <= 0 || !popBlackList.contains(simpleName)) {
                        LogUtils.d(tag, "top activity is not in black pop list");
                        dispatchUpdate(context, unityUpdateResponse, from);
                        return;
                    }
                    LogUtils.d(tag, "top activity is in black pop list");
                    CallBackHelper.onFinishUpgrade();
                    UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "blacklist");
                    return;
                } else if (popWhiteList.contains(simpleName)) {
                    LogUtils.d(tag, "top activity is in white pop list");
                    dispatchUpdate(context, unityUpdateResponse, from);
                    return;
                } else {
                    LogUtils.d(tag, "top activity is not in white pop list");
                    // A white-list miss is reported under the same "blacklist" reason, then falls
                    // through to the finish call below.
                    UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "blacklist");
                }
            }
        }
        CallBackHelper.onFinishUpgrade();
    }

    public static void dispatchUpdate(Context context, UnityUpdateResponse unityUpdateResponse, int from) {
        if (unityUpdateResponse != null) {
            String tag = "DialogManager";
            if (!unityUpdateResponse.isFromManualCheck()) {
                LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，被动升级");
                // Level 1 shows the dialog until NoticeUtil says the limit for this user_version
                // and notice_type is reached. notice_num is parsed with 0 as the fallback.
                if (unityUpdateResponse.getUpdate_level() == 1) {
                    if (!NoticeUtil.isNoticeLimitReached(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type(), TypeConversionUtil.parseInt(unityUpdateResponse.getNotice_num(), 0))) {
                        LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，普通升级，showUpdateDialog");
                        showUpdateDialog(context, unityUpdateResponse, from);
                    } else {
                        LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，普通升级，忽略本次");
                        UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "cloudignoreversion");
                        CallBackHelper.onFinishUpgrade();
                    }
                }
                // This is a separate if, not an else-if. Level 1 therefore also reaches the else
                // branch below, which records a notice whether the dialog was shown or skipped.
                // Levels other than 1 or 2 only record a notice, with no dialog and no finish
                // callback.
                if (unityUpdateResponse.getUpdate_level() == 2) {
                    // While notice_rank is below can_cancel_rank, a level-2 dialog is shown
                    // without checking or recording the limit. Example: rank 1 with
                    // can_cancel_rank 3 always shows. From rank 3 on, the limit applies and each
                    // showing is recorded.
                    if (unityUpdateResponse.getNotice_rank() < unityUpdateResponse.getCan_cancel_rank()) {
                        LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，强制升级，showUpdateDialog");
                        showUpdateDialog(context, unityUpdateResponse, from);
                    } else if (NoticeUtil.isNoticeLimitReached(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type(), TypeConversionUtil.parseInt(unityUpdateResponse.getNotice_num(), 0))) {
                        LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，强制升级，忽略本次");
                        UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "cloudignoreversion");
                        CallBackHelper.onFinishUpgrade();
                    } else {
                        LogUtils.d(tag, "!unityUpdateResponse.isFromManualCheck()，强制升级，showUpdateDialog");
                        showUpdateDialog(context, unityUpdateResponse, from);
                        NoticeUtil.recordNotice(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type());
                    }
                } else {
                    NoticeUtil.recordNotice(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type());
                }
            } else {
                // Manual checks open the dialog directly, with no level or limit handling.
                LogUtils.d(tag, "unityUpdateResponse.isFromManualCheck() 手动升级，直接弹窗");
                showUpdateDialog(context, unityUpdateResponse, from);
            }
        } else {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    /**
     * Opens the dialog activity with type 3. Passive checks need the dialog switch, and dialogs
     * after a background download (from == 1) also need the static-download dialog switch. Either
     * refusal is reported as "blacklist".
     */
    public static void showUpdateDialog(Context context, UnityUpdateResponse unityUpdateResponse, int from) {
        if (context == null || unityUpdateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        } else if (UpgradeManager.issUpgradeDialogShowSwitch() || unityUpdateResponse.isFromManualCheck()) {
            if (from != 1 || UpgradeManager.isStaticDownLoadUpgradeDialogShowSwitch() || unityUpdateResponse.isFromManualCheck()) {
                boolean forcedUpdate = true;
                boolean disableBackKey = false;
                // The flag defaults to true and is cleared on the first call that gets here,
                // manual or not. So only the first dialog attempt after a fresh install can be
                // dropped by the config's ignore-first-time options.
                if (SPUtil.getValue("is_first_install_apk", true)) {
                    SPUtil.setValue("is_first_install_apk", false);
                    if (!unityUpdateResponse.isFromManualCheck() && UpgradeManager.getUpgradeConfig() != null) {
                        if (unityUpdateResponse.getUpdate_level() == 2) {
                            if (UpgradeManager.getUpgradeConfig().isIgnoreForceUpgradeFirstTime()) {
                                CallBackHelper.onFinishUpgrade();
                                LogUtils.d("DialogManager", "finish update, because app ignore force upgrade for first install");
                                return;
                            }
                        } else if (UpgradeManager.getUpgradeConfig().isIgnoreNormalUpgradeFirstTime()) {
                            CallBackHelper.onFinishUpgrade();
                            LogUtils.d("DialogManager", "finish update, because app ignore normal upgrade for first install");
                            return;
                        }
                    }
                }
                // Back key stays disabled for forced upgrades and for listed current versions
                if (unityUpdateResponse.getUpdate_level() != 2) {
                    // The need_update string is parsed into a list, which is checked against the
                    // installed version code as a string. If that code is not listed, a non-forced
                    // update lets the back key work.
                    if (!UpdateUsageTracker.contains(UpdateUsageTracker.parseNeedUpdate(unityUpdateResponse.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()))) {
                        forcedUpdate = false;
                    }
                }
                if (forcedUpdate) {
                    disableBackKey = true;
                }
                // Listeners hear that the dialog is shown before the activity is actually started.
                CallBackHelper.onUpdateDialogShow();
                Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
                // NEW_TASK is required because the context may not be an Activity, for example an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unityUpdateResponse", unityUpdateResponse);
                intent.putExtra("type", 3);
                intent.putExtra("disableBackKey", disableBackKey);
                context.startActivity(intent);
            } else {
                // This branch means a post-download dialog (from == 1) with the static-download
                // dialog switch off.
                UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "blacklist");
                CallBackHelper.onFinishUpgrade();
            }
        } else {
            UpgradeFlowTracker.reportSkipped(unityUpdateResponse, "blacklist");
            CallBackHelper.onFinishUpgrade();
        }
    }

    /**
     * Opens the same activity with type 4. It skips every switch, list and first-install check and
     * sends no disableBackKey extra.
     */
    public static void showInstallDialog(Context context, UnityUpdateResponse unityUpdateResponse) {
        if (context == null || unityUpdateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unityUpdateResponse", unityUpdateResponse);
        intent.putExtra("type", 4);
        context.startActivity(intent);
    }
}
