/*
 * Handlers for the events that UniMPEventDispatcher routes: checking for an app update, opening
 * the system share sheet, and opening a URL in WebViewActivity. Each handler catches its own
 * exceptions and then always reports CODE_SUCCESS through UniCallbackHelper, so the caller sees
 * 200 even when parsing or the action failed.
 */
package com.prinolia.collection.uni;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinolia.collection.App;
import com.prinolia.collection.ShareHelper;
import com.prinolia.collection.WebViewActivity;
import com.prinolia.collection.util.Base64FileUtils;
import com.prinolia.collection.util.UpdateUtils;

import java.io.File;

public class UniActions {
    public static void handleCheckUpdate(Object data, JsCallbackProxy callback) {
        try {
            UpdateUtils.checkUpdate(App.getApplication(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UniCallbackHelper.invokeWithCode(callback, UniCallbackHelper.CODE_SUCCESS);
    }

    public static void handleSystemShare(Object data, JsCallbackProxy callback) {
        try {
            // data must render as a JSON object string, and null data throws on toString and is
            // caught. The share types follow JsBridge.systemShare: 1 is text, 2 is a file path,
            // and 3 is a base64 image saved to the external cache as <millis>.jpeg.
            JSONObject shareJson = JSON.parseObject(data.toString());
            int shareType = shareJson.getInteger("shareType");
            if (shareType == 1) {
                String shareText = shareJson.getString("shareText");
                ShareHelper.shareText(App.getApplication(), shareText);
            } else if (shareType == 2) {
                String filePath = shareJson.getString("filePath");
                ShareHelper.shareImageFile(App.getApplication(), new File(filePath));
            } else if (shareType == 3) {
                String base64 = shareJson.getString("base64");
                if (!TextUtils.isEmpty(base64)) {
                    String filePath = App.getApplication()
                            .getExternalCacheDir()
                            .getPath() + File.separator + System.currentTimeMillis() + ".jpeg";
                    // Base64 text without a comma throws ArrayIndexOutOfBoundsException here; the
                    // catch below absorbs it and success is still reported.
                    Base64FileUtils.decodeBase64ToFile(base64.split(",")[1], filePath);
                    ShareHelper.shareImageFile(App.getApplication(), new File(filePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UniCallbackHelper.invokeWithCode(callback, UniCallbackHelper.CODE_SUCCESS);
    }

    public static void handleOpenWebView(Object data, JsCallbackProxy callback) {
        try {
            JSONObject json = JSON.parseObject(data.toString());
            String url = json.getString("url");
            // Starts the activity from the application context; a missing url field is passed on
            // as null.
            WebViewActivity.start(App.getApplication(),url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UniCallbackHelper.invokeWithCode(callback, UniCallbackHelper.CODE_SUCCESS);
    }
}
