package com.zenretec.data.http.model;

import androidx.annotation.Keep;

import com.melrevik.data.model.ListAppEntity;

@Keep
public class SoftAdEntity {
    private ListAppEntity wmAd;
    private ListAppEntity selfRenderWmAd;

    public ListAppEntity getWmAd() {
        return wmAd;
    }

    public ListAppEntity getSelfRenderWmAd() {
        return selfRenderWmAd;
    }
}
