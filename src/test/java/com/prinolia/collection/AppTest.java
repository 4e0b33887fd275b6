/*
 * Checks that starting the application always prepares its analytics SDKs but initialises them
 * only once privacy consent is stored. It calls onCreate twice on the same Robolectric
 * application, without and then with consent, and reads the static flags that the SDK classes
 * expose.
 */
package com.prinolia.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinolia.collection.util.PrivacyAgreementUtils;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startPreparesTheSdksAndInitialisesThemOnlyWithConsent() {
        App app = (App) RuntimeEnvironment.getApplication();
        // These static flags outlive earlier tests in the same class loader, so they are cleared
        // first. Otherwise the first half could pass on state that a previous run left behind.
        WlbStatistic.initContext = null;
        UMConfigure.inited = false;
        app.onCreate();
        assertSame(app, App.getApplication());
        assertEquals("official", WlbConfigure.mainChannel);
        assertTrue(UMConfigure.preInited);
        assertFalse(PrivacyAgreementUtils.isPrivacyAgreed());
        assertNull(WlbStatistic.initContext);
        assertFalse(UMConfigure.inited);

        // The second onCreate runs on the same instance, now with consent stored, and must
        // complete the full initialisation that the first call held back.
        PrivacyAgreementUtils.setPrivacyAgreed(true);
        app.onCreate();
        assertSame(app, WlbStatistic.initContext);
        assertTrue(UMConfigure.inited);
    }
}
