/*
 * Drives the upgrade prompt shown inside DialogAppInstallForUpdateActivity. show() reads the
 * UnityUpdateResponse and the back-key flag from the activity's intent, asks the configured
 * IUpgradeDialogMaker for its layout and views, fills them in, and registers the activity as click
 * listener for confirm and cancel. onClick() matches a clicked view against those stored views,
 * while the ignore view gets its own listener. Each outcome reports to UpgradeFlowTracker and
 * CallBackHelper, then either hands the choice to DialogClickCallBackHelper when download return
 * is required, or handles it locally. The fields set in show() are read by the later callbacks, so
 * show() must run first.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.listener.DialogListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.IgnoreVersionUtil;
import com.jaltetor.upgradecore.utils.NoticeUtil;
import com.jaltetor.upgradecore.utils.UpdateUsageTracker;

import statistics.UpgradeFlowTracker;

public class UpdateDialogImpl implements DialogListener {

    private IUpgradeDialogMaker dialogMaker;

    private UnityUpdateResponse updateResponse;

    /**
     * When true, the cancel and ignore views are hidden and the activity stays open after confirm.
     */
    private boolean disableBackKey;

    /**
     * Kept from show() so onClick() can tell which view was clicked by comparing ids; stays null
     * when the maker supplies none.
     */
    private View cancelView;

    private TextView confirmView;


    @Override
    public void show(DialogAppInstallForUpdateActivity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            disableBackKey = intent.getBooleanExtra("disableBackKey", false);
        }
        // The assignment inside the condition stores the maker for later use; a missing config or
        // maker ends the flow with error 603 before any view is touched.
        if (UpgradeManager.getUpgradeConfig() == null
                || (this.dialogMaker = UpgradeManager.getUpgradeConfig().getUpgradeDialogMaker()) == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            activity.finish();
            return;
        }
        if (updateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            activity.finish();
            return;
        }
        // With a non-null root, inflate attaches the layout to dialogContainer and returns that
        // container, so contentView is the container itself and the cast needs it to be a
        // FrameLayout.
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(activity).inflate(dialogMaker.getContentViewId(), activity.dialogContainer);
        dialogMaker.bindContentView(contentView);

        TextView versionTiTleView = dialogMaker.getVersionTiTleView();
        if (versionTiTleView != null) {
            versionTiTleView.setText(activity.getString(R.string.update2345_update_title_text, updateResponse.getUser_version()));
        }

        View downloadFinishView = dialogMaker.getDownloadFinishView();
        if (downloadFinishView != null) {
            if (updateResponse.isTagApkReady()) {
                downloadFinishView.setVisibility(View.VISIBLE);
            } else {
                downloadFinishView.setVisibility(View.GONE);
            }
        }

        TextView updateLogView = dialogMaker.getContentView();
        if (updateLogView != null) {
            updateLogView.setText(updateResponse.getUpdatelog());
            updateLogView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        this.confirmView = dialogMaker.getConfirmView();
        if (confirmView != null) {
            confirmView.setOnClickListener(activity);
            // The button text changes only when the package is already downloaded: the maker's
            // free-flow text is used if it is not empty, otherwise the built-in string; in all
            // other cases the layout's own text stays.
            if (updateResponse.isTagApkReady()) {
                if (!TextUtils.isEmpty(dialogMaker.getFreeFlowConfirmContent())) {
                    confirmView.setText(dialogMaker.getFreeFlowConfirmContent());
                } else {
                    confirmView.setText(R.string.update2345_zero_traffic_upgrade);
                }
            }
        }
        this.cancelView = dialogMaker.getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(activity);
            if (disableBackKey) {
                cancelView.setVisibility(View.GONE);
            }
        }
        View ignoreView = dialogMaker.getIgnoreVersionView();
        // The ignore view is handled only if the maker left it visible. It then stays shown only
        // when the back key is not disabled and can_ignore is not 1; otherwise it is removed.
        if (ignoreView != null && ignoreView.getVisibility() == View.VISIBLE) {
            if (!disableBackKey && updateResponse.getCan_ignore() != 1) {
                ignoreView.setVisibility(View.VISIBLE);
                ignoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeFlowTracker.onDialogClick(disableBackKey, updateResponse, 3);
                        if (isDownloadReturnRequired()) {
                            UpgradeResponse response = new UpgradeResponse(disableBackKey,
                                    updateResponse.getPackname(),
                                    updateResponse.getUpdatelog(),
                                    updateResponse.getVersion(),
                                    updateResponse.getUser_version(),
                                    updateResponse.getDownurl(),
                                    updateResponse.getFilesize(), updateResponse.getNew_channel());
                            DialogClickCallBackHelper.clickIgnoreThisVersion(response);
                        } else {
                            // Locally the version is marked as ignored, but not after a manual
                            // check or when the user version is empty.
                            if (!TextUtils.isEmpty(updateResponse.getUser_version()) && !updateResponse.isFromManualCheck()) {
                                IgnoreVersionUtil.put(updateResponse.getUser_version(), Boolean.TRUE);
                            }
                        }
                        CallBackHelper.onUpdateDialogDismiss(false, updateResponse.isTagApkReady());
                        CallBackHelper.onFinishUpgrade();
                        activity.finish();
                        LogUtils.d("UpdateDialogImpl", "ignore be choosed");
                    }
                });
            } else {
                ignoreView.setVisibility(View.GONE);
            }
        }
        UpgradeFlowTracker.onDialogShow(disableBackKey, updateResponse);
    }

    @Override
    public void onClick(DialogAppInstallForUpdateActivity activity, View view) {
        int viewId = view.getId();
        if ((cancelView != null) && (viewId == cancelView.getId())) {
            dismissUpdateDialog();
        } else if ((confirmView != null) && (viewId == confirmView.getId())) {
            if (updateResponse != null) {
                UpgradeFlowTracker.onDialogClick(disableBackKey, updateResponse, 1);
                // For a forced prompt the dismiss callback is skipped, and the method returns
                // below before finish(), so the activity stays open while the upgrade proceeds.
                if (!disableBackKey) {
                    CallBackHelper.onUpdateDialogDismiss(true, updateResponse.isTagApkReady());
                }
                if (isDownloadReturnRequired()) {
                    UpgradeResponse response = new UpgradeResponse(disableBackKey,
                            updateResponse.getPackname(),
                            updateResponse.getUpdatelog(),
                            updateResponse.getVersion(),
                            updateResponse.getUser_version(),
                            updateResponse.getDownurl(),
                            updateResponse.getFilesize(), updateResponse.getNew_channel());
                    DialogClickCallBackHelper.clickConfirmUpdate(response);
                } else {
                    // The flag is set on the same object that DownloadEngine then receives.
                    updateResponse.setFromManualCheck(true);
                    new DownloadEngine().startUpgrade(activity, updateResponse);
                }
                if (disableBackKey) {
                    return;
                }
            } else {
                // Without a response the flow is ended and the activity is closed.
                CallBackHelper.onFinishUpgrade();
            }
        } else {
            // Clicks on any other view are ignored and do not close the activity.
            return;
        }
        activity.finish();
    }

    @Override
    public void onDestroy(DialogAppInstallForUpdateActivity activity) {
        if (dialogMaker != null) {
            dialogMaker.destory();
            LogUtils.d("UpdateDialogImpl", "unbind parent");
        }
    }


    @Override
    public void onCancel() {
       // Runs the same close handling as the cancel button but does not finish the activity
       // itself.
       dismissUpdateDialog();
    }

    private void dismissUpdateDialog(){
        if (updateResponse != null) {
            UpgradeFlowTracker.onDialogClick(disableBackKey, updateResponse, 2);
            if (isDownloadReturnRequired()) {
                DialogClickCallBackHelper.clickDialogClose();
            } else {
                // A close after a manual check is neither saved as a close record nor counted.
                if (!updateResponse.isFromManualCheck()) {
                    NoticeUtil.saveCloseRecord(updateResponse.getUser_version(), updateResponse.getNotice_type());
                    UpdateUsageTracker.recordClose();
                }
            }
            CallBackHelper.onUpdateDialogDismiss(false, updateResponse.isTagApkReady());
        }
        // Called even when no response was loaded, so the flow always reports an end.
        CallBackHelper.onFinishUpgrade();
    }

    /**
     * Needs updateResponse to be non-null. True only when is_download_return is 1 and the package
     * is not ready yet: with is_download_return 1 and isTagApkReady() true, it returns false and
     * the local path is taken.
     */
    private boolean isDownloadReturnRequired() {
        return updateResponse.getIs_download_return() == 1 && !updateResponse.isTagApkReady();
    }
}
