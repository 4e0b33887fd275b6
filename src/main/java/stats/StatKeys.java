/*
 * String keys for statistics events. ONLINE_EVENT and STATE_ONLINE hold the same value "online",
 * so equality checks cannot tell them apart.
 */
package stats;

/** @noinspection ALL */
public class StatKeys {
    public static final String STAT_STEP_1 = "st1";
    public static final String STAT_STEP_2 = "st2";
    public static final String STAT_STEP_3 = "st3";

    public static final String ONLINE_EVENT = "online";
    public static final String STATE_ONLINE = "online";
    /**
     * 自定义事件添加前缀：#custom#
     */
    public static final String CUSTOM_EVENT_PREFIX = "#custom#";
    public static final String ONE_KEY_EVENT = "one_key";

}
