/*
 * Drives PermissionDialogHelper's privacy, tab, warning and setting dialogs in a Robolectric
 * FragmentActivity. It checks their texts, the callbacks they fire, the consent and switch values
 * they store, and the statistics events they log. Both listener interfaces append to one calls
 * list, so each test can assert which callbacks fired and in what order. Dialogs are found by
 * fragment tag only after the main looper is drained, so that posted fragment transactions have
 * run before the lookup.
 */
package com.galdetix.epermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.ProtocolSpan;
import com.statistic2345.WlbStatistic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dialog.PrivacyDialogConfig;
import model.FunctionDescription;
import model.PermissionInfo;
import permission.PermissionSwitchStore;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogHelperTest {
    private FragmentActivity activity;
    /**
     * Shared by both listeners below; tests compare it with a whole list, so an unexpected extra
     * callback fails the assertion.
     */
    private final List<String> calls = new ArrayList<>();

    private final OnPrivacyCallback privacyCallback = new OnPrivacyCallback() {
        public void onAgreeClick() { calls.add("agree"); }
        public void onDisagreeClick() { calls.add("disagree"); }
        public void onError() { calls.add("error"); }
        public void onPrivacyPolicyClick() { calls.add("privacy"); }
        public void onUserProtocolClick() { calls.add("protocol"); }
        public void onTeenagerProtocolClick() { calls.add("teenager"); }
        public void onPrivacyAndProtocolAgreed() { calls.add("agreed"); }
    };

    private final OnConfirmClickListener confirmListener = new OnConfirmClickListener() {
        public void onPositiveClick(View v) { calls.add("positive"); }
        public void onNegativeClick(View v) { calls.add("negative"); }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be added to
        // its fragment manager.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionSwitchStore.init(activity);
        // The event list is static, so it is cleared here to keep an earlier test's events out of
        // the contains checks.
        WlbStatistic.events.clear();
    }

    /**
     * Returns null once a dismissed dialog's removal has run; the tests use this to check that a
     * dialog closed.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        // requireView throws when the fragment has no view, so these helpers only suit dialogs
        // that are currently shown.
        return dialog(tag).requireView().findViewById(id);
    }

    private String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        // Idling after the click lets dismissals and any dialog shown in response take effect
        // before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyAgreeStoresConsentAndCallsBack() {
        // With a null config, the default content text is still expected to contain "Collection".
        PermissionDialogHelper.showPrivacyDialog(activity, null, privacyCallback);
        assertTrue(dialog("PmsPrivacyDialog").getDialog().isShowing());
        assertTrue(text("PmsPrivacyDialog", R.id.pms_privacy_content_tv).contains("Collection"));

        click("PmsPrivacyDialog", R.id.pms_positive_btn);

        assertTrue(PrivacyState.isPrivacyAgreed());
        // The positive button fires agree and then agreed; the list comparison pins both and their
        // order.
        assertEquals(List.of("agree", "agreed"), calls);
        assertNull(dialog("PmsPrivacyDialog"));
        assertTrue(WlbStatistic.events.containsAll(List.of("privacy_dialog#show",
                "privacy_dialog#known#click", "privacy_dialog#agree")));
    }

    @Test
    public void closeOpensWarningWhoseDisagreeClosesBothWithoutConsent() {
        PermissionDialogHelper.showPrivacyDialog(activity, new PrivacyConfig(), privacyCallback);
        // The close icon does not end the flow; it opens a warning dialog on top, and only the
        // warning's negative button closes both.
        click("PmsPrivacyDialog", R.id.pms_close_iv);
        assertTrue(dialog("PmsPrivacyWarningDialog").getDialog().isShowing());

        click("PmsPrivacyWarningDialog", R.id.pms_negative_btn);

        assertNull(dialog("PmsPrivacyDialog"));
        assertNull(dialog("PmsPrivacyWarningDialog"));
        assertFalse(PrivacyState.isPrivacyAgreed());
        // Disagreeing fires only disagree: no agreed callback, and no consent stored.
        assertEquals(List.of("disagree"), calls);
    }

    @Test
    public void agreementLinkCallsItsCallback() {
        PermissionDialogHelper.showPrivacyDialog(activity, null, privacyCallback);
        TextView content = (TextView) view("PmsPrivacyDialog", R.id.pms_privacy_content_tv);
        Spanned text = (Spanned) content.getText();
        ProtocolSpan[] spans = text.getSpans(0, text.length(), ProtocolSpan.class);
        // Exactly three link spans; index 1 is expected to fire the user protocol callback, so
        // reordering the links breaks this test.
        assertEquals(3, spans.length);

        // Calling onClick on the span directly skips touch dispatch and exercises only the span's
        // own handling.
        spans[1].onClick(content);

        assertEquals(List.of("protocol"), calls);
        assertTrue(WlbStatistic.events.contains("privacy_dialog#protocol#click"));
    }

    @Test
    public void tabDialogShowsFunctionPageAndStoresSwitch() {
        // A single function description with defaultChecked true, so the function page holds one
        // switch that starts checked.
        FunctionDescription push = new FunctionDescription();
        push.key = "push";
        push.name = "Push";
        push.defaultChecked = true;
        PrivacyConfig config = new PrivacyConfig();
        config.privacyUIConfig = new PrivacyDialogConfig();
        config.privacyUIConfig.privacyUrl = "http://127.0.0.1/privacy";
        config.privacyUIConfig.agreementUrl = "http://127.0.0.1/agreement";
        config.privacyUIConfig.permissionInfos = Collections.singletonList(push);
        PermissionDialogHelper.showPrivacyTabDialog(activity, config, privacyCallback);

        ViewPager pager = (ViewPager) view("PmsPrivacyTabDialog", R.id.viewPager);
        // Three pages; clicking the function tab below is expected to select page index 2.
        assertEquals(3, pager.getAdapter().getCount());
        // The privacy tab starts selected and is expected in the opaque colour 0xFF3097FD.
        assertEquals(0xFF3097FD, ((TextView) view("PmsPrivacyTabDialog", R.id.privacyTab)).getCurrentTextColor());
        click("PmsPrivacyTabDialog", R.id.functionTab);
        assertEquals(2, pager.getCurrentItem());
        CheckBox box = pager.findViewById(R.id.functionSwitch);
        assertNotNull(box);
        assertTrue(box.isChecked());
        // Showing the page already stores the default true under "function_push", the key being
        // "function_" followed by the description's key.
        assertTrue(PermissionSwitchStore.readSwitch("function_push", false));

        box.setChecked(false);

        // Unchecking writes false at once; passing true as the default shows that a stored value
        // is being read.
        assertFalse(PermissionSwitchStore.getBoolean("function_push", true));
    }

    /**
     * A camera request tagged "scan"; both the short permission name and the tag appear in the
     * event name, as in runtime#warning_dialog#show#CAMERA#scan.
     */
    private static PermissionInfo camera() {
        PermissionInfo info = new PermissionInfo();
        info.permissions = new String[]{Manifest.permission.CAMERA};
        info.statisticsTag = "scan";
        return info;
    }

    @Test
    public void warningDialogTextsForFirstAndLaterPop() {
        // Pop count 1 gives the first-time title and texts; count 2 below switches to the later
        // texts under the same tag.
        PermissionDialogHelper.showWarningDialog(activity, 1, camera(), confirmListener);
        String tag = "PmsWarningDialog";
        assertEquals("相机权限", text(tag, R.id.pms_title_tv));
        assertEquals("Collection需要使用相机", text(tag, R.id.pms_warning_title_tv));
        assertEquals("用于拍摄照片，拒绝后将无法拍照。", text(tag, R.id.pms_warning_content_tv));
        assertTrue(WlbStatistic.events.contains("runtime#warning_dialog#show#CAMERA#scan"));
        click(tag, R.id.pms_runtime_warning_positive_btn);
        assertEquals(List.of("positive"), calls);

        // The second show reuses the tag PmsWarningDialog, so the lookup finds the new dialog; its
        // warning title is not checked.
        PermissionDialogHelper.showWarningDialog(activity, 2, camera(), confirmListener);
        assertEquals("权限说明", text(tag, R.id.pms_title_tv));
        assertEquals("相机权限未开启，拍照功能暂不可用。", text(tag, R.id.pms_warning_content_tv));
    }

    @Test
    public void settingDialogTextsAndButtonsForFirstAndLaterPop() {
        String tag = "PmsSettingDialog";
        // Pop count 1 shows both buttons, and the negative click calls back and dismisses the
        // dialog.
        PermissionDialogHelper.showSettingDialog(activity, 1, camera(), confirmListener);
        assertEquals("权限说明", text(tag, R.id.pms_title_tv));
        assertEquals("Collection需要相机权限", text(tag, R.id.pms_forever_reject_title_tv));
        assertEquals("立即设置", text(tag, R.id.pms_positive_btn));
        assertEquals(View.VISIBLE, view(tag, R.id.pms_negative_btn).getVisibility());
        click(tag, R.id.pms_negative_btn);
        assertEquals(List.of("negative"), calls);
        assertNull(dialog(tag));

        PermissionDialogHelper.showSettingDialog(activity, 2, camera(), confirmListener);
        assertEquals("相机权限已关闭", text(tag, R.id.pms_forever_reject_title_tv));
        assertEquals("如需拍照，请到设置中为Collection开启相机权限。", text(tag, R.id.pms_forever_reject_content_tv));
        assertEquals("去设置", text(tag, R.id.pms_positive_btn));
        // On a later pop the negative button is gone, so only the positive button is offered.
        assertEquals(View.GONE, view(tag, R.id.pms_negative_btn).getVisibility());
    }
}
