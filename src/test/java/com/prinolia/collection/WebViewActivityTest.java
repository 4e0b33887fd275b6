/*
 * Opens WebViewActivity with a url and an isMain flag, then checks its behaviour through
 * Robolectric's ShadowWebView. The checks cover loading and retry after an error, and back
 * handling that walks history and needs a second press to exit on the main page. They also cover
 * app links handed to ACTION_VIEW, script calls, the JsBridge interface, and the file chooser
 * sheet with its gallery, camera and cancel choices. The chooser tests first call ProcessStart.run
 * so that content URIs for picked files resolve against this test's folders.
 */
package com.prinolia.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prinolia.collection.uni.JsBridge;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds the activity through setup and drains the main looper, so work posted during
     * creation, such as the first load, has run before this returns.
     */
    static WebViewActivity open(String url, boolean isMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("isMain", isMain);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ShadowWebView web(WebViewActivity activity) {
        // Looks up the web view on every call. Its shadow records loads, reloads, back calls,
        // evaluated scripts and the registered clients and interfaces.
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void loadsItsUrlAndRetriesAfterAnError() {
        WebViewActivity activity = open("https://page.example/a", false);
        ShadowWebView web = web(activity);
        assertEquals("https://page.example/a", web.getLastLoadedUrl());
        View retry = activity.findViewById(R.id.vg_retry);
        assertEquals(View.GONE, retry.getVisibility());

        // Reporting an error through the four-argument onReceivedError, as the engine would, must
        // reveal the retry group.
        web.getWebViewClient().onReceivedError(activity.findViewById(R.id.web_view), -2, "offline", "https://page.example/a");
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry hides the group again and reloads exactly once.
        activity.findViewById(R.id.tv_retry).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void backGoesBackInHistoryThenExitsOnSecondPress() {
        WebViewActivity activity = open("https://home.example/", true);
        // The shadow does not track real history, so canGoBack is set by hand for each case.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());

        web(activity).setCanGoBack(false);
        // With no history on the main page, the first press only shows a toast and keeps the
        // activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出永恒大陆！", ShadowToast.getTextOfLatestToast());
        // A second press straight after the first finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnotherPageClosesAtOnce() {
        WebViewActivity activity = open("https://page.example/b", false);
        // A page opened with isMain false and no history closes on the first back press.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinksLeaveByActionView() {
        WebViewActivity activity = open("https://page.example/c", false);
        WebView view = activity.findViewById(R.id.web_view);
        // Returning true means the WebView does not load the url itself. Instead, the activity
        // starts an ACTION_VIEW intent whose data is the same string.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("weixin://wap/pay?x=1", next.getDataString());
        // An https url returns false and stays in the web view.
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "https://page.example/d"));
    }

    @Test
    public void callJsMethodRunsScriptInThePage() {
        WebViewActivity activity = open("https://page.example/e", false);
        // The script is posted to the main thread, so the looper is drained before reading it. The
        // recorded string carries a javascript: prefix.
        activity.callJsMethod("cb({\"a\":1})");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb({\"a\":1})", web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeAnswersAppQueriesAndOpensScreens() {
        WebViewActivity activity = open("https://page.example/f", false);
        // This is the object registered under the name JsBridge, the name that page scripts call
        // it by.
        JsBridge bridge = (JsBridge) web(activity).getJavascriptInterface("JsBridge");
        assertEquals("official", bridge.getChannel());
        assertEquals(RuntimeEnvironment.getApplication().getExternalCacheDir().getPath(), bridge.getExternalCacheDir());
        // Returns an empty string while no update answer is kept.
        assertEquals("", bridge.getUpdateData());

        bridge.openTestSettings();
        assertEquals(TestSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // closePage finishes the hosting activity.
        bridge.closePage();
        assertTrue(activity.isFinishing());
    }
    /**
     * Minimal FileChooserParams whose only meaningful value is the single accept type. The other
     * members return plain defaults, and createIntent returns null.
     */
    static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void chooserHandsThePickedFileToThePageOrNullOnCancel() throws Exception {
        ProcessStart.run();
        WebViewActivity activity = open("https://page.example/g", false);
        WebView view = activity.findViewById(R.id.web_view);
        Application app = RuntimeEnvironment.getApplication();
        // READ_EXTERNAL_STORAGE is granted up front, so choosing the gallery starts the pick at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Uri[]> results = new ArrayList<>();
        // results::add serves as the ValueCallback, and each chooser session must call it exactly
        // once.
        web(activity).getWebChromeClient().onShowFileChooser(view, results::add, accepting("image/*"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.open_gallery).performClick();
        assertFalse(sheet.isShowing());
        // The gallery choice starts ACTION_PICK for a result, and receiveResult below replies as a
        // returning activity would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getExternalCacheDir(), "picked.jpg");
        // The file must exist with content, because its bytes are later read back through the URI
        // handed to the page.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, results.size());
        assertEquals("picked.jpg", results.get(0)[0].getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(results.get(0)[0])) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // A second session after the first has completed. Cancel must still answer, and with null
        // rather than an empty array.
        web(activity).getWebChromeClient().onShowFileChooser(view, results::add, accepting("*/*"));
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertNull(results.get(1));
    }

    @Test
    public void chooserAnswersNullWhenThePickedOrCapturedFileCannotBeRead() throws Exception {
        ProcessStart.run();
        WebViewActivity activity = open("https://page.example/h", false);
        WebView view = activity.findViewById(R.id.web_view);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        List<Uri[]> results = new ArrayList<>();
        // Both the gallery and the camera routes get an OK result that points at a file that does
        // not exist, and each must answer null.
        for (int id : new int[]{R.id.open_gallery, R.id.open_camera}) {
            web(activity).getWebChromeClient().onShowFileChooser(view, results::add, accepting("image/*"));
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/missing.jpg"))));
        }
        assertEquals(Arrays.asList(null, null), results);
    }
}
