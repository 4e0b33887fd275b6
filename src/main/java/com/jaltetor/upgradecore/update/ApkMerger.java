/*
 * Produces an installable upgrade APK, either from a downloaded full package or by applying a diff
 * package to the installed APK, and stamps the result with a channel and an "apk_from" marker
 * before returning it. Both paths report each stage through EventTracker and return null instead
 * of throwing when a step fails. The diff path first strips the channel from the installed APK,
 * patches that copy, checks the output against the expected MD5, and only then writes the channel
 * and marker. mergeApkAsync runs the diff path on a ThreadPool worker and hands the outcome to
 * MergeCallback on the main thread.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.upgradecore.patch.ApkPatcher;

import java.io.File;
import java.util.HashMap;

import patcher.ApkPatcherImpl;
import reader.ChannelReader;
import statistics.EventTracker;
import writer.ChannelWriter;
import writer.UpdateInfoWriter;

/**
 * 合包工具类
 */

public class ApkMerger {
    private static final String TAG = "";
    /**
     * Bound to the main looper when the class loads; mergeApkAsync posts its result through it, so
     * MergeCallback methods run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the outcome of mergeApkAsync on the main thread; one of the two methods is called,
     * depending on whether a merged file exists.
     */
    public interface MergeCallback
    {
        /**
         * file is the channel-stamped APK returned by mergeApk, and it existed when checked just
         * before this call.
         */
        void onMergeSuccess(File file);
        void onMergeFailure();
    }


    /**
     * 向全量包写入渠道号和标识头信息
     *
     * @return 写入后的apk文件，失败时返回null
     */
    public static File writeChannelToFullPackage(File fullApk, String channel) {
        // A missing input ends the call before any channel work; null is the failure signal
        // callers must check.
        if (fullApk == null || !fullApk.exists()) {
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_not_exist");
            return null;
        }
        EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_start");
        // If the full package already carries a channel, it is reused as is: when no channel was
        // requested, or the requested one matches, the original file is returned without writing
        // the marker or changing permissions.
        String channel_read = ChannelReader.readChannel(fullApk);
        if (!TextUtils.isEmpty(channel_read) && (TextUtils.isEmpty(channel) || TextUtils.equals(channel, channel_read))) {
            LogUtils.i(TAG, "full apk has writed channel , channel:" + channel_read);
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
            return fullApk;
        }
        try {
            // Fallback when no channel was passed: take the channel of the currently installed
            // APK. If the installed path is empty, the channel stays empty and the next check
            // fails.
            if (TextUtils.isEmpty(channel)) {
                String apkLocalPath = CommonUtil.getInstalledApkPath();
                if (!TextUtils.isEmpty(apkLocalPath)) {
                    channel = ChannelReader.readChannel(new File(apkLocalPath));
                }
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_read_installed_apk_channel_failed");
                return null;
            }
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_channel");
            // The output goes beside the input with the channel prefixed, e.g. channel "abc" and
            // full package "app.apk" give "abc-app.apk"; the full package stays untouched until it
            // is deleted after the writes.
            File writeChannelFile = new File(fullApk.getParent(), channel+"-" + fullApk.getName());

            //步骤1：写入渠道号
            boolean result = ChannelWriter.writeChannel(fullApk, writeChannelFile, channel);
            if (!result) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_failed");
                return null;
            }
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_success");
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_update_info");
            //步骤2：在APK中写入标识头信息
            result = UpdateInfoWriter.writeUpdateInfo(writeChannelFile, writeChannelFile, "apk_from", "full");
            if (!result) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_failed");
                return null;
            }
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
            //步骤3：添加可读写权限
            boolean chmodSuccess = FileUtil.grantFilePermission(writeChannelFile.getAbsolutePath());
            // A failed permission change is only tracked; the method still succeeds and returns
            // the new file.
            if (!chmodSuccess) {
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_failed");
            } else {
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_success");
            }
            //步骤4：安装APK前删除非正式的APK包文件
            FileUtil.deleteFile(fullApk);
            // The full package was deleted just above, so after success only the returned file
            // remains and the fullApk reference must not be reused.
            LogUtils.i(TAG, "merge full apk success , FileName:" + writeChannelFile.getName());
            return writeChannelFile;
        } catch (Exception e) {
            // Any exception, including one thrown midway by a writer, is reported as an unknown
            // failure and yields null; a partly written output file is not removed here.
            e.printStackTrace();
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_unknown");
            return null;
        }
    }

    /**
     * Synchronous entry point for the diff path; the copying, patching and hashing happen on the
     * calling thread, and mergeApkAsync runs it on a ThreadPool worker.
     */
    public static File mergeApk(File apkFile, String md5, String channel)
    {
        return mergeDiffPackage(apkFile, md5, channel);
    }

    /**
     * Tracks the start, then runs mergeApk on a worker and posts the result to mainHandler. The
     * "merge" action is tracked twice: with result "start" here, and with "success" or "failure"
     * afterwards. A null callback is allowed, and then only the tracking happens.
     */
    public static void mergeApkAsync(final File apkFile, final String md5, final String channel, final MergeCallback callback)
    {
        final Context context = CommonUtil.getContext();
        EventTracker.trackEvent(context, "app_upgrade_merge_start");
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "start");
        EventTracker.trackAction(context, "merge", "", map);
        ThreadPool.getInstance().addTask(new Runnable(){
            @Override
            public void run()
            {
                final File result = mergeApk(apkFile, md5, channel);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        HashMap<String, String> map = new HashMap<>();
                        // A result counts as success only if it is non-null and the file still
                        // exists on disk at the moment the main thread runs this.
                        if (result != null && result.exists()) {
                            map.put("result", "success");
                            EventTracker.trackEvent(context, "app_upgrade_merge_success");
                            if (callback != null) {
                                callback.onMergeSuccess(result);
                            }
                        } else {
                            map.put("result", "failure");
                            EventTracker.trackEvent(context, "app_upgrade_merge_failure");
                            if (callback != null) {
                                callback.onMergeFailure();
                            }
                        }
                        EventTracker.trackAction(context, "merge", "", map);
                    }
                });
            }
        });
    }

    /**
     * 合并差分包
     *
     * @param diffFile 差分包文件
     * @return 合并之后的apk文件对象。
     */
    private static File mergeDiffPackage(File diffFile, String fullApkMd5, String channel) {
        // Both inputs are checked first; an empty fullApkMd5 is rejected because the MD5
        // comparison after patching is the only check here that the patch produced the expected
        // APK.
        if (diffFile == null || !diffFile.exists()) {
            LogUtils.e(TAG, diffFile + " not exists");
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_diff_file_not_exist");
            return null;
        }
        if (TextUtils.isEmpty(fullApkMd5)) {
            LogUtils.e(TAG, diffFile + "fullApkMd5 is null");
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_full_file_md5_null");
            return null;
        }

        LogUtils.d(TAG, "diffFile : " + diffFile.getAbsolutePath());
        LogUtils.d(TAG, "fullApkMd5 : " + fullApkMd5);
        // If getInstalledApkPath returns null, new File throws NullPointerException, and the catch
        // below turns that into a null result.
        try {
            //步骤1：获取已安装版本的APK
            File installApkFile = new File(CommonUtil.getInstalledApkPath());
            //步骤2：读取已安装版本的APK是否有渠道号
            String channelFromInstallApk = ChannelReader.readChannel(installApkFile);
            //步骤3：确认渠道号
            if (TextUtils.isEmpty(channel)) {
                // An explicitly passed channel wins and the installed APK's channel is only the
                // fallback, though it is read in either case.
                channel = channelFromInstallApk;
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_read_installed_apk_channel_failed");
                return null;
            }
            //步骤4：去除已安装版本的APK的渠道号
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_remove_channel");
            // Intermediate files use fixed names in the diff file's directory, so a later merge in
            // the same directory overwrites them.
            File removeChannelApkFile = new File(diffFile.getParent(), "remove_channel_base.apk");
            boolean result = ChannelWriter.removeChannel(installApkFile,removeChannelApkFile);
            if (!result) {
                LogUtils.e(TAG, "remove installed apk channel failed");
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_remove_channel_failed");
                return null;
            }
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_remove_channel_success");
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_update_apk");
            long startTime = System.currentTimeMillis();
            //步骤5：调用差分算法合并APK
            LogUtils.i(TAG, "start merge update apk");
            ApkPatcher apkPatcher = new ApkPatcherImpl();
            File upgradeApk = new File(diffFile.getParent(), "upgrade_base.apk");
            // The patch is applied to the channel-free copy, not the installed file. No return
            // value is read from patch; success is judged only by the MD5 comparison that follows.
            apkPatcher.patch(removeChannelApkFile.getAbsolutePath(), diffFile.getAbsolutePath(), upgradeApk.getAbsolutePath());
            LogUtils.i(TAG, "end merge update apk, costTime:" + (System.currentTimeMillis() - startTime));
            //步骤6：校验原始包与合成包的MD5
            String md5FromUpgradeApk = MD5.getFileMd5(upgradeApk);
            // String.equals is exact and case-sensitive, so fullApkMd5 must match the hex letter
            // case of MD5.getFileMd5. The channel and marker are added to a copy only after this
            // check, so they do not affect the hash.
            if (!TextUtils.isEmpty(md5FromUpgradeApk) && md5FromUpgradeApk.equals(fullApkMd5)) {
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_update_apk_success");
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_channel");
                // e.g. channel "abc" yields "abc-upgrade_base.apk" beside the diff file.
                File writeChannelFile = new File(diffFile.getParent(), channel + "-" + upgradeApk.getName());
                //步骤7：写入渠道号
                result = ChannelWriter.writeChannel(upgradeApk, writeChannelFile, channel);
                if (!result) {
                    LogUtils.e(TAG, "upgrade apk write channel failed");
                    EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_channel_failed");
                    return null;
                }
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_write_channel_success");
                // The marker written next is "apk_from"="diff", which tells this output apart from
                // the full-package path's "full".
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_update_info");
                //步骤8：在APK中写入标识头信息
                result = UpdateInfoWriter.writeUpdateInfo(writeChannelFile, writeChannelFile, "apk_from", "diff");
                if (!result) {
                    LogUtils.e(TAG, "upgrade apk write channel failed");
                    EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_update_info_failed");
                    return null;
                }
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_write_update_info_success");
                //步骤9：添加可读写权限
                boolean chmodSuccess = FileUtil.grantFilePermission(writeChannelFile.getAbsolutePath());
                // As in the full-package path, a permission failure is tracked but does not fail
                // the merge.
                if (!chmodSuccess) {
                    EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_add_permission_failed");
                } else {
                    EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_add_permission_success");
                }
                //步骤10：安装APK前删除正式的APK包文件和临时文件
                FileUtil.deleteFile(diffFile);
                FileUtil.deleteFile(removeChannelApkFile);
                FileUtil.deleteFile(upgradeApk);
                // The diff file and both intermediates are removed only after every write
                // succeeded; when an earlier step fails, they stay on disk.
                LogUtils.i(TAG, "merge apk success , FileName:" + writeChannelFile.getName());
                return writeChannelFile;
            } else {
                // On a mismatch, the diff and intermediate files are left in place and null is
                // returned; the size and both hashes are logged for diagnosis.
                LogUtils.e(TAG, "UpgradeApk size:" + upgradeApk.length() + "" + md5FromUpgradeApk);
                LogUtils.e(TAG, "fullApkMd5 md5:" + fullApkMd5);
                LogUtils.e(TAG, "check update apk md5 failed");
                EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_check_update_apk_md5_failed");
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "merge apk failed for unknow reason, Exception:" + e.toString());
            EventTracker.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_unknow_reason");
            return null;
        }
    }
}
