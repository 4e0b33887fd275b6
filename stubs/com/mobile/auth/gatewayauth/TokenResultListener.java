package com.mobile.auth.gatewayauth;

/** Stand-in for the number-authentication SDK's result callback (a JSON text with code and msg). */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
