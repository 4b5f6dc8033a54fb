package com.zenretec.library.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashSet;

/**
 * Signatures as the MD5 hex of each signing certificate, so installed apps and apk files compare.
 */
public class ApkSignatureReader {

    private ApkSignatureReader() {
    }

    public static String getSignatureString(byte[] signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(signature);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static HashSet<String> toSet(PackageInfo info) {
        HashSet<String> set = new HashSet<>();
        if (info != null && info.signatures != null) {
            for (Signature signature : info.signatures) {
                set.add(getSignatureString(signature.toByteArray()));
            }
        }
        return set;
    }

    /**
     * Signatures of an apk file; throws when the file is missing or is no readable package.
     */
    @SuppressWarnings("deprecation")
    public static HashSet<String> readSignatures(File apk) throws IOException {
        if (apk == null || !apk.isFile()) {
            throw new IOException("apk not found: " + apk);
        }
        PackageInfo info = AppInfo2.getContext().getPackageManager()
                .getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (info == null) {
            throw new IOException("not a package: " + apk);
        }
        return toSet(info);
    }

    /**
     * Signatures of an installed package, e.g. "android" for the platform key.
     */
    @SuppressWarnings("deprecation")
    public static HashSet<String> readSystemSignatures(String packageName) throws PackageManager.NameNotFoundException {
        return toSet(AppInfo2.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
    }
}
