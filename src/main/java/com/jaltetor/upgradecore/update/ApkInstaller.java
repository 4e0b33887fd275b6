/*
 * Starts the system package installer for a downloaded APK and, once the install screen is
 * launched, records tracking events and the launch time. On Android N and later the file is
 * exposed through a FileProvider content URI, and before that as a plain file URI. Every activity
 * that can handle the install intent is granted access to that URI. Missing input returns silently
 * with no tracking, while any exception during launch is reported to the flow tracker as a failed
 * install page.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import statistics.EventTracker;
import statistics.UpgradeFlowTracker;

/**
 * 安装apk
 */
public class ApkInstaller {
    private static final String TAG = "b";

    /**
     * Built once at class load from the application's package name, so the application must
     * already be available then. It has to match a declared FileProvider authority, or
     * getUriForFile throws and the catch reports failure.
     */
    private static final String FILE_PROVIDER_AUTHORITY = CommonUtil.getApplication().getPackageName() + ".upgrade.fileprovider";

    public static void installApk(Context context, File apkFile, UnityUpdateResponse unityUpdateResponse) {

        // A null context, a null file or a file not on disk ends here without any callback or
        // tracking.
        if (context == null || apkFile == null || !apkFile.exists()) {
            return;
        }

        if (unityUpdateResponse == null) {
            return;
        }

        try {
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            // From Android N on, plain file URIs cannot be shared with other apps, so a content
            // URI plus temporary grant flags is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
                LogUtils.d(TAG,"FileProvider uri:"+fileUri);
                installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installApkIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(apkFile);
            }
            installApkIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            //  open:  获取权限
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolves = null;
            if (pm != null) {
                resolves = pm.queryIntentActivities(installApkIntent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            if (resolves != null && resolves.size() > 0) {
                for (ResolveInfo ri : resolves) {
                    context.grantUriPermission(ri.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            //  end open
            context.startActivity(installApkIntent);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("tarVersionCode", unityUpdateResponse.getVersion());
            maps.put("tarVersionName", unityUpdateResponse.getUser_version());
            maps.put("result", "success");
            EventTracker.trackAction(context, "install", "", maps);
            EventTracker.trackEvent(context,"app_upgrade_install_dlg_success");
            UpgradeFlowTracker.onInstallPageShown(unityUpdateResponse, true);
            // Stored only after the install screen was launched without an exception.
            SPUtil.setValue("key_install_page_time",System.currentTimeMillis());
        } catch (Exception e) {
            UpgradeFlowTracker.onInstallPageShown(unityUpdateResponse, false);
            e.printStackTrace();
        }
    }
}
