/*
 * Exercises DialogManager's choice whether to start the update dialog activity for checks that are
 * not manual. The rules covered are the pop white and black lists matched against the top
 * activity, and notice limits by type, number and rank. Each case calls DialogManager, then reads
 * the next started activity from the shadow application: "3" means the dialog opened and "" means
 * it was held back. UpgradeManager is initialised again whenever the lists change.
 */
package com.jaltetor.upgradecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.dialog.DialogManager;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * DialogManager's rules for passive checks: pop lists and notice limits.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialised without lists first; the plain Activity started next becomes the top
        // activity that the list entry "Activity" refers to.
        init(null, null);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void popListsGatePassiveDialogsOnTopActivity() {
        // In order: on the black list only, blocked; not on the white list, blocked; on both
        // lists, shown; black-listed but manual, shown.
        init(null, list("Activity"));
        assertEquals("", showIfAllowed(response(1, false)));
        init(list("OtherActivity"), null);
        assertEquals("", showIfAllowed(response(1, false)));
        init(list("Activity"), list("Activity"));
        assertEquals("3", showIfAllowed(response(1, false)));
        init(null, list("Activity"));
        assertEquals("3", showIfAllowed(response(1, true)));
    }

    @Test
    public void noticeLimitStopsNormalPassiveDialog() {
        UnityUpdateResponse response = response(1, false);
        // Notice type 2 with limit "2": the first two passive dispatches show, the third is held
        // back, and a manual check still shows.
        response.setNotice_type(2);
        response.setNotice_num("2");
        assertEquals("3", dispatch(response));
        assertEquals("3", dispatch(response));
        assertEquals("", dispatch(response));
        response.setFromManualCheck(true);
        assertEquals("3", dispatch(response));
    }

    @Test
    public void forcedDialogIgnoresLimitBelowCancelRank() {
        UnityUpdateResponse response = response(2, false);
        // With can_cancel_rank 2 and notice_rank 1, the limit of "1" is ignored and both
        // dispatches show; once the rank reaches 2, one more shows and the next is held back.
        response.setNotice_type(1);
        response.setNotice_num("1");
        response.setCan_cancel_rank(2);
        response.setNotice_rank(1);
        assertEquals("3", dispatch(response));
        assertEquals("3", dispatch(response));
        response.setNotice_rank(2);
        assertEquals("3", dispatch(response));
        assertEquals("", dispatch(response));
    }

    @Test
    public void closedDialogsCountForCloseLimit() {
        UnityUpdateResponse response = response(1, false);
        // Notice type 3 counts closes: the dialog is closed once through its cancel button, and
        // with a limit of "1" the next dispatch is held back.
        response.setNotice_type(3);
        response.setNotice_num("1");
        DialogManager.dispatchUpdate(app, response, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // disableBackKey defaults to true here, so the check passes only if the extra is present
        // and false.
        assertTrue(intent.getIntExtra("type", 0) == 3 && !intent.getBooleanExtra("disableBackKey", true));
        Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, intent).setup().get()
                .findViewById(com.jaltetor.upgradeui.R.id.upgrade_ui_cancel).performClick();
        assertEquals("", dispatch(response));
    }

    private void init(ArrayList<String> white, ArrayList<String> black) {
        UpgradeManager.init(app, false, new UpgradeConfig.UpgradeConfigBuilder().setPopWhiteList(white).setPopBlackList(black).build());
    }

    private static ArrayList<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    private static UnityUpdateResponse response(int level, boolean manual) {
        UnityUpdateResponse response = new UnityUpdateResponse();
        response.setUpdatetype("update");
        response.setUpdate_level(level);
        response.setVersion("2");
        response.setUser_version("2.0.0");
        response.setFromManualCheck(manual);
        return response;
    }

    private String showIfAllowed(UnityUpdateResponse response) {
        DialogManager.showIfTopActivityAllowed(app, response, 0);
        return startedType();
    }

    private String dispatch(UnityUpdateResponse response) {
        DialogManager.dispatchUpdate(app, response, 0);
        return startedType();
    }

    /** The type of the dialog activity started since the last call, or "" for none. */
    private String startedType() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A started activity with no type extra reads as "0", not "".
        return intent == null ? "" : String.valueOf(intent.getIntExtra("type", 0));
    }
}
