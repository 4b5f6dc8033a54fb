package com.zenretec.library.imageloader;

import android.graphics.drawable.Drawable;

/**
 * 图片加载结果回调
 */
public interface ImageLoadListener {

    void onLoadSuccess(Drawable resource);

    void onLoadFail();
}
