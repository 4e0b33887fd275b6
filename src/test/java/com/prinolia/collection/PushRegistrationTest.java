/*
 * Checks that initialising the app delivers a push registration id both to PushUtils and to the
 * receiver, which logs it exactly once under its tag.
 */
package com.prinolia.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinolia.collection.util.AppInitializer;
import com.prinolia.collection.util.PushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void registrationReachesTheReceiverAndPushUtils() {
        // The id is an empty string, not null, before AppInitializer runs.
        assertEquals("", PushUtils.getRegistrationId());
        AppInitializer.initApp();
        shadowOf(Looper.getMainLooper()).idle();
        String id = PushUtils.getRegistrationId();
        assertFalse(id.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("MyJPushReceiver").size());
        // The receiver's single log line is "s = " followed by the same id that PushUtils returns.
        assertEquals("s = " + id, ShadowLog.getLogsForTag("MyJPushReceiver").get(0).msg);
    }
}
