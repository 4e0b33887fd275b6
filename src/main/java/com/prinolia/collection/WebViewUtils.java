/*
 * Runs a script string in a WebView, through evaluateJavascript from Android 7 on and loadUrl
 * before that; a null view or empty script does nothing.
 */
package com.prinolia.collection;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewUtils {
    public static void executeScript(WebView webView, String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl(script);
            }
        }
    }
}
