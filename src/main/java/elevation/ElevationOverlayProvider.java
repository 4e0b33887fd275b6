/*
 * Computes colours for elevation overlays, where a tint whose strength grows with the logarithm of
 * the elevation in dp is layered over a background colour. The context constructor reads the
 * overlay switch and the overlay, accent and surface colours from theme attributes, defaulting to
 * false and 0, and also reads the display density. compositeOverlay always applies the tint. The
 * overlayIfEnabled family applies it only when the provider is enabled and the colour is the
 * surface colour. The ForView variants first add the view's parent elevation.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ViewUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** @noinspection ALL */
public class ElevationOverlayProvider {
    private static final float LOG_SLOPE = 4.5F;
    private static final float LOG_OFFSET = 2.0F;
    /**
     * Math.round(5.1000000000000005) is 5, which is the alpha (out of 255) used for the accent
     * layer.
     */
    private static final int ACCENT_ALPHA = (int) Math.round(5.1000000000000005);
    private final boolean enabled;
    private final int overlayColor;
    private final int accentColor;
    private final int surfaceColor;
    /**
     * Pixels per dp. Elevation arguments are divided by it, so they are taken in pixels.
     */
    private final float displayDensity;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(
                com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean enabled,
            @ColorInt int overlayColor,
            @ColorInt int accentColor,
            @ColorInt int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    /**
     * Ignores the alpha of color, so a half-transparent copy of an opaque surface colour still
     * matches.
     */
    private boolean isSurfaceColor(@ColorInt int color) {
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    /**
     * Example: elevation 8 at density 2 is 4 dp. ln(5) ≈ 1.609, so the fraction is (4.5 × 1.609 +
     * 2) / 100 ≈ 0.0924 and the alpha is round(23.57) = 24.
     */
    public int alphaForElevation(float elevation) {
        return Math.round(overlayFraction(elevation) * 255.0F);
    }

    public float overlayFraction(float elevation) {
        // A non-positive density or elevation means no overlay, so the result is 0 rather than a
        // division by zero or a negative dp value.
        if (displayDensity <= 0 || elevation <= 0) return 0.0f;

        // logarithmic curve over the elevation in dp, capped at 1
        return Math.min((LOG_SLOPE * (float) Math.log1p(elevation / displayDensity) + LOG_OFFSET) / 100, 1f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
        float overlayAlphaFraction = overlayFraction(elevation);
        // The background is made opaque before layering and its own alpha is put back at the end,
        // so the overlay changes only the colour channels.
        int backgroundAlpha = Color.alpha(backgroundColor);
        int backgroundWithOverlay =
                MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), overlayColor, overlayAlphaFraction);

        // The accent is added at alpha ACCENT_ALPHA only when some overlay was applied and an
        // accent colour is set.
        if (overlayAlphaFraction > 0 && accentColor != Color.TRANSPARENT) {
            backgroundWithOverlay =
                    MaterialColors.layer(
                            backgroundWithOverlay,
                            ColorUtils.setAlphaComponent(accentColor, ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(backgroundWithOverlay, backgroundAlpha);
    }

    @ColorInt
    public int compositeOverlayForView(
            @ColorInt int backgroundColor, float elevation, @NonNull View view) {
        return compositeOverlay(backgroundColor, elevation + getViewElevation(view));
    }

    @ColorInt
    public int overlayIfEnabled(@ColorInt int backgroundColor, float elevation) {
        // Colours other than the surface colour are returned as given, and so is every colour
        // while the provider is disabled.
        return (enabled && isSurfaceColor(backgroundColor))
                ? compositeOverlay(backgroundColor, elevation)
                : backgroundColor;
    }

    @ColorInt
    public int overlayIfEnabledForView(
            @ColorInt int backgroundColor, float elevation, @NonNull View view) {
        return overlayIfEnabled(backgroundColor, elevation + getViewElevation(view));
    }

    @ColorInt
    public int surfaceOverlayColor(float elevation) {
        return overlayIfEnabled(surfaceColor, elevation);
    }

    @ColorInt
    public int surfaceOverlayColorForView(float elevation, @NonNull View view) {
        return surfaceOverlayColor(elevation + getViewElevation(view));
    }

    public float getViewElevation(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getOverlayColor() {
        return overlayColor;
    }

    @ColorInt
    public int getSurfaceColor() {
        return surfaceColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
