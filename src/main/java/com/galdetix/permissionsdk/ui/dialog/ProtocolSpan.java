/*
 * Clickable text span that sends taps on the privacy-policy, user-agreement or teenager-agreement
 * link to an InnerPrivacyCallback, chosen by linkType, and paints the link in a given colour.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

import androidx.annotation.NonNull;
import click.ClickThrottleListener;

/**
 * 隐私政策及用户协议点击处理
 */
public class ProtocolSpan extends ClickableSpan {

    public static final int LINK_PRIVACY = 0;
    public static final int LINK_USER = 1;
    public static final int LINK_TEENAGER = 2;

    private int linkColor;
    private int linkType;
    private InnerPrivacyCallback callback;
    /**
     * Each span keeps its own timestamp, so separate links are throttled independently.
     */
    private long lastClickTime = 0;

    public ProtocolSpan(int linkType, int linkColor, InnerPrivacyCallback callback) {
        this.linkType = linkType;
        this.linkColor = linkColor;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View view) {
        long curTime = System.currentTimeMillis();
        //限制点击间隔，防止快速重复点击
        if ((curTime - lastClickTime) < ClickThrottleListener.MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = curTime;

        // A linkType outside the three constants, or a null callback, makes the tap do nothing.
        if (linkType == LINK_PRIVACY) {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        } else if (linkType == LINK_USER) {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        } else if (linkType == LINK_TEENAGER) {
            if (callback != null) {
                callback.onTeenagerProtocolClick();
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Only the colour is set; because super is not called, no underline is drawn.
        ds.setColor(linkColor);
    }
}
