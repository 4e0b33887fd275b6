/*
 * Plain holder of a permission dialog's title, message, icon, background and dialog instance, kept
 * as public mutable fields on top of the ButtonConfig settings it extends.
 */
package dialog;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.ConfirmDialog;

/**
 * 权限弹窗配置
 **/
public class PermissionDialogConfig extends ButtonConfig {

    /** 弹窗标题 */
    public String dialogTitle;
    /** 标题 */
    public String title;
    /** 内容 */
    public String message;
    /** 图标 */
    public Drawable icon;
    /** 背景 */
    public Drawable background;
    /** 弹窗 */
    public ConfirmDialog dialog;

    public PermissionDialogConfig() {

    }
}
