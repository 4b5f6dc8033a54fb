package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts one part of the request header in place when the header is loaded.
 */
public abstract class HeaderProvider {
    /**
     * Whether the header needs this part before it is sent.
     */
    public final boolean required;
    /**
     * Whether the part is filled again after the device registers.
     */
    public final boolean refillOnRegister;
    /**
     * Whether the part goes when the registered ids are reset.
     */
    public final boolean resetWithIds;

    public HeaderProvider(boolean required, boolean refillOnRegister) {
        this(required, refillOnRegister, false);
    }

    public HeaderProvider(boolean required, boolean refillOnRegister, boolean resetWithIds) {
        this.required = required;
        this.refillOnRegister = refillOnRegister;
        this.resetWithIds = resetWithIds;
    }

    /**
     * Adds this part to the header; false when it could not.
     */
    public abstract boolean fillHeader(JSONObject header) throws JSONException;
}
