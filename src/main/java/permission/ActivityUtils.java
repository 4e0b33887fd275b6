/*
 * One check that callers can run before showing UI on an activity.
 */
package permission;

import android.app.Activity;

public class ActivityUtils {
    /** True while the activity can still show a dialog: it exists and is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
