/*
 * String keys for locally stored values, plus functionKey for building per-function keys.
 * PermissionStatistics.initFromSettings reads SHOW_PERMISSION_GUIDE_KEY through
 * PermissionSwitchStore.
 */
package permission;

/**
 * 本地化存储变量key
 */
public class PreferenceKeys {

    /**
     * 是否首次展示
     * Key = is_first_show
     */
    public static final String IS_FIRST_SHOW_KEY = "is_first_show";

    /**
     * 是否展示隐私协议弹窗
     * Key = show_privacy_agreement_key
     */
    public static final String SHOW_PRIVACY_AGREEMENT_KEY = "show_privacy_agreement_key";

    /**
     * 是否展示权限引导
     * Key = show_permission_guide_key
     */
    public static final String SHOW_PERMISSION_GUIDE_KEY = "show_permission_guide_key";

    /**
     * 请求之后是否展示结果
     * Key = show_result_after_request_key
     */
    public static final String SHOW_RESULT_AFTER_REQUEST_KEY = "show_result_after_request_key";

    /**
     * 请求权限次数
     * Key = request_permission_count_key
     */
    public static final String REQUEST_PERMISSION_COUNT_KEY = "request_permission_count_key";

    /**
     * 权限弹窗首次展示
     */
    public static final String PERMISSION_DIALOG_FIRST_SHOW_KEY = "permission_dialog_first_show_key";
    /**
     * Stored under its own key, separate from PERMISSION_DIALOG_FIRST_SHOW_KEY, so setting one of
     * these flags does not touch the other.
     */
    public static final String PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY = "permission_dialog_from_setting_first_show_key";

    /**
     * 框架是否需要重载权限数据
     */
    public static final String NEED_RELOAD_DATA_KEY = "sp_need_reload_data";

    /**
     * 框架当前版本号
     */
    public static final String SDK_VERSION_KEY = "sp_sdk_version_key";

    /**
     * 功能对应的Key
     *
     * @param sign: 标识
     * @return String
     */
    public static String functionKey(String sign) {
        // Prefixes the sign as given: "camera" gives "function_camera" and null gives
        // "function_null" through string concatenation, so distinct signs map to distinct keys.
        return "function_" + sign;
    }
}
