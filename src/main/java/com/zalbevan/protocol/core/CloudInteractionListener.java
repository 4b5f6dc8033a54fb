package com.zalbevan.protocol.core;

import android.view.View;

/**
 * 广告展示、点击回调
 */
public interface CloudInteractionListener {
    void onShow(View view);

    void onClick(View view);
}
