/*
 * Checks the event names sent to the statistics SDK for permission dialogs. A name has a
 * launch-type prefix taken from the stored guide flag, a '#'-joined action, the permission's short
 * name and optional extras. It also covers the cases that send nothing.
 */
package permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;

import com.statistic2345.WlbStatistic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionStatisticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PermissionSwitchStore.init(context);
        // The recorded events are a static list shared by all tests, so it is emptied first.
        WlbStatistic.events.clear();
    }

    @Test
    public void eventNamesFollowLaunchTypeAndStoredGuideFlag() {
        PermissionStatistics.initFromSettings();
        PermissionStatistics.reportShow(context, Manifest.permission.CAMERA, "warning_dialog", 0, "scan");
        // The prefix is first_launch until the guide flag is stored as false and settings are read
        // again, then normal_launch.
        PermissionSwitchStore.putBoolean(PreferenceKeys.SHOW_PERMISSION_GUIDE_KEY, false);
        PermissionStatistics.initFromSettings();
        // An empty source and a null extra are left out of the name.
        PermissionStatistics.reportGranted(context, "", Manifest.permission.CAMERA, 0, null);
        // Denial names start with runtime, and the source's leading '#' is not doubled.
        PermissionStatistics.reportDenied(context, "#warning_dialog", Manifest.permission.CAMERA, 1, "scan");
        PermissionStatistics.reportClickEvent(context, "privacy_dialog", "#close");

        assertEquals(List.of("first_launch#warning_dialog#show#CAMERA",
                "normal_launch#granted#CAMERA",
                "runtime#denied#CAMERA#warning_dialog#scan",
                "privacy_dialog#close#click"), WlbStatistic.events);
    }

    @Test
    public void ignoredLocationEventsAndMissingContextSendNothing() {
        // A location denial without an extra, a location show with an empty extra and a null
        // context all send no event.
        PermissionStatistics.reportDenied(context, "", Manifest.permission.ACCESS_FINE_LOCATION, 1, null);
        PermissionStatistics.reportShow(context, Manifest.permission.ACCESS_COARSE_LOCATION, "setting_dialog", 1, "");
        PermissionStatistics.reportShowEvent(null, "privacy_dialog");
        assertEquals(List.of(), WlbStatistic.events);

        // The same location denial is sent once it carries an extra such as map.
        PermissionStatistics.reportDenied(context, "", Manifest.permission.ACCESS_FINE_LOCATION, 1, "map");
        assertEquals(List.of("runtime#denied#ACCESS_FINE_LOCATION#map"), WlbStatistic.events);
    }
}
