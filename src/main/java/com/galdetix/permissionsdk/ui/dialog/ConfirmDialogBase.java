/*
 * Package-private intermediate base that adds only a public no-argument constructor to
 * ConfirmDialog.
 */
package com.galdetix.permissionsdk.ui.dialog;

/**
 * 确认框中间基类，{@link #getNegativeButton()}点击后将自动关闭弹窗
 */
abstract class ConfirmDialogBase extends ConfirmDialog {
    public ConfirmDialogBase() {
    }
}
