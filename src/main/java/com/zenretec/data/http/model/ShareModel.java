package com.zenretec.data.http.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 分享配置
 */
@Keep
public class ShareModel {
    public String logo;
    public String title;
    public String content;
    public String downLink;
    public String shareImg;

    /**
     * A share needs a title and a link to share.
     */
    public boolean isValidate() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(downLink);
    }
}
