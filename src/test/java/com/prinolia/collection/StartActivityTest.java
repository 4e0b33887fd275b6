/*
 * Covers the launch screen's consent flow. On first launch a privacy dialog appears. Agreeing
 * stores consent, initialises UMConfigure, opens WebViewActivity as the main page and finishes.
 * Closing the dialog leads to a warning dialog whose negative button finishes with nothing opened,
 * and stored consent skips the dialogs entirely. One test also runs a local update server to check
 * that the home page reached after first consent starts the install-for-update screen.
 */
package com.prinolia.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.permissionsdk.ui.dialog.ConfirmDialog;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.UpdateRequest;
import com.prinolia.collection.util.PrivacyAgreementUtils;
import com.prinolia.collection.util.UpdateUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Consent and UMConfigure.inited are static and would carry over from an earlier test, so
     * resetting them makes every test a first launch.
     */
    @Before
    public void noConsent() {
        PrivacyAgreementUtils.setPrivacyAgreed(false);
        UMConfigure.inited = false;
    }

    private static StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drains posted work so that the dialog fragment transaction has committed before the test
        // looks it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ConfirmDialog dialog(StartActivity activity, String tag) {
        // Returns null when no fragment with that tag is attached, which is how the tests tell
        // which dialog is showing.
        return (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensHomePage(StartActivity activity) {
        // getNextStartedActivity removes the intent it returns, so this helper consumes the home
        // page intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://meta.app.example", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isMain", false));
        assertTrue(activity.isFinishing());
        // Consent must be stored whichever button led here.
        assertTrue(PrivacyAgreementUtils.isPrivacyAgreed());
    }

    @Test
    public void firstLaunchAgreeStoresConsentAndOpensHomePage() {
        StartActivity activity = launch();
        ConfirmDialog privacy = dialog(activity, "PmsPrivacyDialog");
        assertNotNull(privacy);
        assertFalse(activity.isFinishing());

        // Nothing is initialised while the privacy dialog is still waiting for an answer.
        assertFalse(UMConfigure.inited);

        click(privacy.getPositiveButton());
        assertOpensHomePage(activity);
        assertTrue(UMConfigure.inited);
    }

    @Test
    public void homePageAfterFirstConsentShowsTheUpdateDialog() throws Exception {
        // Fresh providers and cleared update state, so an update check from an earlier test does
        // not decide this one.
        ProcessStart.run();
        // This is the one package file in the folder that the local UpdateServer serves.
        Files.write(new File(tmp.getRoot(), "2_2.0.0.apk").toPath(), new byte[]{2});
        UpdateServer server = new UpdateServer(tmp.getRoot());
        // start(0) returns the port actually bound, which becomes the server url.
        UpdateRequest.setServerUrl("http://127.0.0.1:" + server.start(0));
        try {
            ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
            click(dialog(start.get(), "PmsPrivacyDialog").getPositiveButton());
            // Pauses the launch screen before the home page is created, then stops and destroys
            // it, in the order a device would.
            start.pause();
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(WebViewActivity.class, home).setup();
            start.stop().destroy();
            Intent next = null;
            // The update check runs on another thread against a real socket. The loop polls up to
            // 200 times at 25 ms each, about 5 s, and drains the main looper on every pass until
            // some activity has started.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(DialogAppInstallForUpdateActivity.class.getName(), next.getComponent().getClassName());
            // The install screen must carry a type extra of 3; the default of 0 would mean the
            // extra is missing.
            assertEquals(3, next.getIntExtra("type", 0));
        } finally {
            server.stop();
            // Clears the kept update answer, even after a failure, so later tests start with none.
            UpdateUtils.setUpgradeResponse(null);
        }
    }

    @Test
    public void closeThenDisagreeFinishesWithoutHomePage() {
        StartActivity activity = launch();
        // Closing the first dialog does not exit; it leads to the warning dialog.
        click(dialog(activity, "PmsPrivacyDialog").getNegativeButton());
        ConfirmDialog warning = dialog(activity, "PmsPrivacyWarningDialog");
        assertNotNull(warning);

        click(warning.getNegativeButton());
        assertTrue(activity.isFinishing());
        // Nothing was started and consent was not stored, and the first dialog is gone as well.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(PrivacyAgreementUtils.isPrivacyAgreed());
        assertNull(dialog(activity, "PmsPrivacyDialog"));
    }

    @Test
    public void closeThenAgreeOpensHomePage() {
        StartActivity activity = launch();
        click(dialog(activity, "PmsPrivacyDialog").getNegativeButton());
        click(dialog(activity, "PmsPrivacyWarningDialog").getPositiveButton());
        assertOpensHomePage(activity);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        StartActivity activity = launch();
        List<ClickableSpan> spans = new ArrayList<>();
        // Gathers the ClickableSpans of the first TextView in the dialog that has any, then clicks
        // each one with that view, as a real tap would.
        TextView text = findLinks(dialog(activity, "PmsPrivacyDialog").getView(), spans);
        for (ClickableSpan span : spans) {
            span.onClick(text);
        }
        List<String> urls = new ArrayList<>();
        Intent next;
        // Drains every started intent, since each link starts its own activity and their order is
        // not checked.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            urls.add(next.getStringExtra("url"));
        }
        assertTrue(urls.contains("https://cdn.app.example/agreement/p_16/agree_97.html"));
        assertTrue(urls.contains("https://cdn.app.example/agreement/p_16/agree_98.html"));
        // Opening a link leaves the launch screen running.
        assertFalse(activity.isFinishing());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose Spanned text holds
     * at least one ClickableSpan, adding only that view's spans. It returns null when no such view
     * exists, including for a null root, because instanceof is false for null.
     */
    private static TextView findLinks(View view, List<ClickableSpan> spans) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] found = text.getSpans(0, text.length(), ClickableSpan.class);
            if (found.length > 0) {
                spans.addAll(java.util.Arrays.asList(found));
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findLinks(((ViewGroup) view).getChildAt(i), spans);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void laterLaunchOpensHomePageAtOnce() {
        // With consent stored before launch, no dialog appears and the home page opens at once.
        PrivacyAgreementUtils.setPrivacyAgreed(true);
        StartActivity activity = launch();
        assertNull(dialog(activity, "PmsPrivacyDialog"));
        assertOpensHomePage(activity);
    }
}
