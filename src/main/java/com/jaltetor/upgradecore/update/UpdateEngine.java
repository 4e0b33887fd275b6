/*
 * Runs an update check against the server and turns the reply into either a dialog flow or a
 * user-facing notice, reporting outcomes through CallBackHelper and UpgradeFlowTracker.
 * startCheckUpdate stores the context and manual flag on the instance and, for manual checks,
 * opens a loading activity. On reply it closes that activity through the shared static
 * dismissListener before dealUpdate decides whether DialogManager should handle the update. Toasts
 * appear only for manual checks. checkUpdate is a quieter variant that forwards results to a
 * caller-supplied callback without UI or flow tracking, and both paths build the public
 * UpgradeResponse through toUpgradeResponse.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.DialogManager;
import com.jaltetor.upgradecore.listener.LoadingDialogListener;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;
import com.jaltetor.upgradecore.utils.UpdateUsageTracker;

import statistics.EventTracker;
import statistics.UpgradeFlowTracker;

/**
 * UpdateEngine是一个更新组件的引擎.可以检查更新，并且执行并管理对应的状态逻辑。
 * 包括检查更新，检查更新结果，显示必要的UI视图
 */
public class UpdateEngine {

    /**
     * 请求更新时的上下文
     */
    private Context context;

    /**
     * 更新的信息
     */
    private UnityUpdateResponse updateResponse;

    /**
     * 是否为手动更新
     */
    private boolean manualCheck = false;

    /**
     * 加载等待框展示内部对象回调
     */
    public static LoadingDialogListener dismissListener;

    /**
     * 对话框展示状态 -1：对话框未展示；0：对话框显示中；1：对话框已消失
     */
    public static int dialogState = -1;

    /**
     * 检查更新
     *
     * @param manualCheck 是否为用户手动操作触发
     */
    public void startCheckUpdate(Context context, boolean manualCheck) {
        // The context is stored before the null test, so a null call clears the previous context;
        // error 602 is then the only report and no tracking starts.
        this.context = context;
        if (this.context == null) {
            CallBackHelper.onErrorUpgrade(602, "");
            return;
        }
        this.manualCheck = manualCheck;
        // Reset so that a failed request leaves no earlier response on the instance.
        this.updateResponse = null;
        // Connectivity is checked with the application context, not the caller's.
        if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            UpgradeFlowTracker.recordStart(manualCheck);
            LogUtils.d("UpdateEngineImp", "start check update, isManual " + manualCheck);
            //用户主动触发的升级才展示提示框去等待
            if (manualCheck) {
                showLoadingDialog();
            }
            // Both callback branches below dismiss the loading screen first, so it closes whatever
            // the outcome.
            UpdateRequest.requestUpdate(this.context, manualCheck, new UpdateRequest.UpdateRequestCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse response) {
                    notifyDismissed();
                    if (response != null) {
                        // Codes 200, 201 and 202 are all treated as a usable reply. The converted
                        // response reaches CallBackHelper before dealUpdate decides on UI, so
                        // listeners see it even when no dialog follows.
                        if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {
                            updateResponse = response.getData();
                            if (updateResponse != null) {
                                EventTracker.trackTestId(updateResponse.getTest_id());
                            }
                            CallBackHelper.onResponseUpgrade(convertResponse(UpdateEngine.this, updateResponse));
                            dealUpdate();
                        } else {
                            // Any other code is shown to a manual user as "already latest", and
                            // the server's code and message are forwarded.
                            showAlreadyLatest();
                            UpgradeFlowTracker.recordResult(manualCheck, true, "parsingfailed");
                            UpgradeFlowTracker.recordEnd(manualCheck);
                            CallBackHelper.onErrorUpgrade(response.getCode(), response.getMsg());
                            LogUtils.e("UpdateEngineImp",
                                    "check update is error, error code is " + response.getCode() + ",error message is "
                                            + response.getMsg());
                        }
                    } else {
                        // A null body is reported with code 603.
                        showResponseError();
                        UpgradeFlowTracker.recordResult(manualCheck, false, "parsingfailed");
                        CallBackHelper.onErrorUpgrade(603, "");
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    LogUtils.e("UpdateEngineImp", "check update is error, error code is " + errorCode + ",error message is " + message);
                    notifyDismissed();
                    showResponseError();
                    UpgradeFlowTracker.recordResult(manualCheck, false, "requestfailed");
                    CallBackHelper.onErrorUpgrade(errorCode, message);
                }
            });
        } else {
            LogUtils.d("UpdateEngineImp", "check update is error,because there is no net");
            // No loading screen was opened on this path, but onDismissed still sets dialogState to
            // 1 and runs any pending dismissListener.
            onDismissed();

            if (manualCheck) {
                showNetworkError();
            }
            CallBackHelper.onErrorUpgrade(601, "");
            UpgradeFlowTracker.recordResult(manualCheck, false, "internetunavailable");
        }
    }

    /**
     * 获取检查更新接口结果，不做提示后续处理，由调用方决定是否下载
     */
    public void checkUpdate(final Context context, final ICheckUpdateCallback callback) {
        // Unlike startCheckUpdate, this involves no loading screen, toast, flow tracking or
        // instance state other than context, and the request is always sent as non-manual.
        this.context = context;
        if (this.context == null) {
            if (callback != null) {
                callback.onError(602, "");
            }
            return;
        }
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            if (callback != null) {
                callback.onError(601, "");
            }
            return;
        }
        UpdateRequest.requestUpdate(this.context, false, new UpdateRequest.UpdateRequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (response != null) {
                    if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {

                        if (callback != null) {
                            // onSuccess gets the server code first, then onResponse gets the
                            // converted data, which is null if the reply had no data.
                            callback.onSuccess(response.getCode());
                            callback.onResponse(convertResponse(UpdateEngine.this, response.getData()));
                        }

                    } else {

                        if (callback != null) {
                            callback.onError(response.getCode(), response.getMsg());
                        }
                    }
                } else {

                    if (callback != null) {
                        callback.onError(603, "");
                    }

                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }

    private void dealUpdate() {
        if (updateResponse != null) {
            LogUtils.d("UpdateEngineImp", "deal update, config infor is " + updateResponse.toString());
            UpgradeFlowTracker.recordResult(manualCheck, true, "");
            UpgradeFlowTracker.recordDealUpdate(manualCheck);
            // The second updatetype test repeats the first, so this reduces to updatetype "update"
            // with update_level -1 or above 0. Example: level 2 or -1 goes to DialogManager; level
            // 0 falls through to the "already latest" notice and error 603.
            if ("update".equals(updateResponse.getUpdatetype())
                    && (updateResponse.getUpdate_level() == -1
                    || ("update".equals(updateResponse.getUpdatetype())
                    && updateResponse.getUpdate_level() > 0))) {
                updateResponse.setFromManualCheck(manualCheck);
                DialogManager.handleResponse(context, updateResponse);
                return;
            }
        } else {
            LogUtils.d("UpdateEngineImp", "deal update is error, config is null");
            UpgradeFlowTracker.recordResult(manualCheck, false, "parsingfailed");
        }
        // Reached for a null response and for any response that does not qualify as an update;
        // both end in error 603.
        showAlreadyLatest();
        CallBackHelper.onErrorUpgrade(603, "");
    }

    private void showLoadingDialog() {
        // dialogState becomes 0 before the activity starts. FLAG_ACTIVITY_NEW_TASK allows starting
        // from a non-Activity context, and FLAG_ACTIVITY_NO_HISTORY keeps the screen out of the
        // back stack once it is left.
        if (manualCheck && context != null) {
            dialogState = 0;
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }

    /**
     * 加载等待框展示内部对象回调
     */
    private void onDismissed() {
        // Marks the dialog as gone and calls the static dismissListener at most once; clearing it
        // means a later dismiss on the next check does not reach the same listener.
        dialogState = 1;
        if (dismissListener != null) {
            dismissListener.dismiss();
            dismissListener = null;
        }
    }

    /**
     * 关闭加载等待框
     */
    private void notifyDismissed() {
        onDismissed();
    }

    /**
     * 显示更新过程中的网络或数据错误提示，仅在手动检查更新时能收到提示
     */
    private void showResponseError() {
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_response_error));
        }
    }

    /**
     * 已经是最新版本
     */
    private void showAlreadyLatest() {
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_version_is_recent));
        }
    }

    /**
     * 网络不可用
     */
    private void showNetworkError() {
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_request_error));
        }
    }

    /**
     * 转换检查更新返回对象.
     *
     * @param updateResponse 检查更新返回参数.
     * @return 转换之后的返回信息.
     */
    private UpgradeResponse toUpgradeResponse(UnityUpdateResponse updateResponse) {
        UpgradeResponse convertResponse = null;

        if (updateResponse != null) {
            // An update is forced when update_level is 2, or when the installed versionCode
            // appears in the list parsed from need_update; e.g. if that list contains "105" and
            // versionCode is 105, the update is forced even at level 1.
            boolean forcedUpdate = updateResponse.getUpdate_level() == 2 ||
                    UpdateUsageTracker.contains(
                            UpdateUsageTracker.parseNeedUpdate(updateResponse.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()));
            convertResponse = new UpgradeResponse(forcedUpdate, updateResponse.getPackname(),
                    updateResponse.getUpdatelog(),
                    updateResponse.getVersion(),
                    updateResponse.getUser_version(),
                    updateResponse.getDownurl(),
                    updateResponse.getFilesize(),
                    updateResponse.getNew_channel());
        }

        // Null input gives null, which checkUpdate passes straight to onResponse.
        return convertResponse;
    }

    /**
     * Static access to the private converter; it uses only its argument and static helpers, so the
     * engine's current fields do not affect the result.
     */
    public static UpgradeResponse convertResponse(UpdateEngine engine, UnityUpdateResponse response) {
        return engine.toUpgradeResponse(response);
    }

}
