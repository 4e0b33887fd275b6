/*
 * Callback for privacy dialog events: the agree, disagree and error outcomes, clicks on the
 * privacy-policy, user-agreement and teenager-agreement links, and agreement to both policy and
 * agreements.
 */
package com.galdetix.permissionsdk.listener;

/**
 * 隐私框事件回调
 */
public interface OnPrivacyCallback {

    void onAgreeClick();

    void onDisagreeClick();

    void onError();


    /**
     * 隐私政策超链点击
     */
    void onPrivacyPolicyClick();

    /**
     * 用户协议超链点击
     */
    void onUserProtocolClick();

    /**
     * 青少年协议超链点击
     */
    void onTeenagerProtocolClick();

    /**
     * 隐私政策及协议已同意
     */
    void onPrivacyAndProtocolAgreed();
}
