/*
 * Builds per-package log tags. initTagPrefix caches a prefix in the shared static tagPrefix,
 * prefixedTag joins that prefix to a tag, and getSystemLogTag looks up a property named "log.tag."
 * plus the result.
 */
package logtag;

import android.content.Context;
import android.text.TextUtils;

import support.ContextUtils;
import support.PropertyUtils;

public class LogTagUtils {
    public static final String LOG_TAG_PREFIX = "log.tag.";
    public static String tagPrefix;

    /**
     * 拼接前缀与tag，任一为空时返回空串
     */
    public static String prefixedTag(String tag) {
        // Also returns empty before initTagPrefix has set a prefix.
        if (TextUtils.isEmpty(tagPrefix) || TextUtils.isEmpty(tag)) {
            return "";
        }
        return tagPrefix + "." + tag;
    }

    /**
     * 获取tag前缀并将'.'替换为'_'，
     * 之后缓存到内存中，以便复用
     *
     * @param context Context
     */
    public static void initTagPrefix(Context context) {
        String packageName = ContextUtils.getName(context);
        if (!TextUtils.isEmpty(packageName)) {
            // For example, "com.demo.app" becomes "com_demo_app". An empty name leaves any earlier
            // prefix in place.
            tagPrefix = packageName.replace(".", "_");
        }
    }

    /**
     * 获取日志系统输出日志需要的tag
     *
     * @param tag : log tag
     * @return : String
     */
    public static String getSystemLogTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        return PropertyUtils.get(LOG_TAG_PREFIX + prefixedTag(tag), "");
    }
}
