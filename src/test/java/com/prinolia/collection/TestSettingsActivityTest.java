/*
 * Exercises the labels and buttons of TestSettingsActivity. The labels show the push registration
 * id and the channel. Share sends a text through a chooser and records an analytics event, env
 * opens the environment switcher, and reload opens the typed url as the main page. Calendar adds
 * one event with one reminder, and check-update asks a local update server and keeps its JSON
 * answer in UpdateUtils. Each test reads the activities it started from the application shadow's
 * queue.
 */
package com.prinolia.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProviderStub;
import com.galdetix.env.EnvSettingsActivity;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.update.UpdateRequest;
import com.prinolia.collection.util.PushUtils;
import com.prinolia.collection.util.UpdateUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class TestSettingsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, already taken
     * through create, start and resume.
     */
    private final TestSettingsActivity activity = Robolectric.buildActivity(TestSettingsActivity.class).setup().get();
    /**
     * Started activities are recorded on this application shadow, and each getNextStartedActivity
     * call takes the oldest one and removes it.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRegistrationIdAndChannel() {
        assertEquals("regId=" + PushUtils.getRegistrationId(), text(R.id.tv_push_regid));
        assertEquals("channel=official", text(R.id.tv_app_channel));
    }

    @Test
    public void shareButtonSharesTextAndCountsTheClick() {
        activity.findViewById(R.id.system_share).performClick();
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享一段文字~", share.getStringExtra(Intent.EXTRA_TEXT));
        // The click's event must be the most recent entry in MobclickAgent.events.
        assertEquals("test_click_system_share", MobclickAgent.events.get(MobclickAgent.events.size() - 1));
    }

    @Test
    public void envButtonOpensTheEnvironmentSwitcher() {
        activity.findViewById(R.id.env_switch).performClick();
        assertEquals(EnvSettingsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadOpensTheTypedUrl() {
        ((EditText) activity.findViewById(R.id.editText)).setText("https://typed.example/x");
        // Reload reads the url from the edit text at click time, so the url is typed first.
        activity.findViewById(R.id.reload).performClick();
        Intent next = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://typed.example/x", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isMain", false));
    }
    @Test
    public void calendarButtonAddsTheReminderOnceAllowed() {
        // Registers CalendarProviderStub under the com.android.calendar authority that
        // CalendarContract URIs use. Without a provider there, ContentResolver.query would return
        // null.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        // Both calendar permissions are granted up front, so the click inserts at once instead of
        // asking.
        app.grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity.findViewById(R.id.calendar_remind).performClick();
        // try-with-resources closes both cursors even when an assertion fails.
        try (Cursor events = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
             Cursor reminders = activity.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("\u54c7title", events.getString(events.getColumnIndexOrThrow(CalendarContract.Events.TITLE)));
            assertEquals(1, reminders.getCount());
            reminders.moveToFirst();
            // The single reminder row holds 4 in its MINUTES column.
            assertEquals(4, reminders.getInt(reminders.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES)));
        }
    }

    @Test
    public void checkUpdateButtonAsksTheUpdateServiceAndKeepsItsAnswer() throws Exception {
        // A new folder per test, so the server offers only this package.
        File packages = tmp.newFolder();
        Files.write(new File(packages, "2_2.0.0.apk").toPath(), new byte[]{1, 2, 3});
        UpdateServer server = new UpdateServer(packages);
        try {
            UpdateRequest.setServerUrl("http://127.0.0.1:" + server.start(0));
            // The server url and UpgradeManager are set before the click, so the check that the
            // button starts goes to the local server.
            UpgradeManager.init(RuntimeEnvironment.getApplication(), false,
                    new UpgradeConfig.UpgradeConfigBuilder().setAppkey("key").build());
            activity.findViewById(R.id.check_update).performClick();
            assertTrue(MobclickAgent.events.contains("test_click_check_update"));
            // The answer arrives on another thread. The loop waits up to 10 s, sleeping 20 ms and
            // draining the main looper between checks, until the kept JSON is no longer empty.
            long end = System.currentTimeMillis() + 10000;
            while (UpdateUtils.getUpgradeResponseJson().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The version from the package file name must appear in the kept JSON.
            assertTrue(UpdateUtils.getUpgradeResponseJson().contains("2.0.0"));
        } finally {
            server.stop();
            // Clears the kept answer so later tests start with none.
            UpdateUtils.setUpgradeResponse(null);
        }
    }
}
