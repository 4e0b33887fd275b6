/*
 * Builds rounded solid-colour button backgrounds for dialogs and converts dp to pixels with the
 * display density. createBackground uses dp2px for both the corner radius and the negative
 * button's stroke.
 */
package permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 弹窗按钮背景与尺寸换算
 */
public class ViewDrawableUtils {
    private static final int DEFAULT_RADIUS_DP = 20;

    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * 纯色圆角背景，option为圆角(dp，0取默认)，negative按钮加灰色描边
     */
    public static Drawable createBackground(Context context, int color, int option, boolean negative) {
        if (context == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(context, option > 0 ? option : DEFAULT_RADIUS_DP));
        if (negative) {
            // The negative button gets a one-dp stroke in a fixed light grey.
            drawable.setStroke(dpToPx(context, 1), Color.parseColor("#FFCCCCCC"));
        }
        return drawable;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 20 dp at density 2.625 is 52.5,
        // which becomes 53.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
