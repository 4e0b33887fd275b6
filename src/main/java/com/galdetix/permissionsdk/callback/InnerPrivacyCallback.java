package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * 隐私框事件回调
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener{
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
