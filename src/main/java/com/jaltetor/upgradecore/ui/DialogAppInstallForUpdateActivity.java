/*
 * Hosts one upgrade dialog inside an activity: onCreate reads the intent, picks the DialogListener
 * that matches its type and shows it. Clicks, back presses and destruction are then all forwarded
 * to that same dialog object. The dialog is created once and kept in a field, so every later
 * callback reaches the instance that was shown.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.dialog.DownloadingDialog;
import com.jaltetor.upgradecore.dialog.LoadingDialog;
import com.jaltetor.upgradecore.dialog.NotWifiDialog;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;
import com.jaltetor.upgradecore.listener.DialogListener;

/**
 * 承载升级对话框的透明页面。intent "type"：1 检查中，2 下载中，3 升级弹窗，4 非wifi提示
 */
public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {
    public FrameLayout contentParent;
    public FrameLayout dialogContainer;
    private DialogListener dialog;
    private boolean disableBackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update2345_dialog_root_layout);
        contentParent = findViewById(R.id.update2345_dialog_root);
        // dialogContainer starts out as the same view as contentParent, the root FrameLayout of
        // the layout.
        dialogContainer = contentParent;
        // When true, onBackPressed ignores the key entirely: the dialog's onCancel does not run
        // and the activity stays open.
        disableBackKey = getIntent().getBooleanExtra("disableBackKey", false);
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                dialog = new LoadingDialog();
                break;
            case 2:
                dialog = new DownloadingDialog();
                break;
            case 3:
                dialog = new UpdateDialogImpl();
                break;
            case 4:
                dialog = new NotWifiDialog();
                break;
            // An unknown or missing type (the default is 0) closes the activity and returns before
            // show. In that case dialog stays null, and the null checks in the other callbacks
            // skip it.
            default:
                finish();
                return;
        }
        dialog.show(this);
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.onClick(this, v);
        }
    }

    @Override
    public void onBackPressed() {
        if (disableBackKey) {
            return;
        }
        if (dialog != null) {
            dialog.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.onDestroy(this);
        }
        super.onDestroy();
    }
}
