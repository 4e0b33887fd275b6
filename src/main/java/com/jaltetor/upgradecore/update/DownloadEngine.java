/*
 * Downloads an upgrade package, verifies it, and then either installs it or hands it back to the
 * dialog layer. startUpgrade and startDownload are the entry points. The diff package is chosen
 * when all three diff fields are set, otherwise the full package, and the decision runs on a pool
 * thread while UI work is posted to the main looper. A failed diff download, check or merge goes
 * through dispatchUpgrade, which may fall back to a full download, and each path may retry itself
 * once when isFromWifiRetry is set. Progress reaches a static DownloadProgressListener shared by
 * every instance, and outcomes are reported through CallBackHelper and the flow tracker.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.listener.DownloadProgressListener;
import com.jaltetor.upgradecore.dialog.DialogManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;
import com.jaltetor.upgradecore.utils.ApkFileUtil;
import com.jaltetor.upgradecore.utils.IgnoreVersionUtil;

import java.io.File;

import download.DownloadCallback;
import statistics.UpgradeFlowTracker;

/**
 * 描述   : 下载升级包
 */
public class DownloadEngine {
    /**
     * Bound to the main looper so that listener, toast and progress updates posted from download
     * callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static and public, so whichever screen sets it receives progress from any DownloadEngine; it
     * is set back to null once onFinish has been delivered.
     */
    public static DownloadProgressListener progressListener;

    /**
     * 清楚进度条
     */
    private void clearProgressListener() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Posting keeps onFinish on the main thread, after any progress updates already queued.
        // Nulling the field afterwards turns later progress posts into no-ops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so the null check and the call use the same listener even
                // if the field is reassigned in between.
                DownloadProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onFinish();
                    progressListener = null;
                }
            }
        });
    }

    /**
     * 进度条更新
     *
     * @param progress
     */
    private void notifyProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadProgressListener listener = progressListener;
                if (listener != null) {
                    // The fraction is scaled to a whole percent by truncation, e.g. 0.456 becomes
                    // 45.
                    listener.updateProgress((int) (progress * 100.0F));
                }
            }
        });
    }

    /**
     * 开始下载差分包
     *
     * @param context
     * @param response
     * @param isFromWifiRetry 失败后是否再重试一次
     */
    private void downloadDiffPackage(Context context, UnityUpdateResponse response, boolean isFromWifiRetry, int from) {
        LogUtils.d("DownLoadEngine", "start download diff package");
        String diffDownurl = response.getDiff_downurl();
        String downMd5 = response.getDiff_file_md5();
        String diffCheckMergeMd5 = response.getDiff_check_merge_md5();
        // Without a connection the attempt ends with error 601 and no fallback to the full
        // package; the toast appears only for manual checks.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {//无网络
            LogUtils.e("DownLoadEngine", "download net error");
            clearProgressListener();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            UpgradeFlowTracker.onDownloadResult(response, true, false,"internetunavailable");

            return;
        }

        // Any missing diff field ends with error 604 rather than falling back to a full download.
        if (TextUtils.isEmpty(diffDownurl) || TextUtils.isEmpty(downMd5) || TextUtils.isEmpty(diffCheckMergeMd5)) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            clearProgressListener();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        }
        // The downloading screen opens only for manual checks, before the download is queued.
        showDownloadingDialog(response.isFromManualCheck(), context);
        UpgradeFlowTracker.onDownloadStart(response, true);
        FileDownloader.downloadDiff(diffDownurl, downMd5, new DownloadCallback() {
            @Override
            public void onDownloadFinished(File file, Progress progress) {
                if (file != null && file.exists()) {//文件存在
                    LogUtils.d("DownLoadEngine", "download dex finished, file is exist");
                    UpgradeFlowTracker.onDownloadResult(response, true, true,"");
                    // Compared case-insensitively with the server value. The separate merge MD5 is
                    // handed to ApkMerger rather than checked here.
                    if (downMd5.equalsIgnoreCase(MD5.getFileMd5(file))) {//md5校验通过
                        LogUtils.d("DownLoadEngine", "download dex finished,and detection pass");
                        UpgradeFlowTracker.onMd5Checked(response, true, true);
                        ApkMerger.mergeApkAsync(file, diffCheckMergeMd5, response.getNew_channel(), new ApkMerger.MergeCallback() {
                            @Override
                            public void onMergeSuccess(File mergeFile) {
                                //差分宝，需要保存路径到本地
                                clearProgressListener();
                                // The merged file path is stored with the diff MD5 as its key, so
                                // a later lookup by that value can find the ready APK.
                                SPUtil.setValue(downMd5, mergeFile.getAbsolutePath());
                                // For from values 1 and 2 the finished package goes back to the
                                // dialog layer instead of being installed. Every other value
                                // installs at once and reports the upgrade finished.
                                if (from == 1 || from == 2) {
                                    LogUtils.d("DownLoadEngine", "merge dex finish,  show dialog");
                                    DialogManager.processUpdateResponse(context, response, 1);
                                } else {
                                    LogUtils.d("DownLoadEngine", "merge dex finish, start install");
                                    ApkInstaller.installApk(CommonUtil.getContext(), mergeFile, response);
                                    CallBackHelper.onFinishUpgrade();
                                }
                            }

                            @Override
                            public void onMergeFailure() {
                                LogUtils.d("DownLoadEngine", "merge faild");
                                // A failed merge abandons the diff path and lets dispatchUpgrade
                                // decide whether to fetch the full package.
                                dispatchUpgrade(context, response, from);
                            }
                        });
                    } else {//md5校验失败
                        LogUtils.d("DownLoadEngine", "download dex finished,and detection failed");
                        UpgradeFlowTracker.recordFailReason(response,"checkmd5");
                        UpgradeFlowTracker.onMd5Checked(response, true, false);
                        // The recursive call passes false, so a bad diff is downloaded again at
                        // most once before dispatchUpgrade takes over.
                        if (isFromWifiRetry) {
                            downloadDiffPackage(context, response, false, from);
                        } else {
                            dispatchUpgrade(context, response, from);
                        }
                    }
                } else {//文件不存在
                    LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
                    UpgradeFlowTracker.onDownloadResult(response, true, false,"fileempty");
                    if (isFromWifiRetry) {
                        downloadDiffPackage(context, response, false, from);
                    } else {
                        dispatchUpgrade(context, response, from);
                    }
                }
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("DownLoadEngine", "download dex is error");
                UpgradeFlowTracker.onDownloadResult(response, true, false,"requestfailed");
                // On a request failure, manual checks stop at the error page; only automatic flows
                // retry or fall back.
                if (isManual(response.isFromManualCheck())) {
                    clearProgressListener();
                    startErrorPage(response.isFromManualCheck(), context, response, from);
                } else {
                    if (isFromWifiRetry) {
                        downloadDiffPackage(context, response, false, from);
                    } else {
                        dispatchUpgrade(context, response, from);
                    }
                }
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                // Routes the library's finish callback through the same checks, casting its result
                // object to File.
                onDownloadFinished((File) o, progress);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                if (isManual(response.isFromManualCheck())) {
                    // Progress is forwarded only for manual checks, the same case in which
                    // showDownloadingDialog opens its screen.
                    notifyProgress(progress.fraction);
                }
            }
        });
    }

    private boolean isManual(boolean isManual) {
        return isManual;
    }

    private void showDownloadingDialog(boolean isManual, Context context) {
        if (isManual) {
            if (context == null) {
                return;
            }

            // NEW_TASK is needed because starting an activity from a non-Activity context requires
            // it. NO_HISTORY keeps the screen out of the back stack once it is left.
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }
    }

    private void startErrorPage(boolean isManual, Context context, UnityUpdateResponse response, int from) {
        if (isManual) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, ErrorPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("unityUpdateResponse", response);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    /**
     * 分发更新
     *
     * @param context
     * @param response
     * @param from
     */
    private void dispatchUpgrade(Context context, final UnityUpdateResponse response, int from) {
        if (response != null) {
            // Only from values 1 and 3 keep the one extra retry for the full download; every other
            // value gets a single attempt.
            boolean isFromWifiRetry = true;
            if(from != 3 && from != 1){
                isFromWifiRetry = false;
            }

            // Values 1, 3 and 4 always download the full package. Otherwise a ceiling of 0 lifts
            // the limit, and a positive ceiling times 1,000,000 is compared with the combined diff
            // and full sizes. For example, ceiling 25 with sizes 3,000,000 and 20,000,000 gives
            // 23,000,000 ≤ 25,000,000, so the full package is fetched. Above the ceiling the flow
            // just finishes.
            if (from == 3
                    || from == 1
                    || from == 4
                    || response.getDiff_g_ceil() == 0.0F || (response.getDiff_filesize() + Long.valueOf(response.getFilesize())) <= response.getDiff_g_ceil() * 1000.0F * 1000.0F) {
                downloadFullPackage(context, response, isFromWifiRetry, from);
            } else {
                // Reporting onFinishUpgrade rather than an error means callers see a skipped full
                // download as a normal finish.
                clearProgressListener();
                CallBackHelper.onFinishUpgrade();
            }
        } else {
            clearProgressListener();
            // A null response reports configuration error 603.
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    /**
     * 开始下载全量包
     *
     * @param context
     * @param response
     * @param isFromWifiRetry 失败后是否再重试一次
     */
    private void downloadFullPackage(Context context, UnityUpdateResponse response, boolean isFromWifiRetry, int from) {
        LogUtils.d("DownLoadEngine", "start download full package");
        String downurl = response.getDownurl();
        String md5 = response.getMd5();
        // Same network and field checks as the diff path, but with no fallback left, so either
        // failure ends the upgrade.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {//无网络
            LogUtils.e("DownLoadEngine", "download net error");
            clearProgressListener();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            UpgradeFlowTracker.onDownloadResult(response, true, false,"internetunavailable");

            return;
        }
        if (TextUtils.isEmpty(downurl) || TextUtils.isEmpty(md5)) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            clearProgressListener();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        }
        UpgradeFlowTracker.onDownloadStart(response, false);
        showDownloadingDialog(response.isFromManualCheck(), context);
        FileDownloader.downloadFull(downurl, md5, new DownloadCallback() {
            @Override
            public void onDownloadFinished(File file, Progress progress) {
                if (file != null && file.exists()) {//文件已存在
                    LogUtils.d("DownLoadEngine", "download full finished, file is exist");
                    UpgradeFlowTracker.onDownloadResult(response, false, true, "");
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {//md5校验通过
                        LogUtils.d("DownLoadEngine", "download full finished,and detection pass");

                        UpgradeFlowTracker.onMd5Checked(response, false, true);

                        // The channel value is written into the verified package. The returned
                        // file, not the downloaded one, is the file that gets stored and
                        // installed.
                        File resultFile = ApkMerger.writeChannelToFullPackage(file, response.getNew_channel());

                        // A missing result reports 607, and the progress listener is still cleared
                        // below on both branches.
                        if (resultFile == null || !resultFile.exists()) {
                            CallBackHelper.onErrorUpgrade(607, "写入渠道信息失败");
                        } else {
                            // 保存安装包路径到本地
                            SPUtil.setValue(md5, resultFile.getAbsolutePath());
                            if (from == 1 || from == 2) {
                                LogUtils.d("DownLoadEngine", "download full finish, show dialog");
                                DialogManager.processUpdateResponse(context, response, 1);
                            } else {
                                LogUtils.d("DownLoadEngine", "download full finish,start install");
                                ApkInstaller.installApk(CommonUtil.getContext(), resultFile, response);
                                CallBackHelper.onFinishUpgrade();
                            }
                        }
                        clearProgressListener();
                    } else {//md5校验不成功
                        LogUtils.d("DownLoadEngine", "download full finished,and detection failed");
                        UpgradeFlowTracker.recordFailReason(response,"checkmd5");

                        UpgradeFlowTracker.onMd5Checked(response, false, false);
                        // Same one-shot retry as the diff path. After it the error is final: 606
                        // for a bad MD5, or 605 for a missing file or a failed request.
                        if (isFromWifiRetry) {
                            downloadFullPackage(context, response, false, from);
                        } else {
                            clearProgressListener();
                            showDownloadErrorToast(response.isFromManualCheck());
                            CallBackHelper.onErrorUpgrade(606, "md5校验失败");
                        }
                    }
                } else {//文件不存在
                    LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
                    UpgradeFlowTracker.onDownloadResult(response, false, false,"fileempty");
                    if (isFromWifiRetry) {
                        downloadFullPackage(context, response, false, from);
                    } else {
                        clearProgressListener();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }
                }
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("DownLoadEngine", "download full is error");
                UpgradeFlowTracker.onDownloadResult(response, false, false,"requestfailed");
                // As in the diff path, manual checks go straight to the error page without
                // retrying.
                if (isManual(response.isFromManualCheck())) {
                    clearProgressListener();
                    startErrorPage(response.isFromManualCheck(), context, response, from);
                } else {
                    if (isFromWifiRetry) {
                        downloadFullPackage(context, response, false, from);
                    } else {
                        clearProgressListener();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }
                }
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                onDownloadFinished((File) o, progress);
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.e("DownLoadEngine", "downloading" + progress.fraction);
                if (isManual(response.isFromManualCheck())) {
                    notifyProgress(progress.fraction);
                }
            }
        });
    }

    /**
     * Entry point that does nothing but finish when the target APK is already ready. Over Wi-Fi it
     * downloads directly with from 3; otherwise it leaves the decision to DialogManager's install
     * dialog.
     */
    public void startUpgrade(Context context, UnityUpdateResponse response) {
        if (context == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        } else {
            // A ready APK only reports onFinishUpgrade here; no install is started.
            if (ApkFileUtil.isTargetApkReady(response)) {
                LogUtils.d("DownLoadEngine", "target apk is reday and be installed");
                CallBackHelper.onFinishUpgrade();
                return;
            }

            if (NetStateUtils.isWifiNetwork(context.getApplicationContext())) {//wifi环境
                startDownload(context, response, 3);
            } else {//弹框
                LogUtils.d("DownLoadEngine", "there is not wifi");
                DialogManager.showInstallDialog(context, response);
            }
        }
    }

    /**
     * 真正开始下载
     *
     * @param context
     * @param response
     * @param from
     */
    public void startDownload(final Context context, final UnityUpdateResponse response, int from) {
        if (context == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        } else {
            LogUtils.d("DownLoadEngine", "deal download,from is " + from);
            switch (from) {
                case 2:
                    // For from 2, a version already in IgnoreVersionUtil ends the flow. A version
                    // not yet in it is recorded there before the download goes on, so the next
                    // from-2 request for that version stops here.
                    if (IgnoreVersionUtil.isIgnoredVersion(response.getUser_version())) {
                        CallBackHelper.onFinishUpgrade();
                        return;
                    } else {
                        IgnoreVersionUtil.put(response.getUser_version(), Boolean.TRUE);
                    }
                    break;
            }
            // Same rule as in dispatchUpgrade: only from 1 and 3 allow the single retry.
            final boolean isFromWifiRetry = (from == 1 || from == 3);
            // The download decision runs off the caller's thread, so both package paths start on a
            // pool thread.
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // A version number above the stored one first clears every download task
                    // restored from OkGo's database. For example, stored 0 (the default) and
                    // version "120" clears the tasks and stores 120, while a second call with
                    // "120" keeps the existing tasks.
                    int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
                    if (TypeConversionUtil.parseInt(response.getVersion()) > lastVersionCode) {
                        OkDownload instance = OkDownload.getInstance();
                        OkDownload.restore(DownloadManager.getInstance().getAll());
                        instance.removeAll(true);
                        SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(response.getVersion()));
                        LogUtils.d("DownLoadEngine", "clear okgo，version is " + response.getVersion() + " ,lastVersionCode is " + lastVersionCode);
                    }

                    // A single missing diff field is enough to go straight to the full package.
                    if (TextUtils.isEmpty(response.getDiff_downurl()) || TextUtils.isEmpty(response.getDiff_file_md5()) || TextUtils.isEmpty(response.getDiff_check_merge_md5())) {
                        downloadFullPackage(context, response, isFromWifiRetry, from);
                    } else {
                        downloadDiffPackage(context, response, isFromWifiRetry, from);
                    }
                }
            });
        }
    }

    /**
     * Toasts appear only for manual checks. They are posted to the main thread because callers run
     * on download or pool threads.
     */
    private void showNetworkErrorToast(final boolean isManual) {
        if (isManual) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_request_error));
                }
            });
        }
    }

    /**
     * Same pattern as the network toast, with the download-failure message.
     */
    private void showDownloadErrorToast(final boolean isManual) {
        if (isManual) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_error));
                }
            });
        }
    }
}
