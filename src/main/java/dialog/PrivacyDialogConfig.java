/*
 * Plain holder of the privacy dialog's settings as public mutable fields, extending ButtonConfig.
 * PrivacyTextBuilder reads title, message, highlightColor and the three agreement names from it: a
 * non-empty name replaces the default link text, and a zero highlightColor keeps the default
 * colour.
 */
package dialog;

import model.FunctionDescription;
import model.PermissionDescription;

import com.galdetix.permissionsdk.ui.dialog.ConfirmDialog;

import java.util.List;

/**
 * 隐私协议弹窗配置
 **/
public class PrivacyDialogConfig extends ButtonConfig {

    /** 整段文案，与message同时非空时替换默认文案 */
    public String title;
    /** 整段文案中的占位符 */
    public String message;
    /** 提示信息 */
    public String noteText;
    /** 高亮颜色 */
    public int highlightColor;
    /** 确定按钮文字 */
    public String confirmText;
    /** 取消按钮文字 */
    public String cancelText;
    /** 隐私政策名称 */
    public String privacyPolicyName;
    /** 用户协议名称 */
    public String userAgreementName;
    /** 青少年保护协议名称 */
    public String teenagerProtectionName;

    /** 是否可以点击 */
    public boolean clickable;
    /** 弹窗样式类型 */
    public int layoutStyle;
    /** 主题色，0为默认 */
    public int themeColor;
    /** 隐私政策页面地址 */
    public String privacyUrl;
    /** 用户协议页面地址 */
    public String agreementUrl;
    /** 补充说明 */
    public String supplementText;

    /**
     * 所授权的权限/功能
     */
    public List<FunctionDescription> permissionInfos;
    /**
     * 权限项
     */
    public List<PermissionDescription> permissionItems;
    /** 弹窗 */
    public ConfirmDialog dialog;

    /**
     * Leaves every field at its Java default: null for texts, lists and the dialog, 0 for colours
     * and style, and false for clickable.
     */
    public PrivacyDialogConfig() {

    }
}
