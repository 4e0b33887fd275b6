/*
 * Throttles a click callback: a click is forwarded only when more than 800 ms have passed since
 * the last forwarded click.
 */
package click;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnLimitClickListener;

/**
 * 控件连续防抖
 */
public class ClickThrottleListener implements View.OnClickListener {
    public static final int MIN_CLICK_INTERVAL = 800;//连续点击的最小时间间隔

    private long lastClickTime = 0;
    private OnLimitClickListener listener = null;

    /**
     * 构造函数
     */
    public ClickThrottleListener(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Time moves on only for forwarded clicks: for clicks at t, t+500 and t+801, the second is
        // dropped and the third passes, since 801 > 800.
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }
}
