/*
 * Sends upgrade events to the statistics SDK, but only while the upgrade config has its statistics
 * switch on. trackAction copies the caller's params, then adds type and any test id set by
 * trackTestId. It sends the result under the event name prefixed with upgrade_.
 */
package statistics;

import android.content.Context;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级组件的统计：统计开关打开时交给统计SDK
 */
public class EventTracker {
    private static String testId;

    private static boolean enabled() {
        return UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().isuMengStatisticsSwitch();
    }

    public static void trackTestId(String id) {
        testId = id;
    }

    public static void trackEvent(Context context, String eventId) {
        if (enabled()) {
            // A null context falls back to the common library's context.
            MobclickAgent.onEvent(context != null ? context : CommonUtil.getContext(), eventId, null);
        }
    }

    /**
     * @param action 事件名
     * @param type   事件类型，放入参数"type"
     */
    public static void trackAction(Context context, String action, String type, Map<String, String> params) {
        if (enabled()) {
            // The params are copied so the caller's map is not changed; type and testId overwrite
            // keys of the same name.
            HashMap<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            map.put("type", type);
            if (testId != null) {
                map.put("testId", testId);
            }
            MobclickAgent.onEvent(context != null ? context : CommonUtil.getContext(), "upgrade_" + action, map);
        }
    }
}
