/*
 * Provides a diagnostic screen for exercising app features by hand. onCreate binds the buttons to
 * this activity's onClick and shows the push registration id and install channel. It also
 * pre-fills a URL field that the reload button opens in WebViewActivity. onClick dispatches on
 * view id to a calendar reminder, system share, update check or environment switch. The calendar
 * write waits for a permission grant delivered through onRequestPermissionsResult.
 */
package com.prinolia.collection;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinolia.collection.base.BaseActivity;
import com.prinolia.collection.uni.CalendarRemindHelper;
import com.prinolia.collection.util.AnalyticsUtils;
import com.prinolia.collection.util.EnvSettingsUtils;
import com.prinolia.collection.util.PackageUtils;
import com.prinolia.collection.util.PermissionUtils;
import com.prinolia.collection.util.PushUtils;
import com.prinolia.collection.util.UpdateUtils;

import androidx.annotation.NonNull;

public class TestSettingsActivity extends BaseActivity implements View.OnClickListener {


    private void openUrlFromInput(EditText editText, View v) {
        // Guards against a missing view or a null Editable; an empty string still passes and is
        // handed to WebViewActivity as the URL.
        if (editText != null && editText.getText() != null) {
            WebViewActivity.start(this, editText.getText().toString(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_settings);
        findViewById(R.id.system_share).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.env_switch).setOnClickListener(this);
        findViewById(R.id.calendar_remind).setOnClickListener(this);
        // Registered here, but onClick has no case for this id, so a tap falls through to default
        // and does nothing.
        findViewById(R.id.one_key_login).setOnClickListener(this);
        TextView tvPushRegId = findViewById(R.id.tv_push_regid);
        tvPushRegId.setText("regId=" + PushUtils.getRegistrationId());
        TextView tvAppChannel = findViewById(R.id.tv_app_channel);
        tvAppChannel.setText("channel=" + PackageUtils.getChannel(App.getApplication()));
        EditText editText = findViewById(R.id.editText);
        editText.setText("https://meta.app.example");
        // The lambda captures editText, so reload always reads the field's current text rather
        // than the pre-filled value.
        findViewById(R.id.reload).setOnClickListener(v -> {
            openUrlFromInput(editText, v);
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_remind:
                //添加到日历提醒
                long startTime = System.currentTimeMillis() + 1000 * 60 * 5 - 1000 * 55;
                // startTime above is now + 300,000 − 55,000 = now + 245,000 ms (4 min 5 s ahead).
                // The single reminder built here uses it for both start and end, so the event has
                // zero length. It is serialized to a one-element JSON array string before the
                // permission request.
                JSONArray remindsArray = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("title", "\u54c7title");
                object.put("description", "\u54c7\u5494\u5494\u5494http://meta.app.example");
                object.put("startTime", startTime);
                object.put("endTime", startTime);
                object.put("remindMinutes", 4);
                remindsArray.add(object);
                String jsonText = remindsArray.toJSONString();

                // The reminder is written only inside granted(). The grant outcome reaches
                // PermissionUtils through onRequestPermissionsResult below.
                PermissionUtils.requestPermission(this, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void granted() {
                        CalendarRemindHelper.addCalendarReminds(jsonText);
                    }
                }, 1048577);
                break;

            case R.id.system_share:
                AnalyticsUtils.onEvent("test_click_system_share");
                ShareHelper.shareText(this, "分享一段文字~");
                break;

            case R.id.check_update:
                AnalyticsUtils.onEvent("test_click_check_update");
                // Passes null as the second argument, so no caller-side handler receives the
                // update check's outcome.
                UpdateUtils.checkUpdate(App.getApplication(), null);
                break;

            case R.id.env_switch:
                AnalyticsUtils.onEvent("test_click_env_switch");
                EnvSettingsUtils.openEnvSettings();
                break;

            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission results exist only from API 23 (M) onward, so older versions never
        // forward to PermissionUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }
}
