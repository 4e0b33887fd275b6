/*
 * Checks that ClickThrottleListener passes the first click to the wrapped listener, drops a second
 * click that follows at once, and lets a click through again after a wait.
 */
package click;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleListenerTest {
    private int clicks;

    @Test
    public void dropsClicksWithin800Ms() throws InterruptedException {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new ClickThrottleListener(v -> clicks++));

        view.performClick();
        view.performClick();
        assertEquals(1, clicks);

        // 850 ms exceeds the 800 ms window named by the test, leaving a 50 ms margin for the third
        // click to count.
        Thread.sleep(850);
        view.performClick();
        assertEquals(2, clicks);
    }
}
