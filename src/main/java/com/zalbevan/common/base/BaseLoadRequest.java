package com.zalbevan.common.base;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * Keeps the param and listener of one load. A null param fails at once with -10000, and an
 * exception thrown by realRequest is reported as an error instead of reaching the caller.
 */
public abstract class BaseLoadRequest<T, L extends ICloudLoadManager.CloudLoadListener<T>> implements IClientRequest<T, L> {

    protected ICloudLoadParam mLoadParam;
    protected L mCloudLoadListener;

    @Override
    public void load(ICloudLoadParam param, L listener) {
        mLoadParam = param;
        mCloudLoadListener = listener;
        if (param == null) {
            onError(CloudError.obtain(-10000, "loadParam == null"));
            return;
        }
        try {
            realRequest(param);
        } catch (Throwable e) {
            e.printStackTrace();
            onError(CloudError.obtain(-10000, "request exception: " + e.getMessage()));
        }
    }

    protected abstract void realRequest(@NonNull ICloudLoadParam param);

    public String getSlotId() {
        return mLoadParam != null ? mLoadParam.getSlotId() : null;
    }

    public void onLoaded(T ad) {
        if (mCloudLoadListener != null) {
            mCloudLoadListener.onLoaded(ad);
        }
    }

    public void onError(CloudError cloudError) {
        if (mCloudLoadListener != null) {
            mCloudLoadListener.onError(cloudError);
        }
    }
}
