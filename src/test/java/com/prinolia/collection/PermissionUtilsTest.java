package com.prinolia.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.galdetix.permissionsdk.ui.dialog.ConfirmDialog;
import com.prinolia.collection.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSettingsActivity activity = Robolectric.buildActivity(TestSettingsActivity.class).setup().get();
    private int granted;

    private ShadowActivity.PermissionsRequest requestVideo() {
        PermissionUtils.requestPermission(activity, () -> granted++, 1048580);
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void answer(ShadowActivity.PermissionsRequest request, int... results) {
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConfirmDialog dialog(String tag) {
        return (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void grantedRunsTheActionAtOnceOrAfterTheAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        requestVideo();
        assertEquals(1, granted);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = requestVideo();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(1, granted);
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, granted);
    }

    @Test
    public void denialShowsTheWarningDialog() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        ShadowActivity.PermissionsRequest request = requestVideo();
        assertArrayEquals(VIDEO, request.requestedPermissions);
        assertEquals(20000, request.requestCode);
        answer(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        assertEquals(0, granted);
        assertNull(dialog("PmsSettingDialog"));
        dialog("PmsWarningDialog").getPositiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("PmsWarningDialog"));
    }

    @Test
    public void permanentDenialLeadsToTheAppSettings() {
        answer(requestVideo(), PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals(0, granted);
        assertNull(dialog("PmsWarningDialog"));
        ConfirmDialog setting = dialog("PmsSettingDialog");
        assertNotNull(setting);

        setting.getPositiveButton().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }
}
