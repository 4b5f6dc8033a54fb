/*
 * Adds sig_hash to the header: the ByteCodec MD5 of the app's first signing certificate, read
 * through PackageManager. If the package lookup fails or no signature is present, the key is left
 * out, and fillHeader still returns true.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bytedance.common.utility.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureHashProvider extends HeaderProvider {

    public final Context context;

    public SignatureHashProvider(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillHeader(JSONObject header) throws JSONException {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Without GET_SIGNATURES, PackageInfo carries no signatures. A failed lookup is logged
            // and leaves packageInfo null.
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("U SHALL NOT PASS!", e);
        }
        String hashString = null;
        if (packageInfo != null
                && packageInfo.signatures != null
                && packageInfo.signatures.length > 0
                && packageInfo.signatures[0] != null) {
            // Only the first signature is hashed; any later entries are ignored.
            Signature signature = packageInfo.signatures[0];
            hashString = ByteCodec.md5OfBytes(signature.toByteArray());
        }
        if (hashString != null) {
            header.put("sig_hash", hashString);
        }
        return true;
    }
}
