/*
 * Asks the user, on a non-wifi network, whether to keep downloading, using a layout from the
 * config's not-wifi dialog maker. show binds the confirm and cancel views with the hosting
 * activity as their click listener, and reads the response from the "unityUpdateResponse" intent
 * extra. Confirm signals the wifi dialog as accepted, starts the download and closes the activity.
 * Cancel, and onCancel, go through cancelUpgrade, which signals refusal and ends the upgrade flow.
 * A missing config or maker ends the flow with error 603.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.listener.DialogListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.UpdateUsageTracker;

import java.util.HashMap;

import statistics.EventTracker;
import statistics.UpgradeFlowTracker;

/**
 * 非wifi状态下升级，自定义的dialog弹出，让用户选择是否继续下载。
 */
public class NotWifiDialog implements DialogListener {
    private TextView confirmView;
    private View cancelView;
    private UnityUpdateResponse unityUpdateResponse;
    private INotWifiDialogMaker maker;
    private Activity dialogAppInstallForUpdateActivity;

    @Override
    public void show(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        this.dialogAppInstallForUpdateActivity = dialogAppInstallForUpdateActivity;
        // The maker is assigned inside the condition, so one check covers both a missing config
        // and a missing maker.
        if (UpgradeManager.getUpgradeConfig() == null
                || (maker = UpgradeManager.getUpgradeConfig().getNotWifiDialogMaker()) == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            dialogAppInstallForUpdateActivity.finish();
            return;
        }
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(dialogAppInstallForUpdateActivity).inflate(maker.getContentViewId(), dialogAppInstallForUpdateActivity.contentParent);
        maker.bindContentView(contentView);
        confirmView = maker.getConfirmView();
        if (this.confirmView != null) {
            this.confirmView.setOnClickListener(dialogAppInstallForUpdateActivity);
        }
        cancelView = maker.getCancelView();
        if (this.cancelView != null) {
            this.cancelView.setOnClickListener(dialogAppInstallForUpdateActivity);
        }
        // The response is read only here, so onClick before show sees a null response and sends no
        // version fields.
        unityUpdateResponse = (UnityUpdateResponse) dialogAppInstallForUpdateActivity.getIntent().getSerializableExtra("unityUpdateResponse");
    }

    @Override
    public void onClick(DialogAppInstallForUpdateActivity activity, View view) {
        final UnityUpdateResponse unityUpdateResponse = this.unityUpdateResponse;
        final HashMap<String, String> map = new HashMap<>();
        // Every event from this dialog is tagged with network type "G".
        map.put("netType", "G");
        if (unityUpdateResponse != null) {
            map.put("tarVersionCode", unityUpdateResponse.getVersion());
            map.put("tarVersionName", unityUpdateResponse.getUser_version());
        }
        int id = view.getId();
        final Context context = CommonUtil.getContext();
        // Clicks are told apart by view id. The cancel check comes first, so it wins if both views
        // share an id.
        if (cancelView != null && id == cancelView.getId()) {
            EventTracker.trackAction(context, "warningcancel", "downloadfail", map);
            // The cancel callbacks run before the activity finishes; the close reason is reported
            // afterwards.
            cancelUpgrade();
            activity.finish();
            UpgradeFlowTracker.reportDialogClosed(true, "clickcancel");
        } else if (confirmView != null && id == confirmView.getId()) {
            EventTracker.trackAction(context, "warningclick", "downloadfail", map);
            EventTracker.trackEvent(context, "app_upgrade_show_g_download_failure_warning_click");
            // Listeners learn the dialog was accepted before the download starts. The download
            // uses the activity stored in show as its context, with mode 4.
            CallBackHelper.onWifiDialogDismiss(true);
            new DownloadEngine().startDownload(dialogAppInstallForUpdateActivity, unityUpdateResponse, 4);
            activity.finish();
        }
    }


    @Override
    public void onCancel() {
        cancelUpgrade();
    }

    @Override
    public void onDestroy(DialogAppInstallForUpdateActivity dialogAppInstallForUpdateActivity) {
        if (maker != null) {
            maker.destory();
            LogUtils.d("NotWifiDialogImpl", "unbind parent");
        }
    }

    /**
     * Usage tracking is told of the cancel only for passive checks. The wifi-dismiss(false) signal
     * always comes before the upgrade is reported finished.
     */
    private void cancelUpgrade() {
        EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_show_g_download_failure_warning_cancel");
        if (unityUpdateResponse != null && !unityUpdateResponse.isFromManualCheck()) {
            UpdateUsageTracker.onUpgradeCancelled();
        }
        CallBackHelper.onWifiDialogDismiss(false);
        CallBackHelper.onFinishUpgrade();
    }
}
