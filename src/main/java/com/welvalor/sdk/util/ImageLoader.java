package com.welvalor.sdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void load(Context context, String path, RequestOptions options, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        if (options != null) {
            Glide.with(context).load(path).apply(options).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
