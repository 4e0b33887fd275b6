/*
 * Runs the upgrade flow end to end against a local UpdateServer serving a packages folder: a
 * check, the update dialog activity, download or patch, MD5 check, channel writing and the install
 * intent. setUp puts a small zip and its update log into that folder, points UpdateRequest at the
 * server's port and runs the process-wide setup. Each test then steers the flow by changing files
 * in the folder, the network type or stored values. Results are awaited by polling with waitFor,
 * which idles the main looper between checks, while every started activity is collected into
 * started.
 */
package com.jaltetor.upgradecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.update.ApkInstaller;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.UpdateRequest;
import com.prinolia.collection.ProcessStart;
import com.prinolia.collection.util.UpdateUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import reader.ChannelReader;
import updateserver.UpdateServer;

/**
 * The upgrade flow as UpdateUtils runs it, against the update service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> calls = new ArrayList<>();
    /**
     * Accumulates started intents, because the shadow application hands each one out only once.
     */
    private final List<Intent> started = new ArrayList<>();
    private Application app;
    private File packages;
    private File newApk;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packages = tmp.newFolder("packages");
        // The answers below report user version "2.0.0" and this file's size for this package.
        newApk = zip(new File(packages, "2_2.0.0.apk"), "version two");
        // The text in 2.txt is what the dialog is expected to show as its content.
        Files.write(new File(packages, "2.txt").toPath(), "Faster start".getBytes(StandardCharsets.UTF_8));
        server = new UpdateServer(packages);
        UpdateRequest.setServerUrl("http://127.0.0.1:" + server.start(0));
        ProcessStart.run();
        UpdateUtils.init();
        // Wi-Fi by default, so a confirm downloads at once; one test switches to mobile to get the
        // question first.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        // The upgrade callback is registered through static methods, so it is cleared here to keep
        // the next test's recorder separate.
        CallBackHelper.unregisterUpgradeCallback();
    }

    @Test
    public void manualCheckShowsDialogWithVersionAndLog() throws Exception {
        DialogAppInstallForUpdateActivity dialog = checkAndShowDialog(true);
        // The first started activity has type 1; built from its intent, it finishes at once, while
        // the type 3 dialog shows version and log.
        assertEquals(1, started.get(0).getIntExtra("type", 0));
        assertTrue(Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, started.get(0)).setup().get().isFinishing());
        assertEquals(app.getString(R.string.update2345_update_title_text, "2.0.0"), text(dialog, com.jaltetor.upgradeui.R.id.upgrade_ui_title));
        assertEquals("Faster start", text(dialog, com.jaltetor.upgradeui.R.id.upgrade_ui_content));
        assertTrue(calls.contains("onUpdateDialogShow"));
        assertTrue(MobclickAgent.events.contains("upgrade_dialogshow"));
    }

    @Test
    public void noUpdateToastsAlreadyLatest() throws Exception {
        // With no package on the server, a manual check ends in onErrorUpgrade with the
        // already-latest toast and no type 3 dialog.
        newApk.delete();
        UpgradeManager.checkUpdate(app, true, recorder(), null);
        waitFor(() -> calls.contains("onErrorUpgrade"));
        assertEquals(app.getString(R.string.update2345_version_is_recent), ShadowToast.getTextOfLatestToast());
        assertFalse(drainStarted().stream().anyMatch(type(3)));
    }

    @Test
    public void onlyCheckAnswersWithoutUi() throws Exception {
        List<UpgradeResponse> answers = new ArrayList<>();
        UpgradeManager.onlyCheckUpdate(app, new ICheckUpdateCallback() {
            public void onSuccess(int code) {
            }

            public void onResponse(UpgradeResponse response) {
                answers.add(response);
            }

            public void onError(int errorCode, String msg) {
            }
        });
        waitFor(() -> !answers.isEmpty());
        assertEquals("2.0.0", answers.get(0).getUser_version());
        // filesize is a decimal string equal to the package's byte length.
        assertEquals(newApk.length(), Long.parseLong(answers.get(0).getFilesize()));
        // No activity starts at all: this check only answers and leaves any UI to the caller.
        assertTrue(drainStarted().isEmpty());
    }

    @Test
    public void confirmOnWifiDownloadsChecksMd5WritesChannelAndInstalls() throws Exception {
        checkAndShowDialog(true).findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        // On Wi-Fi the confirm click leads straight to the type 2 activity and the download, with
        // no question first.
        waitForStart(type(2));
        assertInstallerStartedWithChannel();
        assertTrue(calls.contains("onFinishUpgrade"));
    }

    @Test
    public void offWifiAsksFirstThenDownloads() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        checkAndShowDialog(true).findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        // Off Wi-Fi the type 4 question comes first, and no type 2 activity starts until it is
        // answered.
        Intent notWifi = waitForStart(type(4));
        assertFalse(started.stream().anyMatch(type(2)));
        Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, notWifi).setup().get()
                .findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        assertInstallerStartedWithChannel();
        // The recorder appends the single argument, so this entry is onWifiDialogDismiss called
        // with true.
        assertTrue(calls.contains("onWifiDialogDismisstrue"));
    }

    @Test
    public void backOnNotWifiDialogWithoutAnswerEndsTheUpgrade() {
        // No check runs here, so the recorder is registered directly and only the dialog's own
        // callback is recorded.
        CallBackHelper.setUpgradeCallback(recorder());
        Intent notWifi = new Intent(app, DialogAppInstallForUpdateActivity.class).putExtra("type", 4);
        DialogAppInstallForUpdateActivity dialog = Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, notWifi).setup().get();
        // Back without an answer finishes the dialog and reports false.
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        assertTrue(calls.contains("onWifiDialogDismissfalse"));
    }

    @Test
    public void installerGrantsThePackageOnlyToAppsThatOpenIt() throws Exception {
        IntentFilter any = new IntentFilter(Intent.ACTION_VIEW);
        any.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter apk = new IntentFilter(any);
        apk.addDataScheme("content");
        apk.addDataType("application/vnd.android.package-archive");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // com.viewer's filter accepts any VIEW intent, while com.installer's accepts only content
        // URIs of the package type; only com.installer is expected to receive a grant.
        for (ComponentName handler : new ComponentName[]{new ComponentName("com.viewer", "com.viewer.View"), new ComponentName("com.installer", "com.installer.Install")}) {
            pm.addActivityIfNotPresent(handler);
            pm.addIntentFilterForActivity(handler, handler.getPackageName().equals("com.viewer") ? any : apk);
        }
        List<String> granted = new ArrayList<>();
        // Records the target package in place of a real grant.
        Context context = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                granted.add(toPackage);
            }
        };
        // Copies the package into the same upgrade folder the flow downloads to, then installs it
        // with an empty response.
        File ready = new File(upgradeDir(), "ready.apk");
        ready.getParentFile().mkdirs();
        Files.copy(newApk.toPath(), ready.toPath());
        ApkInstaller.installApk(context, ready, new UnityUpdateResponse());
        assertEquals(List.of("com.installer"), granted);
    }

    @Test
    public void failedDownloadOpensErrorPageAndRetryDownloads() throws Exception {
        DialogAppInstallForUpdateActivity dialog = checkAndShowDialog(true);
        File moved = new File(tmp.getRoot(), "moved.apk");
        // Moving the package away makes the download fail; it is moved back before the retry so
        // that the retry succeeds.
        assertTrue(newApk.renameTo(moved));
        dialog.findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        Intent error = waitForStart(i -> ErrorPageActivity.class.getName().equals(i.getComponent().getClassName()));
        assertEquals(3, error.getIntExtra("from", 0));
        assertTrue(moved.renameTo(newApk));
        Robolectric.buildActivity(ErrorPageActivity.class, error).setup().get().findViewById(R.id.tv_retry).performClick();
        assertInstallerStartedWithChannel();
    }

    @Test
    public void diffIsPatchedOntoInstalledApk() throws Exception {
        // A zip set as the app's sourceDir is the installed base; the merged file then carries the
        // channel, and no file named after the full package's MD5 appears.
        File installed = zip(new File(packages, "1.apk"), "version one");
        app.getApplicationInfo().sourceDir = installed.getAbsolutePath();
        checkAndShowDialog(true).findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        waitForStart(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        File merged = new File(upgradeDir(), "official-upgrade_base.apk");
        assertEquals("official", ChannelReader.readChannel(merged));
        assertFalse(new File(upgradeDir(), MD5.getFileMd5(newApk) + ".apk").exists());
    }

    @Test
    public void downloadedPackageInstallsWithoutTraffic() throws Exception {
        // A file already in the folder, stored in SPUtil under the new package's MD5, counts as
        // downloaded, so the confirm button offers the zero traffic upgrade.
        File ready = new File(upgradeDir(), "ready.apk");
        ready.getParentFile().mkdirs();
        Files.copy(newApk.toPath(), ready.toPath());
        SPUtil.setValue(MD5.getFileMd5(newApk), ready.getAbsolutePath());
        DialogAppInstallForUpdateActivity dialog = checkAndShowDialog(true);
        assertEquals(app.getString(R.string.update2345_zero_traffic_upgrade), text(dialog, com.jaltetor.upgradeui.R.id.upgrade_ui_confirm));
        // Deleting the server copy shows that the install needs no download.
        newApk.delete();
        dialog.findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_confirm).performClick();
        Intent install = waitForStart(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertNotNull(install.getData());
        assertFalse(started.stream().anyMatch(type(2)));
    }

    @Test
    public void ignoredVersionKeepsPassiveCheckQuiet() throws Exception {
        // Ignoring the version in a passive dialog keeps the next passive check from showing it,
        // though that check still ends with onFinishUpgrade.
        checkAndShowDialog(false).findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_ignore).performClick();
        calls.clear();
        started.clear();
        UpgradeManager.checkUpdate(app, false, recorder(), null);
        waitFor(() -> calls.contains("onFinishUpgrade"));
        assertFalse(drainStarted().stream().anyMatch(type(3)));
    }

    @Test
    public void noticeLimitFromTheAnswerStopsTheSecondPassiveDialog() throws Exception {
        // 2.json adds notice_type 2 and notice_num "1" to the server's answer, so the first
        // passive dialog uses up the limit.
        Files.write(new File(packages, "2.json").toPath(), "{\"notice_type\":2,\"notice_num\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        checkAndShowDialog(false);
        calls.clear();
        started.clear();
        UpgradeManager.checkUpdate(app, false, recorder(), null);
        waitFor(() -> calls.contains("onFinishUpgrade"));
        assertFalse(drainStarted().stream().anyMatch(type(3)));
    }

    private DialogAppInstallForUpdateActivity checkAndShowDialog(boolean manual) throws Exception {
        UpgradeManager.checkUpdate(app, manual, recorder(), null);
        return Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, waitForStart(type(3))).setup().get();
    }

    private void assertInstallerStartedWithChannel() throws Exception {
        Intent install = waitForStart(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The written file is named "official-" plus the package MD5, and SPUtil maps that MD5 to
        // its path for a later zero traffic install.
        File written = new File(upgradeDir(), "official-" + MD5.getFileMd5(newApk) + ".apk");
        assertEquals("official", ChannelReader.readChannel(written));
        assertEquals(written.getAbsolutePath(), SPUtil.getValue(MD5.getFileMd5(newApk), ""));
        // The install intent's content URI must serve exactly the bytes of the file written with
        // the channel.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(written.toPath()), in.readAllBytes());
        }
    }

    private File upgradeDir() {
        return new File(app.getFilesDir(), "upgrade");
    }

    private IUpgradeCallback recorder() {
        return (IUpgradeCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IUpgradeCallback.class},
                (proxy, method, args) -> {
                    // Each call is recorded as the method name followed by its single argument, if
                    // it has exactly one, so onWifiDialogDismiss(true) becomes
                    // onWifiDialogDismisstrue.
                    calls.add(method.getName() + (args != null && args.length == 1 ? String.valueOf(args[0]) : ""));
                    return null;
                });
    }

    private static Predicate<Intent> type(int type) {
        // Intents without a component, such as the install VIEW intent, never match.
        return i -> DialogAppInstallForUpdateActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())
                && i.getIntExtra("type", 0) == type;
    }

    private List<Intent> drainStarted() {
        Intent intent;
        // Moves every pending started intent into started, so later filters also see earlier
        // starts.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        return started;
    }

    private Intent waitForStart(Predicate<Intent> predicate) throws InterruptedException {
        waitFor(() -> drainStarted().stream().anyMatch(predicate));
        // get() cannot fail here, since waitFor has already asserted that a match exists.
        return started.stream().filter(predicate).findFirst().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds; the looper is idled each round so posted
        // callbacks run, and the final assert fails if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected active network of the given type, which decides between downloading at once
        // and asking first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A one-entry zip holding the given text, so each version has different bytes and so a
     * different MD5.
     */
    static File zip(File file, String content) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("classes.txt"));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
