package com.app.core;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * Receives a bitmap decoded by Fresco without a view: onNewResultImpl with the bitmap (valid only
 * during the call), onFailureImpl when decoding fails.
 */
public abstract class ImageDataSubscriber extends BaseBitmapDataSubscriber {
}
