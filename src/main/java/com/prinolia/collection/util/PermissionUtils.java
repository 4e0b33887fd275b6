/*
 * Requests a group of runtime permissions from a FragmentActivity, handles the answer and reports
 * each step to PermissionStatistics. requestPermission finds which permissions of the group are
 * missing and calls back at once if none are. Otherwise it stores the activity and callback in
 * static fields and then asks the system. handlePermissionResult, fed with the activity's
 * permission result, takes and clears that stored state. It calls granted() when everything was
 * allowed; otherwise it shows the SDK's warning dialog, or a settings dialog after a permanent
 * denial. Only one request can be pending at a time.
 */
package com.prinolia.collection.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.PermissionDialogHelper;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import model.PermissionInfo;
import permission.PermissionRequestCodes;
import permission.PermissionStatistics;

/**
 * Asks for a group of runtime permissions (1048577 calendar, 1048578 storage write, 1048579 camera,
 * 1048580 video, 1048581 storage read). The request goes out under
 * PermissionRequestCodes.PERMISSION_REQUEST_CODE, as FragmentActivity takes only 16-bit codes.
 */
public class PermissionUtils {
    // Runtime pop: the SDK's runtime layouts, first-time wording and runtime# statistics.
    private static final int POP_TYPE = 1;

    /**
     * Held weakly so a pending request does not keep a finished activity alive. A new request
     * overwrites both fields, so the callback of an earlier, unanswered request is dropped.
     */
    private static WeakReference<FragmentActivity> pendingActivity;
    private static PermissionCallBack pendingCallBack;

    public interface PermissionCallBack {
        void granted();
    }

    /**
     * Maps a group code to its permissions. An unknown code gives null, and requestPermission then
     * does nothing, not even call back.
     */
    private static String[] getPermissions(int group) {
        switch (group) {
            case 1048577:
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case 1048578:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 1048579:
                return new String[]{Manifest.permission.CAMERA};
            case 1048580:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            case 1048581:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }

    public static void requestPermission(FragmentActivity activity, PermissionCallBack callBack, int group) {
        String[] permissions = getPermissions(group);
        if (activity == null || permissions == null) {
            return;
        }
        // Only permissions not yet granted are asked for. For example, in the calendar group with
        // READ_CALENDAR already held, only WRITE_CALENDAR is requested.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // A bridge call comes on the WebView's JavaScript thread; granted() runs on the UI thread,
            // as it does after a request.
            if (callBack != null) {
                activity.runOnUiThread(callBack::granted);
            }
            return;
        }
        // Stored before the system call so handlePermissionResult can find the activity and
        // callback when the answer arrives.
        pendingActivity = new WeakReference<>(activity);
        pendingCallBack = callBack;
        for (String permission : missing) {
            // Each missing permission is reported as requested, with an empty tag and the runtime
            // pop type.
            PermissionStatistics.reportRequest(activity, "", permission, POP_TYPE, null);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                PermissionRequestCodes.PERMISSION_REQUEST_CODE);
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under other request codes, or with no pending request, are ignored and leave the
        // pending state untouched.
        if (requestCode != PermissionRequestCodes.PERMISSION_REQUEST_CODE || pendingActivity == null) {
            return;
        }
        final FragmentActivity activity = pendingActivity.get();
        PermissionCallBack callBack = pendingCallBack;
        // Cleared before any further work so a repeated or late result can't run the same callback
        // twice.
        pendingActivity = null;
        pendingCallBack = null;
        // An empty result means the request was interrupted: nothing was granted or denied.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean forever = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied, so a grantResults array shorter than
            // permissions can't throw.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                PermissionStatistics.reportGranted(activity, "", permissions[i], POP_TYPE, null);
                continue;
            }
            denied.add(permissions[i]);
            // When a rationale can still be shown, the user may be asked again, so this is
            // reported as a plain denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                PermissionStatistics.reportDenied(activity, "", permissions[i], POP_TYPE, null);
            } else {
                // Denied with no rationale to show: the user chose not to be asked again.
                forever = true;
                PermissionStatistics.reportForeverDenied(activity, "", permissions[i], POP_TYPE, null);
            }
        }
        // Every permission was granted: the callback runs directly here, and no dialog is shown.
        if (denied.isEmpty()) {
            if (callBack != null) {
                callBack.granted();
            }
            return;
        }
        // Only the denied permissions go to the dialog. One permanent denial among them is enough
        // to pick the settings dialog. For example, camera denied once and audio denied forever
        // shows the settings dialog for both.
        PermissionInfo info = new PermissionInfo();
        info.permissions = denied.toArray(new String[0]);
        if (forever) {
            PermissionDialogHelper.showSettingDialog(activity, POP_TYPE, info, new OnConfirmClickListener() {
                @Override
                public void onPositiveClick(View v) {
                    // Closes the dialog by the tag it was shown with, then opens this app's
                    // details page in system settings. Its result comes back under
                    // SETTING_REQUEST_CODE, and granted() is not called from here.
                    PermissionDialogHelper.dismissDialogByTag(activity, "PmsSettingDialog");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, PermissionRequestCodes.SETTING_REQUEST_CODE);
                }

                // The negative button only closes the dialog; the pending state is already
                // cleared.
                @Override
                public void onNegativeClick(View v) {
                }
            });
        } else {
            // Plain denial: the warning dialog only explains and closes, and the user is asked
            // again only on a new request.
            PermissionDialogHelper.showWarningDialog(activity, POP_TYPE, info, new OnConfirmClickListener() {
                @Override
                public void onPositiveClick(View v) {
                    PermissionDialogHelper.dismissDialogByTag(activity, "PmsWarningDialog");
                }

                @Override
                public void onNegativeClick(View v) {
                }
            });
        }
    }
}
