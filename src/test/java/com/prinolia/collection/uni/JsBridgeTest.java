/*
 * Calls JsBridge methods directly on the bridge that a WebViewActivity registers. It checks their
 * effects in the calendar provider, on external storage, in started share intents, in toasts and
 * dialogs, and in the script evaluated back into the page. setUp resets process state, registers
 * CalendarProviderStub and grants calendar and storage permissions before building the activity,
 * so each test starts with an empty calendar and a bridge that does not need to ask. Download
 * tests use a loopback HttpServer held in a field so that tearDown can stop it.
 */
package com.prinolia.collection.uni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.android.providers.calendar.CalendarProviderStub;
import com.prinolia.collection.ProcessStart;
import com.prinolia.collection.R;
import com.prinolia.collection.ShareHelper;
import com.prinolia.collection.WebViewActivity;
import com.prinolia.collection.common.DownloadDialog;
import com.prinolia.collection.util.CalendarUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

/** The bridge calls as the page's script makes them, on the JsBridge that WebViewActivity hands its web view. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Queried directly to count rows in the calendar provider's event and reminder tables.
     */
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");
    private Application app;
    private WebViewActivity activity;
    private WebView webView;
    private JsBridge bridge;
    /**
     * Set only by serve; it stays null in tests that start no server.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ProcessStart.run();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://page.example");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge");
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            // try-with-resources closes the cursor once its rows are counted.
            return cursor.getCount();
        }
    }

    /**
     * Builds the one-item JSON array the bridge takes. The end time is a minute after the start,
     * and the reminder comes 5 minutes ahead. For example, remind("a", 1000) gives a startTime of
     * 1000 and an endTime of 61000.
     */
    private static String remind(String title, long start) {
        return "[{\"title\":\"" + title + "\",\"description\":\"d\",\"startTime\":" + start
                + ",\"endTime\":" + (start + 60000) + ",\"remindMinutes\":5}]";
    }

    @Test
    public void calendarRemindsAreAddedOnceDeletedByMatchAndRemovedAll() {
        // The counts show that the same title and times added twice yield one event but a second
        // reminder. Adding a twice and b once therefore gives 2 events and 3 reminders.
        bridge.addCalendarEventRemind(remind("a", 1000));
        bridge.addCalendarEventRemind(remind("a", 1000));
        bridge.addCalendarEventRemind(remind("b", 5000000));
        assertEquals(2, count(EVENTS));
        assertEquals(3, count(REMINDERS));

        // Deletion needs the title and start time to match. Start 2000 removes nothing, while
        // start 1000 removes the event for a together with both its reminders, leaving only the
        // event and reminder for b.
        bridge.deleteCalendarEventRemind(remind("a", 2000));
        assertEquals(2, count(EVENTS));
        bridge.deleteCalendarEventRemind(remind("a", 1000));
        assertEquals(1, count(EVENTS));
        assertEquals(1, count(REMINDERS));

        bridge.removeAllCalendarEventRemind();
        assertEquals(0, count(EVENTS));
        assertEquals(0, count(REMINDERS));
        // getTimeMillis lands on whole minutes, so its result divides by 60000 with no remainder.
        assertEquals(0, CalendarUtils.getTimeMillis(2026, 12, 15, 9, 30) % 60000);
    }

    @Test
    public void calendarWaitsForThePermission() {
        // With only WRITE_CALENDAR taken away, the add must wait and leave the calendar empty.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        bridge.addCalendarEventRemind(remind("a", 1000));
        assertEquals(0, count(EVENTS));
    }

    /** Calls the bridge as the WebView does, on its own JavaScript thread, then runs what it posted to the UI thread. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // join waits for the call to return before draining, so everything it posted is queued
        // when the looper idles.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitToast() throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 s, draining the main looper so that a toast
        // posted from a worker thread gets shown. It stops early once any toast exists and returns
        // silently on timeout.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Serves body under path with the given status; returns its url. */
    private String serve(String path, int status, byte[] body) throws IOException {
        // Port 0 lets the system pick a free loopback port, and the second 0 asks for the default
        // backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The declared length always equals the body length, including for error statuses.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The url uses the port actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadFileSavesIntoTheNamedFolder() throws Exception {
        // 5000 bytes with a nonzero last byte, so a truncated file would differ from the body.
        byte[] body = new byte[5000];
        body[4999] = 7;
        String url = serve("/f.bin", 200, body);
        onBridgeThread(() -> bridge.downloadFile(url, "dl", "f.bin"));
        // shown (the download may already have closed it)
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        awaitToast();
        // The file is saved under the external storage root, in the folder and under the name
        // passed to the call.
        File file = new File(Environment.getExternalStorageDirectory(), "dl/f.bin");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The dialog is dismissed once the download ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadFailureToastsAndCloses() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails and the failure toast
        // must appear.
        bridge.downloadFile("http://127.0.0.1:1/none", "dl", "none.bin");
        awaitToast();
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resetting the toasts makes awaitToast wait for a new toast instead of returning on the
        // old one.
        ShadowToast.reset();
        // A 404 status counts as a failure and must leave no file behind.
        bridge.downloadFile(serve("/gone.bin", 404, "not found".getBytes()), "dl", "gone.bin");
        awaitToast();
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "dl/gone.bin").exists());
    }

    @Test
    public void saveBase64FileWritesOnlyInsideTheFolder() throws Exception {
        // The data-URL prefix is dropped and the rest is decoded, so the file must hold the bytes
        // 1, 2, 3.
        onBridgeThread(() -> bridge.saveBase64File("data:image/png;base64,AQID", "saved", "a.png"));
        File file = new File(Environment.getExternalStorageDirectory(), "saved/a.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A name that steps out of the folder with ../ must write nothing outside it and show the
        // failure toast rather than the success one.
        onBridgeThread(() -> bridge.saveBase64File("data:image/png;base64,AQID", "saved", "../b.png"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "b.png").exists());
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    private Intent sharedIntent() {
        // Each share starts a chooser that wraps the send intent. Taking it from the queue here
        // means the next share is read next.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void systemShareSendsTextAndBase64Images() throws Exception {
        bridge.systemShare("{\"shareType\":1,\"shareText\":\"hi\"}");
        assertEquals("hi", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        bridge.systemShare("{\"shareType\":3,\"base64\":\"data:image/jpeg;base64,AQID\"}");
        Intent image = sharedIntent();
        assertEquals("image/*", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // Reading through the content resolver proves the URI resolves to the decoded bytes, which
        // relies on the providers that ProcessStart attached.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void shareFilesSendsOneOrSeveralFilesAsContentUris() throws Exception {
        File a = new File(app.getExternalCacheDir(), "a.txt");
        File b = new File(app.getExternalCacheDir(), "b.txt");
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        ShareHelper.shareFiles(app, List.of(a));
        Intent one = sharedIntent();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("content", ((Uri) one.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        ShareHelper.shareFiles(app, List.of(a, b));
        Intent several = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals("*/*", several.getType());
        List<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(uris.get(1))) {
            assertArrayEquals(new byte[]{2}, in.readAllBytes());
        }
    }

    private String answer() {
        // The bridge posts its answer to the main thread, so the looper is drained before the last
        // script evaluated in the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void oneKeyLoginCallsAnswerThePageCallback() {
        bridge.oneKeyEnvCheck("onEnv");
        // Each answer calls the named page function with a JSON object that holds a code and a
        // msg.
        assertEquals("javascript:onEnv({\"code\":\"ENV_OK\",\"msg\":\"environment available\"})", answer());
        bridge.getOneKeyLoginMaskPhone("onPhone");
        assertTrue(answer(), answer().startsWith("javascript:onPhone({\"code\":\"NO_GATEWAY\""));
        bridge.getOneKeyLoginToken("onToken");
        assertTrue(answer(), answer().startsWith("javascript:onToken({\"code\":\"NO_GATEWAY\""));
    }

    @Test
    public void maskPhoneWithoutSimAnswersTheEnvironmentFailure() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With the SIM marked absent, the mask-phone call must answer NO_SIM instead of
        // NO_GATEWAY.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        bridge.getOneKeyLoginMaskPhone("onPhone");
        assertTrue(answer(), answer().startsWith("javascript:onPhone({\"code\":\"NO_SIM\""));
    }
}
