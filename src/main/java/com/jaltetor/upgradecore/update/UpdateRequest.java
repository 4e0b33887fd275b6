/*
 * Sends the check-for-update GET request with OkHttp and hands the outcome to the caller on the
 * main thread. On a 2xx reply, the OkHttp callback thread parses the body into a CommonResponse
 * with fastjson and passes its data to UpgradeManager.applySwitches before posting. serverUrl is
 * shared static state, so setServerUrl must run before requestUpdate for a new address to be used.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import reader.ChannelReader;

/**
 * 检查更新请求：GET {serverUrl}/update/check?appkey=&channel=&packname=&version_code=，
 * 结果在主线程回调
 */
public class UpdateRequest {
    /**
     * One client and one main-looper Handler are shared by all requests. The Handler carries
     * results from the OkHttp thread to the UI thread.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * "/update/check" is appended to this value as it is, so a value ending in a slash yields a
     * double slash in the path.
     */
    private static String serverUrl = "http://localhost:18765";

    public interface UpdateRequestCallback<T> {
        void onSuccess(T response);

        void onError(int errorCode, String message);
    }

    /**
     * 升级服务的地址
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void requestUpdate(Context context, boolean manual, final UpdateRequestCallback<CommonResponse> callback) {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        String channel = config == null ? null : config.getChannel();
        // The channel comes from the config first. Only when that is empty and the installed APK
        // path is known is it read from the APK file with ChannelReader.
        if (TextUtils.isEmpty(channel) && CommonUtil.getInstalledApkPath() != null) {
            channel = ChannelReader.readChannel(new File(CommonUtil.getInstalledApkPath()));
        }
        // A missing config or channel becomes an empty query value rather than being left out, so
        // the request always carries all four parameters. HttpUrl.get throws if serverUrl is
        // malformed.
        HttpUrl url = HttpUrl.get(serverUrl + "/update/check").newBuilder()
                .addQueryParameter("appkey", config == null ? "" : config.getAppkey())
                .addQueryParameter("channel", channel == null ? "" : channel)
                .addQueryParameter("packname", context.getPackageName())
                .addQueryParameter("version_code", String.valueOf(PackageUtil.getVersionCode()))
                .build();
        LogUtils.d("UpdateRequest", "request " + url + ", isManual " + manual);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures are reported as error code 600 with the exception
                        // message; String.valueOf turns an absent message into "null".
                        callback.onError(600, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                // The body is read and the response closed here on the OkHttp thread, before
                // anything is posted.
                final String body = response.body() == null ? null : response.body().string();
                response.close();
                CommonResponse parsed = null;
                // Parsing is tried only for 2xx codes. A parse error is logged and leaves parsed
                // null, so onSuccess can still receive null.
                if (response.isSuccessful()) {
                    try {
                        parsed = JSON.parseObject(body, CommonResponse.class);
                    } catch (Exception e) {
                        LogUtils.e("UpdateRequest", "parse failed: " + e);
                    }
                    if (parsed != null && parsed.getData() != null) {
                        UpgradeManager.applySwitches(parsed.getData());
                    }
                }
                final CommonResponse result = parsed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is chosen by status code alone. For example, 404 goes to
                        // onError(404, message), while a 200 with an unparseable body goes to
                        // onSuccess(null).
                        if (code < 200 || code >= 300) {
                            callback.onError(code, message);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }
}
