/*
 * Shows the download-failed page. The retry button starts a fresh download of the response passed
 * in the intent and then closes the page. The toolbar back button and the system back key both
 * call CallBackHelper.onFinishUpgrade before leaving.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;

/**
 * 下载失败页：重试按intent的"from"重新下载，返回则结束升级
 */
public class ErrorPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update2345_error_page);
        final UnityUpdateResponse response = (UnityUpdateResponse) getIntent().getSerializableExtra("unityUpdateResponse");
        // from defaults to 3 when the intent lacks it, and it is passed unchanged to
        // DownloadEngine.startDownload.
        final int from = getIntent().getIntExtra("from", 3);
        View retry = findViewById(R.id.tv_retry);
        // The config is checked for null first. Only the red dialog theme swaps the retry
        // background; every other theme keeps the layout's default.
        if (UpgradeManager.getUpgradeConfig() != null
                && UpgradeManager.getUpgradeConfig().getTheme() == UpgradeConfig.THEME_DIALOG_UPGRADE_RED) {
            retry.setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadEngine().startDownload(getApplicationContext(), response, from);
                finish();
            }
        });
        findViewById(R.id.ll_common_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the toolbar button also ends the upgrade.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        CallBackHelper.onFinishUpgrade();
        super.onBackPressed();
    }
}
