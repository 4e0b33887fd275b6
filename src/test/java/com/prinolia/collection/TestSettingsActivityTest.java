package com.prinolia.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.env.EnvSettingsActivity;
import com.prinolia.collection.util.PushUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TestSettingsActivityTest {
    private final TestSettingsActivity activity = Robolectric.buildActivity(TestSettingsActivity.class).setup().get();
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
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享一段文字~", share.getStringExtra(Intent.EXTRA_TEXT));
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
        activity.findViewById(R.id.reload).performClick();
        Intent next = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://typed.example/x", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isMain", false));
    }
}
