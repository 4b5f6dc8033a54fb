package com.zenretec.data.http.model;

import androidx.annotation.Keep;

@Keep
public class ShareConfig {
    public ShareModel activityShare;
    public ShareModel myShare;
}
