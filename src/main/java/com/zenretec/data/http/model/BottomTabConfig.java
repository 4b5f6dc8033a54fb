package com.zenretec.data.http.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 底部导航配置
 */
@Keep
public class BottomTabConfig {
    public String orderName;
    public String buttonName;
    public String unClickPicPath;
    public String clickedPicPath;
    public String unClickColor;
    public String clickedColor;

    public boolean isValidate() {
        return !TextUtils.isEmpty(orderName) && !TextUtils.isEmpty(buttonName);
    }
}
