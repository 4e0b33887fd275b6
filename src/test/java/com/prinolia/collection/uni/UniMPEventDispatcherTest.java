/*
 * Drives the mini-program event dispatcher under Robolectric. Each known event must start the
 * matching activity and end with a JSON answer whose code is 200. An unknown event must be
 * answered 404 and start nothing.
 */
package com.prinolia.collection.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinolia.collection.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniMPEventDispatcherTest {
    /**
     * Collects every answer passed back through the callback, so the last element is always the
     * reply to the most recent dispatch.
     */
    private final List<Object> answers = new ArrayList<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private void dispatch(String event, String data) throws Exception {
        new UniMPEventDispatcher().dispatchEvent("__UNI__1", event, data, answers::add);
        // Only the newest answer is checked here, so the size check at the end is what proves each
        // dispatch added exactly one.
        assertEquals(200, ((JSONObject) answers.get(answers.size() - 1)).getInt("code"));
    }

    @Test
    public void routesEachEventAndAnswers200() throws Exception {
        dispatch("openWebView", "{\"url\":\"https://page.example/uni\"}");
        Intent web = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/uni", web.getStringExtra("url"));

        dispatch("openSystemShare", "{\"shareType\":1,\"shareText\":\"hello\"}");
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));

        // Gets null data and starts no activity; the test only needs its 200 answer.
        dispatch("checkAppUpdate", null);
        assertEquals(3, answers.size());
    }

    @Test
    public void unknownEventIsAnsweredNotFound() throws Exception {
        new UniMPEventDispatcher().dispatchEvent("__UNI__1", "other", "{}", answers::add);
        assertEquals(404, ((JSONObject) answers.get(0)).getInt("code"));
        // Null means the unknown event queued no activity launch.
        assertNull(app.getNextStartedActivity());
    }
}
