/*
 * Checks that tags get the package name, with dots turned into underscores, as a prefix, and that
 * the log.tag system property for that prefixed tag is read back.
 */
package logtag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LogTagUtilsTest {
    @Test
    public void prefixesTagsWithTheAppNameAndReadsTheSystemLogTag() {
        LogTagUtils.initTagPrefix(RuntimeEnvironment.getApplication());
        assertEquals("com_prinolia_collection.Net", LogTagUtils.prefixedTag("Net"));

        ShadowSystemProperties.override("log.tag.com_prinolia_collection.Net", "VERBOSE");
        assertEquals("VERBOSE", LogTagUtils.getSystemLogTag("Net"));
        // An unset property comes back as an empty string, not null.
        assertEquals("", LogTagUtils.getSystemLogTag("Other"));
    }
}
