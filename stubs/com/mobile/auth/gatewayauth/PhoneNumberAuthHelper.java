package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * Stand-in for the number-authentication sign-in SDK. The operator's sign-in gateway is not rebuilt:
 * the environment check looks at the SIM card and the SDK info, and masked number and token
 * requests fail with a code and message, answered on the main thread through the listeners.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static final String CODE_ENV_OK = "ENV_OK";
    private static final String CODE_NO_SIM = "NO_SIM";
    private static final String CODE_NO_SDK_INFO = "NO_SDK_INFO";
    private static final String CODE_NO_GATEWAY = "NO_GATEWAY";
    private static PhoneNumberAuthHelper instance;
    private Context context;
    private String sdkInfo;

    /**
     * The SDK's getInstance also takes a TokenResultListener, which its checkEnvAvailable and
     * getLoginToken then answer.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void checkEnvAvailable(int type, TokenResultListener listener) {
        String code = envCode();
        String result = result(code, CODE_ENV_OK.equals(code) ? "environment available" : "environment unavailable");
        post(() -> {
            if (CODE_ENV_OK.equals(code)) {
                listener.onTokenSuccess(result);
            } else {
                listener.onTokenFailed(result);
            }
        });
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        String result = failure();
        post(() -> listener.onGetFailed(result));
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        String result = failure();
        post(() -> listener.onTokenFailed(result));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Only the SIM state and SDK info decide here; the SDK also checks for cellular data and a
     * supported operator.
     */
    private String envCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return CODE_NO_SIM;
        }
        return sdkInfo == null || sdkInfo.isEmpty() ? CODE_NO_SDK_INFO : CODE_ENV_OK;
    }

    private String failure() {
        String code = envCode();
        return result(CODE_ENV_OK.equals(code) ? CODE_NO_GATEWAY : code, "no sign-in gateway reachable");
    }

    private static String result(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
