package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Keeps the last OAID its source gave and answers with it when the source has none; without a
 * source there is no OAID.
 */
public final class OaidSourceWrapper implements OaidSource {
    private final OaidSource source;
    private volatile OaidResult last;

    public OaidSourceWrapper(OaidSource source) {
        this.source = source;
    }

    @Override
    public boolean isSupported(Context context) {
        return source != null && source.isSupported(context);
    }

    @Override
    public OaidResult getOaid(Context context) {
        if (source == null) {
            return null;
        }
        OaidResult result = source.getOaid(context);
        if (result != null && result.oaid != null) {
            last = result;
            return result;
        }
        return last;
    }
}
