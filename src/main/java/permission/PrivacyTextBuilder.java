/*
 * Turns a string resource, or configured text, into a SpannableStringBuilder in which the privacy
 * policy, user agreement and teenager protection names are clickable ProtocolSpans. The text is
 * formatted with the app name from getAppName, and each placeholder is filled in turn with one
 * agreement name. The first occurrence of each name then gets a span in the highlight colour.
 */
package permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.dialog.ProtocolSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialog.PrivacyDialogConfig;

public class PrivacyTextBuilder {
    /**
     * Default placeholder token. config.message replaces it when config.title and config.message
     * are both non-empty.
     */
    private static final String PLACEHOLDER = "#HOLDER#";

    private static final String PRIVACY_POLICY_TITLE = "《示例隐私政策》";
    private static final String USER_AGREEMENT_TITLE = "《用户协议》";
    private static final String TEENAGER_PROTECTION_TITLE = "《青少年信息保护协议》";

    /**
     * 获取应用名称
     *
     * @param context Context
     * @return String
     */
    public static String getAppName(Context context) {
        // Returns null for a null context or an empty package name. A failed lookup is caught and
        // printed, and null is returned.
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        String name = null;
        if (TextUtils.isEmpty(packageName)) {
            return name;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            name = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 构建隐私协议文案
     *
     * @param context        Context
     * @param resId          整段文案
     * @param config         配置
     * @param confirmListener 监听隐私协议点击动作
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, int resId,
                                                          PrivacyDialogConfig config,
                                                          OnConfirmClickListener confirmListener) {
        // A null context gives an empty builder.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (context == null) {
            return builder;
        }
        //只有InnerPrivacyCallback能接收协议点击
        InnerPrivacyCallback privacyCallback = null;
        // Any other listener type, or null, leaves the spans with a null callback.
        if (confirmListener instanceof InnerPrivacyCallback) {
            privacyCallback = (InnerPrivacyCallback) confirmListener;
        }

        try {
            // The app name, which may be null, fills up to three format arguments in the resource
            // string.
            String appName = getAppName(context);

            /*默认内容*/
            //整段文案
            String contentText = context.getString(resId, appName, appName, appName);
            //隐私政策
            String privacyPolicy = PRIVACY_POLICY_TITLE;
            //用户协议
            String userAgreement = USER_AGREEMENT_TITLE;
            //青少年保护信息
            String teenagerProtection = TEENAGER_PROTECTION_TITLE;
            //占位符
            String holder = PLACEHOLDER;
            //高亮颜色
            int highlightColor = Color.parseColor("#3097FD");

            /*配置参数*/
            if (config != null) {
                //替换整段文案和占位符
                if (!TextUtils.isEmpty(config.title)
                        && !TextUtils.isEmpty(config.message)) {
                    // config.title becomes the whole text and config.message the placeholder to
                    // search for, so both are needed. With only one of them set, the resource text
                    // and #HOLDER# stay.
                    contentText = config.title;
                    holder = config.message;
                }
                //高亮颜色
                if (config.highlightColor != 0) {
                    // 0 means unset, so the default #3097FD stays. As a result, fully transparent
                    // black cannot be chosen.
                    highlightColor = config.highlightColor;
                }
                //隐私政策文案
                if (!TextUtils.isEmpty(config.privacyPolicyName)) {
                    privacyPolicy = config.privacyPolicyName;
                }
                //用户协议文案
                if (!TextUtils.isEmpty(config.userAgreementName)) {
                    userAgreement = config.userAgreementName;
                }
                //青少年信息保护协议
                if (!TextUtils.isEmpty(config.teenagerProtectionName)) {
                    teenagerProtection = config.teenagerProtectionName;
                }
            }

            /*隐私政策*/
            if (contentText.indexOf(holder) != -1) {
                // Placeholders are filled in order: first the privacy policy, then the user
                // agreement, then teenager protection. holder and the names are taken literally.
                contentText = contentText.replaceFirst(Pattern.quote(holder), Matcher.quoteReplacement(privacyPolicy));
            }
            // indexOf finds the first occurrence, so if the name already appears earlier in the
            // text, the span goes there. With no placeholder and no such text, it is -1 and no
            // span is set. Example: title "See #H# and #H#.", message "#H#" and names "Privacy"
            // and "Terms" give "See Privacy and Terms.", with privacyIndex 4 and
            // userAgreementIndex 16.
            int privacyIndex = contentText.indexOf(privacyPolicy);

            /*用户协议*/
            if (contentText.indexOf(holder) != -1) {
                // replaceFirst edits text only from the next remaining placeholder onward, so an
                // index found before that point keeps its position.
                contentText = contentText.replaceFirst(Pattern.quote(holder), Matcher.quoteReplacement(userAgreement));
            }
            int userAgreementIndex = contentText.indexOf(userAgreement);

            /*青少年保护协议*/
            if (contentText.indexOf(holder) != -1) {
                contentText = contentText.replaceFirst(Pattern.quote(holder), Matcher.quoteReplacement(teenagerProtection));
            }
            // In that example no placeholder is left and the default teenager name is absent, so
            // this is -1.
            int teenagerProtectionIndex = contentText.indexOf(teenagerProtection);

            builder.append(contentText);
            if (privacyIndex != -1) {
                // Each span covers [index, index + name length), for example [4, 11) for
                // "Privacy". SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                // the link.
                builder.setSpan(
                        new ProtocolSpan(ProtocolSpan.LINK_PRIVACY, highlightColor, privacyCallback), privacyIndex,
                        privacyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (userAgreementIndex != -1) {
                builder.setSpan(
                        new ProtocolSpan(ProtocolSpan.LINK_USER, highlightColor, privacyCallback), userAgreementIndex,
                        userAgreementIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (teenagerProtectionIndex != -1) {
                builder.setSpan(
                        new ProtocolSpan(ProtocolSpan.LINK_TEENAGER, highlightColor, privacyCallback), teenagerProtectionIndex,
                        teenagerProtectionIndex + teenagerProtection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Failures such as a missing resId are only printed. The builder is returned as built
            // so far: empty if the failure came before append, otherwise holding the text with the
            // spans set before the failure.
            e.printStackTrace();
        }
        return builder;
    }

}
