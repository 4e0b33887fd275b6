/*
 * Exposes native features to JavaScript in a WebView through @JavascriptInterface methods:
 * calendar reminders, file download and save, one-key login, sharing, push registration and app
 * updates. The bridge keeps the hosting FragmentActivity for UI work and permissions. It also
 * keeps an OnJsCaller, through which asynchronous results are returned as a JavaScript call string
 * such as cb({...}). Most methods return early when the activity is null or finishing. Several
 * move onto the UI thread first, because the WebView invokes these methods off the main thread.
 */
package com.prinolia.collection.uni;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinolia.collection.App;
import com.prinolia.collection.ShareHelper;
import com.prinolia.collection.TestSettingsActivity;
import com.prinolia.collection.common.DownloadDialog;
import com.prinolia.collection.login.OneKeyLoginUtils;
import com.prinolia.collection.util.Base64FileUtils;
import com.prinolia.collection.util.ExternalStorageUtils;
import com.prinolia.collection.util.PackageUtils;
import com.prinolia.collection.util.PermissionUtils;
import com.prinolia.collection.util.PushUtils;
import com.prinolia.collection.util.UpdateUtils;

import java.io.File;
import java.io.IOException;

public class JsBridge {

    private final FragmentActivity activity;

    /**
     * May be null, in which case one-key login results are dropped without reaching the page.
     */
    private final OnJsCaller jsCaller;

    /**
     * Implemented by the WebView host; the string is a complete call expression made from the JS
     * function name, parentheses and the result text.
     */
    public interface OnJsCaller {
        void callJsMethod(String method);
    }

    public JsBridge(FragmentActivity activity, OnJsCaller jsCaller) {
        this.activity = activity;
        this.jsCaller = jsCaller;
    }

    @JavascriptInterface
    public void addCalendarEventRemind(String json) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The permission request and the calendar work after it run on the UI thread; all three
        // calendar methods pass the same request code.
        activity.runOnUiThread(() -> {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionCallBack() {
                @Override
                public void granted() {
                    // Only reached once PermissionUtils reports the permission granted. Without a
                    // grant nothing is written and JavaScript is not told.
                    CalendarRemindHelper.addCalendarReminds(json);
                }
            }, 1048577);
        });
    }

    @JavascriptInterface
    public void deleteCalendarEventRemind(String json) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionCallBack() {
                @Override
                public void granted() {
                    CalendarRemindHelper.deleteCalendarReminds(json);
                }
            }, 1048577);
        });
    }

    @JavascriptInterface
    public void removeAllCalendarEventRemind() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionCallBack() {
                @Override
                public void granted() {
                    CalendarRemindHelper.removeAllCalendarReminds();
                }
            }, 1048577);
        });
    }

    @JavascriptInterface
    public String getChannel() {
        // Returned synchronously, so the page gets the channel as the call's return value rather
        // than through OnJsCaller.
        return PackageUtils.getChannel(App.getApplication());
    }

    @JavascriptInterface
    public void closePage() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    @JavascriptInterface
    public void downloadFile(String url, String dirName, String fileName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // After permission is granted, createExternalDir prepares the directory named by dirName,
        // and a DownloadDialog on this activity receives the url, that directory path and
        // fileName.
        PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                String dirPath = ExternalStorageUtils.createExternalDir(dirName);
                new DownloadDialog(activity, url, dirPath, fileName).show();
            }
        }, 1048578);
    }

    @JavascriptInterface
    public void getOneKeyLoginMaskPhone(String callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Two-step chain: checkEnv must succeed before the masked phone is requested. A failure at
        // either step sends the SDK's failure string to the same JavaScript callback as a success
        // would.
        OneKeyLoginUtils.checkEnv(activity, new OneKeyLoginUtils.OneKeyCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                OneKeyLoginUtils.fetchLoginPhone(activity, new OneKeyLoginUtils.OneKeyCallBack() {
                    @Override
                    public void onSuccess(String jsonString) {
                        if (jsCaller != null) {
                            // Example: callback onPhone and jsonString {"a":1} produce the script
                            // onPhone({"a":1}). Failure strings are inserted the same way,
                            // verbatim.
                            jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                        }
                    }

                    @Override
                    public void onFailed(String jsonString) {
                        if (jsCaller != null) {
                            jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String jsonString) {
                if (jsCaller != null) {
                    jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                }
            }
        });
    }

    @JavascriptInterface
    public void getOneKeyLoginToken(String callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Requests the token without running checkEnv first; success and failure strings both go
        // to the same JavaScript function.
        OneKeyLoginUtils.fetchLoginToken(activity, new OneKeyLoginUtils.OneKeyCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                if (jsCaller != null) {
                    jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                }
            }

            @Override
            public void onFailed(String jsonString) {
                if (jsCaller != null) {
                    jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                }
            }
        });
    }

    @JavascriptInterface
    public void oneKeyEnvCheck(String callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reports the raw environment-check result to the page and fetches nothing further.
        OneKeyLoginUtils.checkEnv(activity, new OneKeyLoginUtils.OneKeyCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                if (jsCaller != null) {
                    jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                }
            }

            @Override
            public void onFailed(String jsonString) {
                if (jsCaller != null) {
                    jsCaller.callJsMethod(callback + "(" + jsonString + ")");
                }
            }
        });
    }

    /**
     * Starts TestSettingsActivity whenever the activity is non-null, even while it is finishing; a
     * failure to start is caught and printed.
     */
    @JavascriptInterface
    public void openTestSettings() {
        try {
            if (activity != null) {
                activity.startActivity(new Intent(activity, TestSettingsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void saveBase64File(String base64Data, String dirName, String fileName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Expects data-URL text such as data:image/png;base64,QUJD. The second comma-separated
        // part (QUJD here) is decoded and written to dirPath/fileName.
        PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                try {
                    String dirPath = ExternalStorageUtils.createExternalDir(dirName);
                    String savePath = dirPath + File.separator + fileName;
                    // Writes only when the resolved path stays inside dirPath and the data
                    // contains a comma. Otherwise, or on any exception including one from
                    // isInsideDir, control falls through to the failure toast.
                    if (!TextUtils.isEmpty(savePath)
                            && isInsideDir(dirPath, savePath)
                            && !TextUtils.isEmpty(base64Data)
                            && base64Data.contains(",")) {
                        Base64FileUtils.decodeBase64ToFile(base64Data.split(",")[1], savePath);
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        // After a successful write the file is handed to the media scanner, and
                        // the return skips the failure toast.
                        ExternalStorageUtils.scanMediaFile(activity, new File(savePath));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }, 1048578);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check. A
     * separator is appended to the base so that /data/files2/x is not taken as inside /data/files.
     * Example: dir /data/files with file name ../x.txt resolves to /data/x.txt, which lacks the
     * prefix /data/files/, so the result is false.
     */
    private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @JavascriptInterface
    public String getExternalCacheDir() {
        String externalCacheDirPath;
        try {
            // getExternalCacheDir returns null when shared storage is unavailable. The resulting
            // NullPointerException is caught, so JavaScript receives an empty string instead.
            externalCacheDirPath = App.getApplication().getExternalCacheDir().getPath();
        } catch (Exception e) {
            e.printStackTrace();
            externalCacheDirPath = "";
        }
        return externalCacheDirPath;
    }

    @JavascriptInterface
    public void systemShare(String json) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // shareType 1 shares text, 2 shares an existing file path, and 3 decodes a base64 data URL
        // into <external cache>/<current millis>.jpeg and shares that file. Other values do
        // nothing. A missing shareType throws on unboxing and is caught.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject shareJson = JSON.parseObject(json);
                    int shareType = shareJson.getInteger("shareType");
                    if (shareType == 1) {
                        String shareText = shareJson.getString("shareText");
                        ShareHelper.shareText(App.getApplication(), shareText);
                    } else if (shareType == 2) {
                        String filePath = shareJson.getString("filePath");
                        ShareHelper.shareImageFile(App.getApplication(), new File(filePath));
                    } else if (shareType == 3) {
                        String base64 = shareJson.getString("base64");
                        if (TextUtils.isEmpty(base64)) {
                            return;
                        }
                        // Base64 text without a comma is skipped silently, so nothing is shared.
                        if (base64.contains(",")) {
                            String filePath = App.getApplication()
                                    .getExternalCacheDir()
                                    .getPath() + File.separator + System.currentTimeMillis() + ".jpeg";
                            Base64FileUtils.decodeBase64ToFile(base64.split(",")[1], filePath);
                            ShareHelper.shareImageFile(App.getApplication(), new File(filePath));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public String getRegistrationID() {
        // Returned synchronously to the page, like getChannel.
        return PushUtils.getRegistrationId();
    }

    @JavascriptInterface
    public String getUpdateData() {
        // Returns whatever upgrade response UpdateUtils currently holds; this call does not start
        // a check.
        return UpdateUtils.getUpgradeResponseJson();
    }

    @JavascriptInterface
    public void checkUpdate() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // checkUpdate runs on the UI thread with null as its second argument, and nothing is
        // reported back to JavaScript from here.
        activity.runOnUiThread(() -> {
            try {
                UpdateUtils.checkUpdate(App.getApplication(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
