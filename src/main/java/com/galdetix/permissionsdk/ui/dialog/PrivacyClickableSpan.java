/*
 * Clickable text span for privacy-related links. It tints its text with the given color and
 * forwards clicks to the callback method matching its type, at most once per 800 ms.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

/**
 * 隐私政策点击事件
 */
public class PrivacyClickableSpan extends ClickableSpan {


    /**
     * 隐私政策
     */
    public final static int TYPE_PRIVACY_POLICY = 0;

    /**
     * 用户协议
     */
    public final static int TYPE_USER_PROTOCOL = 1;

    /**
     * 青少年保护协议
     */
    public final static int TYPE_TEENAGER_PROTOCOL = 2;

    private int type;
    private int color;
    private InnerPrivacyCallback callback;

    private long lastClickTime = 0;

    public PrivacyClickableSpan(int type, int color, InnerPrivacyCallback callback) {
        this.type = type;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = System.currentTimeMillis();
        // At least 800 ms: unlike ThrottledClickListener, a click exactly 800 ms later passes. The
        // timer advances even when the callback is null or the type matches no constant, and in
        // those cases nothing is called.
        if (now - lastClickTime >= 800) {
            lastClickTime = now;
            if (type == TYPE_PRIVACY_POLICY) {
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            } else if (type == TYPE_USER_PROTOCOL) {
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            } else if (type == TYPE_TEENAGER_PROTOCOL) {
                if (callback != null) {
                    callback.onTeenagerProtocolClick();
                }
            }
        }
    }

    /**
     * Only the color is set; without a super call, the default link color and underline of
     * ClickableSpan are not applied.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        //设置字体颜色
        ds.setColor(color);

    }
}
