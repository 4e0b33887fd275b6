/*
 * Checks the overlay that lightens a dark surface colour with elevation: the fraction, its 0 to
 * 255 alpha and the blended colour at 8 px. It also checks that only the surface colour is
 * overlaid, and only when the provider is enabled.
 */
package elevation;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayProviderTest {
    private static final int SURFACE = Color.rgb(18, 18, 18);

    @Test
    public void overlaysTheSurfaceColourByElevationAndDensity() {
        ElevationOverlayProvider provider = new ElevationOverlayProvider(true, Color.WHITE, 0, SURFACE, 2f);
        // 8 px at density 2 is 4 dp: (4.5 * ln 5 + 2) / 100 of white over the surface.
        assertEquals(0.0924f, provider.overlayFraction(8f), 0.0005f);
        // 0.0924 × 255 ≈ 23.6, so the alpha is rounded rather than truncated.
        assertEquals(24, provider.alphaForElevation(8f));
        int overlaid = provider.surfaceOverlayColor(8f);
        // Each channel moves from 18 toward 255 by the fraction: 18 + 237 × 0.0924 ≈ 39.9, which
        // gives 40.
        assertEquals(Color.rgb(40, 40, 40), overlaid);
        assertEquals(SURFACE, provider.surfaceOverlayColor(0f));
    }

    @Test
    public void leavesOtherColoursAndDisabledOverlaysAlone() {
        ElevationOverlayProvider disabled = new ElevationOverlayProvider(false, Color.WHITE, 0, SURFACE, 2f);
        assertEquals(SURFACE, disabled.overlayIfEnabled(SURFACE, 8f));
        ElevationOverlayProvider enabled = new ElevationOverlayProvider(true, Color.WHITE, 0, SURFACE, 2f);
        assertEquals(Color.RED, enabled.overlayIfEnabled(Color.RED, 8f));
    }
}
