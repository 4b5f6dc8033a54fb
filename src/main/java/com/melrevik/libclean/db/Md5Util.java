/*
 * Computes MD5 digests of files, streams and strings as 32-character lowercase hex and checks a
 * file against an expected digest. md5OfFile opens the file and hands it to md5OfStream, which
 * reads it in 8 KB chunks and closes it. verifyFile builds on md5OfFile.
 */
package com.melrevik.libclean.db;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String ALGORITHM = "MD5";

    /**
     * 获取文件的MD5 Digest字符串.
     */
    public static String md5OfFile(File updateFile) {
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file yields null rather than an exception; read errors later
            // surface as a RuntimeException from md5OfStream.
            Log.w(ALGORITHM, "Exception while getting FileInputStream", e);
            return null;
        }
        return md5OfStream(is);
    }

    /**
     * Consumes and always closes the given stream. A null stream gives null, and an IOException
     * while reading becomes a RuntimeException.
     */
    public static String md5OfStream(InputStream inputStream) {
        MessageDigest digest;
        InputStream is = null;
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.e(ALGORITHM, "Exception while getting digest", e);
            return null;
        }
        is = inputStream;
        byte[] buffer = new byte[8192];
        int read;
        try {
            if (is != null) {
                // read returns -1 at end of stream, which ends the loop.
                while ((read = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
                byte[] md5sum = digest.digest();
                // Signum 1 makes the digest positive. toString(16) drops leading zeros, so a
                // digest starting with byte 0x0a prints 31 digits; %32s pads with a space, which
                // the replace turns back into 0.
                BigInteger bigInt = new BigInteger(1, md5sum);
                String output = bigInt.toString(16);
                output = String.format("%32s", output);
                return output.replace(' ', '0');
            }
            return null;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    Log.e(ALGORITHM, "Exception on closing MD5 input stream", closeError);
                }
            }
        }

    }

    /**
     * Hashes the string's bytes in the platform default charset; null input returns null.
     */
    public static String md5OfString(String src) {
        if (src == null) {
            return null;
        }
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masks the byte to 0..255; values below 16 get a leading 0 so each byte gives two
                // hex digits, as 0x05 gives 05.
                int i = b & 0xff;
                if (i < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(i));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断md5是否和文件的md5一样.
     */
    public static boolean verifyFile(String md5, File updateFile) {
        boolean md5Verified;
        // An empty or null expected digest, or a null file, returns false without hashing; the
        // comparison ignores case, so uppercase digests still match.
        if (!TextUtils.isEmpty(md5) && updateFile != null) {
            String calculatedDigest = md5OfFile(updateFile);
            if (calculatedDigest == null) {
                Log.e(ALGORITHM, "calculatedDigest null");
                md5Verified = false;
            } else {
                Log.v(ALGORITHM, "Calculated digest: " + calculatedDigest);
                Log.v(ALGORITHM, "Provided digest: " + md5);
                md5Verified = calculatedDigest.equalsIgnoreCase(md5);
            }
        } else {
            Log.e(ALGORITHM, "MD5 string empty or updateFile null");
            return false;
        }
        return md5Verified;
    }
}
