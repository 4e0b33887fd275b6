/*
 * Applies the settings to the given WebView and ignores a null view.
 */
package com.prinolia.collection;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** The web view settings the app's pages need. */
public class WebViewConfig {

    public static void setup(WebView webView, boolean debug) {
        if (webView == null) {
            return;
        }
        // This call is static, so it affects every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(debug);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an https page load some http content, such as images, as a
        // typical browser does.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
