/*
 * Wraps the PhoneNumberAuthHelper SDK for one-key login. checkEnv asks whether the device
 * environment supports login authentication, fetchLoginPhone gets the masked phone number, and
 * fetchLoginToken gets a login token. Each method gets the helper for the activity, starts an
 * asynchronous SDK call and passes the SDK's result string to a OneKeyCallBack, which may be null.
 * Only checkEnv calls setAuthSDKInfo. JsBridge runs checkEnv before fetchLoginPhone, but calls
 * fetchLoginToken directly.
 */
package com.prinolia.collection.login;

import androidx.fragment.app.FragmentActivity;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public class OneKeyLoginUtils {

    public static final String TAG = "OneKeyLoginUtils";

    /**
     * Receives the SDK result as a string, possibly after the calling method has already returned,
     * since every SDK call here is asynchronous.
     */
    public interface OneKeyCallBack {
        void onSuccess(String jsonString);
        void onFailed(String jsonString);
    }

    public static void checkEnv(FragmentActivity activity, OneKeyCallBack callBack) {
        PhoneNumberAuthHelper mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity);
        // If the SDK returns no helper, nothing is started and the callback is never invoked, so
        // the caller gets no answer at all.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
            //check接口 用于提前判断终端环境是否支持号码认证
            mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN,new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    if (callBack != null) {
                        callBack.onSuccess(s);
                    }

                }

                @Override
                public void onTokenFailed(String s) {
                    if (callBack != null) {
                        callBack.onFailed(s);
                    }

                }
            });
        }
    }

    public static void fetchLoginPhone(FragmentActivity activity, OneKeyCallBack callBack) {
        // 获取登录的手机号码
        PhoneNumberAuthHelper mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity);
        if (mPhoneNumberAuthHelper != null) {
            // 5000 is passed to the SDK as its timeout argument, and SDK errors arrive through
            // onGetFailed with the SDK's message string.
            mPhoneNumberAuthHelper.getLoginMaskPhone(5000, new OnLoginPhoneListener() {
                @Override
                public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                    if (callBack != null) {
                        // A missing phone info or a null JSON form still counts as success and
                        // sends the literal {}, so the success path always hands over JSON text.
                        if (loginPhoneInfo != null && loginPhoneInfo.toJson() != null) {
                            callBack.onSuccess(loginPhoneInfo.toJson().toString());
                        } else {
                            callBack.onSuccess("{}");
                        }
                    }
                }

                @Override
                public void onGetFailed(String s) {
                    if (callBack != null) {
                        callBack.onFailed(s);
                    }
                }

            });
        }
    }

    /**
     * Does not call setAuthSDKInfo before requesting the token, so it works with whatever setup
     * the helper instance already has.
     */
    public static void fetchLoginToken(FragmentActivity activity, OneKeyCallBack callBack) {
        PhoneNumberAuthHelper mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity);
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.getLoginToken(5000, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    if (callBack != null) {
                        callBack.onSuccess(s);
                    }

                }

                @Override
                public void onTokenFailed(String s) {
                    if (callBack != null) {
                        callBack.onFailed(s);
                    }
                }
            });

        }
    }
}
