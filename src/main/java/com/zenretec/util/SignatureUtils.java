/*
 * Computes MD5 fingerprints of X.509 signing certificates and returns them as sets of lowercase
 * hex strings. It handles either an installed package or an APK file on disk. For an installed
 * package, the certificates come from the package manager of the context returned by
 * ActivityTracker.getContext(). For an APK, the file is opened as a JAR, and its
 * AndroidManifest.xml entry is drained so the JAR verifier attaches the signers' certificates to
 * that entry. Both paths pass each encoded certificate to getCertificateMd5, which parses it,
 * digests its encoding and formats the digest through bytesToHex.
 */
package com.zenretec.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 签名工具
 */
public class SignatureUtils {

    /**
     * Returns null for a null or empty array, and otherwise two hex digits per byte, so a 16-byte
     * MD5 digest becomes 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            int digital;
            for (byte aByte : bytes) {
                digital = aByte;

                // Java bytes are signed, so -1 is shifted to 255 and prints as "ff".
                if (digital < 0) {
                    digital += 256;
                }
                // Pads single-digit values, so 10 prints as "0a" rather than "a" and every byte
                // keeps a width of two.
                if (digital < 16) {
                    md5str.append("0");
                }

                md5str.append(Integer.toHexString(digital));
            }
            return md5str.toString().toLowerCase();
        }
        return null;
    }


    /**
     * An empty or null name returns an empty set without querying the package manager, while an
     * unknown package throws NameNotFoundException to the caller.
     */
    public static HashSet<String> getPackageSignatures(String packageName) throws PackageManager.NameNotFoundException {
        HashSet<String> set = new HashSet<>();
        if (TextUtils.isEmpty(packageName)) {
            return set;
        }
        // 查找包名对应的签名信息
        PackageManager pm = ActivityTracker.getContext().getPackageManager();
        PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (info != null) {
            for (int i = 0; i < info.signatures.length; i++) {
                // A certificate that fails to parse adds a null entry, and identical fingerprints
                // collapse into one element of the set.
                set.add(getCertificateMd5(info.signatures[i].toByteArray()));
            }
        }
        return set;
    }

    /**
     * 读取Apk文件的签名
     *
     * @param apkFile Apk文件
     * @return 签名MD5集合
     */
    public static Set<String> getApkSignatures(File apkFile) throws IOException {
        // Every exception inside the try, including a file that cannot be opened or lacks a
        // manifest entry, is printed and swallowed, so the caller gets whatever was collected,
        // often an empty set; only closing the JarFile can throw IOException out.
        Set<String> set = new HashSet<>();
        JarFile jarFile = null;

        try {
            // READ THE SIGNATURE FROM THE PROVIDED APK FILE
            jarFile = new JarFile(apkFile);

            // A buffer for holding the content of the various files
            byte[] readBuffer = new byte[8192];

            // Get the list of signers for the given APK file
            JarEntry anyJarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            // Only the manifest entry is examined, and its certificates stand for the signers of
            // the whole APK.
            Certificate[] certs = getCertificates(jarFile, anyJarEntry, readBuffer);

            // Check to make sure that we have certs
            if (certs != null) {
                for (Certificate cert : certs) {
                    Signature signature = new Signature(cert.getEncoded());
                    set.add(getCertificateMd5(signature.toByteArray()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                // Closed in finally so the file handle is released whether reading succeeded or
                // not.
                jarFile.close();
            }
        }
        return set;
    }


    /**
     * Returns null for a null file or buffer, or when reading throws IOException; other exceptions
     * propagate to getApkSignatures.
     */
    private static Certificate[] getCertificates(
            JarFile apkJarFile, JarEntry anyJarEntry, byte[] readBuffer) {
        // The entry has to be read completely before its certificates are available
        try {
            if (apkJarFile == null || readBuffer == null) {
                return null;
            }
            InputStream is = apkJarFile.getInputStream(anyJarEntry);
            // The loop only drains the stream; the bytes placed in the buffer are never used.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            return anyJarEntry != null ? anyJarEntry.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Parses the bytes as an X.509 certificate, re-encodes it and returns the hex MD5 of that
     * encoding, or null after printing the stack trace if parsing or the digest lookup fails.
     */
    public static String getCertificateMd5(byte[] cert) {
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate mCert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(cert));
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest covers the whole encoded certificate, not just its public key.
            byte[] publicKey = md.digest(mCert.getEncoded());
            return bytesToHex(publicKey);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
