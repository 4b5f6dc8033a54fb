package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.dr.VivoIdentifier;

/**
 * Vivo's id provider, on systems newer than Android 9.
 */
public final class VivoOaidSource implements OaidSource {
    private final VivoIdentifier identifier = new VivoIdentifier();

    @Override
    public boolean isSupported(Context context) {
        return identifier.isSupported(context);
    }

    @Override
    public OaidResult getOaid(Context context) {
        return identifier.getOaid(context);
    }
}
