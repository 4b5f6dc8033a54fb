/*
 * Reads APK signing signatures from an archive file and from the running app, and compares them.
 * Archive signatures come from PackageManager.getPackageArchiveInfo first and, if that gives none,
 * from the hidden android.content.pm.PackageParser called through reflection; getSignatureBytes
 * uses only the reflective path. Failures are logged or printed and returned as null rather than
 * thrown.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SignatureUtils {

    private static final int MODE_NONE = 0;

    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    private static final int MODE_4 = 4;

    private SignatureUtils() {
    }

    public static boolean hasMatchingSignature(@NonNull Context context, @NonNull String archivePath) {
        // An archive whose signatures cannot be read never matches. If the installed app's
        // signatures cannot be read, the check passes. Otherwise one shared signature is enough.
        Signature[] archiveSignatures = getArchiveSignatures(context, archivePath);
        if (archiveSignatures == null) {
            return false;
        } else {
            Signature[] installedSignatures = getInstalledSignatures(context);
            if (installedSignatures == null) {
                return true;
            } else {
                for (Signature installedSignature : installedSignatures) {
                    for (Signature archiveSignature : archiveSignatures) {
                        if (installedSignature.equals(archiveSignature)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    @Nullable
    public static byte[] getSignatureBytes(@NonNull String archivePath) {
        try {
            Signature[] signatures = getSignaturesViaReflection(archivePath);
            // Only the first signature is returned; an empty array throws inside the try and also
            // yields null.
            return signatures == null ? null : signatures[0].toByteArray();
        } catch (Exception e) {
            LogUtils2.warn("SignUtils", "failed to get package signatures: " + e);
            return null;
        }
    }

    @Nullable
    public static Signature[] getArchiveSignatures(@NonNull Context context, @NonNull String archivePath) {
        Signature[] signatures = null;

        try {
            PackageManager manager = context.getPackageManager();
            // For an unparsable file getPackageArchiveInfo returns null; the NullPointerException
            // that follows is caught and logged, which leaves signatures null so the reflective
            // fallback runs.
            PackageInfo packageInfo = manager.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {
            LogUtils2.warn("SignUtils", "failed to get package signatures: " + e);
        }

        if (signatures == null) {
            signatures = getSignaturesViaReflection(archivePath);
        }

        return signatures;
    }

    /**
     * Parses the archive with the hidden PackageParser and reads the collected signatures.
     */
    @Nullable
    private static Signature[] getSignaturesViaReflection(String archivePath) {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Class[] typeArgs = new Class[]{String.class};
            Object[] valueArgs = new Object[]{archivePath};

            Object mPackageParser;
            Object mPackage;
            // Above API level 19, PackageParser is built with no arguments and parsePackage takes
            // (File, int). At 19 and below it is built with the path, and parsePackage also takes
            // the path and DisplayMetrics. Both branches must be changed together.
            if (Build.VERSION.SDK_INT > 19) {
                mPackageParser = packageParserClass.newInstance();
            } else {
                mPackageParser = packageParserClass.getConstructor(typeArgs).newInstance(valueArgs);
            }

            // metrics is used only by the older four-argument parsePackage call.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Method pkgParserParsePackageMtd;
            if (Build.VERSION.SDK_INT > 19) {
                Class<?>[] typeArgs2 = new Class[]{File.class, int.class};
                pkgParserParsePackageMtd = packageParserClass.getDeclaredMethod("parsePackage", typeArgs2);
                pkgParserParsePackageMtd.setAccessible(true);
                mPackage = pkgParserParsePackageMtd.invoke(mPackageParser, new File(archivePath), PackageManager.GET_SIGNATURES);
            } else {
                Class<?>[] typeArgs2 = new Class[]{File.class, String.class, DisplayMetrics.class, int.class};
                pkgParserParsePackageMtd = packageParserClass.getDeclaredMethod("parsePackage", typeArgs2);
                pkgParserParsePackageMtd.setAccessible(true);
                mPackage = pkgParserParsePackageMtd.invoke(mPackageParser, new File(archivePath), archivePath, metrics, PackageManager.GET_SIGNATURES);
            }

            // Parsing alone does not fill mSignatures; collectCertificates must run on the parsed
            // package first, and both lookups use the package object's runtime class.
            Method collectCertsMtd = packageParserClass.getDeclaredMethod("collectCertificates", mPackage.getClass(), int.class);
            Object[] valueArgs1 = new Object[]{mPackage, PackageManager.GET_SIGNATURES};
            collectCertsMtd.invoke(mPackageParser, valueArgs1);
            Field packageInfoFld = mPackage.getClass().getDeclaredField("mSignatures");
            return (Signature[]) packageInfoFld.get(mPackage);
        } catch (Throwable thr) {
            thr.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static Signature[] getInstalledSignatures(@NonNull Context context) {
        try {
            // 64 is the value of PackageManager.GET_SIGNATURES, which fills in signatures for this
            // app's own package.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            return packageInfo.signatures;
        } catch (Exception e) {
            LogUtils2.warn("SignUtils", "failed to get package signatures: " + e);
            return null;
        }
    }
}
