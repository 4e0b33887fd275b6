/*
 * Acts as the launch screen that gates entry on privacy consent. If PrivacyAgreementUtils already
 * records agreement, it opens the home page at once. Otherwise it shows the privacy dialog, and
 * the callbacks drive what happens next. Agreeing records the flag. The later
 * onPrivacyAndProtocolAgreed callback initializes the app and opens the home page. Disagreeing
 * closes the activity, and the policy links open in WebViewActivity.
 */
package com.prinolia.collection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinolia.collection.util.AppInitializer;
import com.prinolia.collection.util.LogUtils;
import com.prinolia.collection.util.PrivacyAgreementUtils;
import com.prinolia.collection.util.PrivacyDialogUtils;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

public class StartActivity extends AppCompatActivity {

    /**
     * 打开首页
     */
    public static void launchHomePage(StartActivity activity) {
        activity.openHomePage();
    }

    /**
     * finish() removes this screen from the back stack, so pressing back from the home page does
     * not return to the launcher.
     */
    private void openHomePage() {
        WebViewActivity.start(StartActivity.this, "https://meta.app.example", true);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrivacyAgreementUtils.isPrivacyAgreed()) {
            PrivacyDialogUtils.showPrivacyDialog(this, new OnPrivacyCallback() {
                @Override
                public void onAgreeClick() {
                    LogUtils.d("logApp", "onAgreeClick");
                    // Only persists consent; navigation waits for onPrivacyAndProtocolAgreed, so
                    // both callbacks must fire for the home page to open.
                    PrivacyAgreementUtils.setPrivacyAgreed(true);
                }

                @Override
                public void onDisagreeClick() {
                    LogUtils.d("logApp", "onDisagreeClick");
                    finish();
                }

                @Override
                public void onError() {
                    LogUtils.d("logApp", "onError");
                }

                @Override
                public void onPrivacyAndProtocolAgreed() {
                    LogUtils.d("logApp", "onPrivacyAndProtocolAgreed");
                    // Initialization must run before the home page opens, matching the path
                    // App.onCreate takes when consent already exists.
                    AppInitializer.initApp();
                    launchHomePage(StartActivity.this);
                }

                @Override
                public void onPrivacyPolicyClick() {
                    LogUtils.d("logApp", "onPrivacyPolicyClick");
                    // Opens without the extra boolean flag that openHomePage passes, and this
                    // activity stays open underneath.
                    WebViewActivity.start(StartActivity.this, "https://cdn.app.example/agreement/p_16/agree_97.html");
                }

                @Override
                public void onTeenagerProtocolClick() {
                    LogUtils.d("logApp", "onTeenagerProtocolClick");
                }

                @Override
                public void onUserProtocolClick() {
                    LogUtils.d("logApp", "onUserProtocolClick");
                    WebViewActivity.start(StartActivity.this, "https://cdn.app.example/agreement/p_16/agree_98.html");
                }

            });
        } else {
            // Consent is already stored, and App.onCreate has already run initApp, so no dialog is
            // needed.
            openHomePage();
        }
    }
}
