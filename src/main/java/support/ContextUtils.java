/*
 * A null check around getPackageName for callers that may have no context.
 */
package support;

import android.content.Context;

public class ContextUtils {
    /** The app's package name, or "" without a context. */
    public static String getName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
