/*
 * Passes the key and default straight to SystemProperties.get, adding nothing of its own.
 */
package support;

import android.os.SystemProperties;

public class PropertyUtils {
    /** Reads an Android system property, {@code def} when it is not set. */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
