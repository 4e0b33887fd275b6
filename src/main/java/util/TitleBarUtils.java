/*
 * Keeps a title bar clear of the status bar by adding the window's top inset to its own top
 * padding whenever insets are applied.
 */
package util;

import android.view.View;
import android.view.WindowInsets;

public class TitleBarUtils {

    /**
     * Pads the title bar by the status bar's height when the window draws under the status bar.
     */
    public static void adjustTitleBar(View titleBar) {
        if (titleBar == null) {
            return;
        }
        // The original padding is captured once, so repeated inset passes add to it rather than
        // stacking. With 8 px padding and a 63 px inset, the top stays 71 px on every pass.
        final int top = titleBar.getPaddingTop();
        titleBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                view.setPadding(view.getPaddingLeft(), top + insets.getSystemWindowInsetTop(),
                        view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
        });
    }
}
