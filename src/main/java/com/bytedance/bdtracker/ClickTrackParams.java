/*
 * Holds click-attribution tracking fields and converts them to and from a JSONObject through the
 * JsonModel toJson and fromJson overrides. toJson writes every field under a snake_case key, and
 * fromJson refills all of them from a parsed object but leaves them untouched when given null.
 * Only token has a getter, and only aid, bdDid, ssid and userUniqueId have setters; the other
 * fields are public and are set directly.
 */
package com.bytedance.bdtracker;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;

import org.json.JSONObject;

public final class ClickTrackParams extends JsonModel {
    /**
     * Boxed so it can be absent before fromJson runs; fromJson always sets it, to 0 when the key
     * is missing or not numeric, since optInt defaults to 0.
     */
    @NullableMarker
    public Integer clickTime;
    @NullableMarker
    public String aid;
    @NullableMarker
    public String bdDid;
    @NullableMarker
    public String ssid;
    @NullableMarker
    public String abVersion;
    @NullableMarker
    public String userUniqueId;
    @NullableMarker
    public String trWebSsid;
    @NullableMarker
    public String token;
    @NullableMarker
    public String trShareuser;
    @NullableMarker
    public String trAdmaster;
    @NullableMarker
    public String trParam1;
    @NullableMarker
    public String trParam3;
    @NullableMarker
    public String trParam2;
    @NullableMarker
    public String trParam4;

    @NullableMarker
    public final String getToken() {
        return this.token;
    }

    public final void setAid(@NullableMarker String aid) {
        this.aid = aid;
    }

    public final void setBdDid(@NullableMarker String bdDid) {
        this.bdDid = bdDid;
    }

    public final void setSsid(@NullableMarker String ssid) {
        this.ssid = ssid;
    }

    public final void setUserUniqueId(@NullableMarker String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    @Override
    @NonNullMarker
    public JSONObject toJson() {
        // put declares the checked JSONException; the catch rethrows it unchanged through
        // sneakyThrow, so toJson needs no throws clause.
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out of the output instead of being written as JSON null.
            jsonObject.put("token", this.token);
            jsonObject.put("aid", this.aid);
            jsonObject.put("bd_did", this.bdDid);
            jsonObject.put("ssid", this.ssid);
            jsonObject.put("user_unique_id", this.userUniqueId);
            jsonObject.put("click_time", this.clickTime);
            jsonObject.put("tr_shareuser", this.trShareuser);
            jsonObject.put("tr_admaster", this.trAdmaster);
            jsonObject.put("tr_param1", this.trParam1);
            jsonObject.put("tr_param2", this.trParam2);
            jsonObject.put("tr_param3", this.trParam3);
            jsonObject.put("tr_param4", this.trParam4);
            jsonObject.put("ab_version", this.abVersion);
            jsonObject.put("tr_web_ssid", this.trWebSsid);
            return jsonObject;
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that the method
            // ends here.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void fromJson(@NullableMarker JSONObject jsonObject) {
        // A null argument leaves every field as it was.
        if (jsonObject != null) {
            // The token is read from the tr_token key, while toJson writes it under token.
            this.token = jsonObject.optString("tr_token", null);
            // optString with a null fallback gives null for a missing key, so an absent key clears
            // any value set earlier.
            this.aid = jsonObject.optString("aid", null);
            this.bdDid = jsonObject.optString("bd_did", null);
            this.ssid = jsonObject.optString("ssid", null);
            this.userUniqueId = jsonObject.optString("user_unique_id", null);
            this.clickTime = jsonObject.optInt("click_time");
            this.trShareuser = jsonObject.optString("tr_shareuser", null);
            this.trAdmaster = jsonObject.optString("tr_admaster", null);
            this.trParam1 = jsonObject.optString("tr_param1", null);
            this.trParam2 = jsonObject.optString("tr_param2", null);
            this.trParam3 = jsonObject.optString("tr_param3", null);
            this.trParam4 = jsonObject.optString("tr_param4", null);
            this.abVersion = jsonObject.optString("ab_version", null);
            this.trWebSsid = jsonObject.optString("tr_web_ssid", null);
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at run time, so the original throwable, checked
        // or not, propagates as is; callers infer T as RuntimeException.
        throw (T) thrown;
    }
}
