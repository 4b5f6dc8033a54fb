package com.galdetix.host.library.upgrade;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class AssetFileHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hexStr = Integer.toHexString(v);
            if (hexStr.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexStr);
        }
        return stringBuilder.toString();
    }

    /**
     * hex字符串转字符串，每两位hex对应一个字符
     * @param inHex 待转换的Hex字符串
     * @return  转换后的字符串结果
     */
    public static String fromHex(String inHex){
        StringBuilder encodedHex = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < inHex.length() - 1; i += 2) {
            int str = Integer.parseInt(inHex.substring(i, i + 2), 16);
            char encodedChar = (char) str;
            encodedHex.append(encodedChar);
            stringBuilder.append(str);
        }
        return encodedHex.toString();
    }

    public static boolean decryptAssetToFile(Context context, String srcAssetName, File dest) {
        int headerNumber = readHeaderNumber(6, context, srcAssetName);
        String keyAsHex = readAssetSegment(srcAssetName, context, 7, headerNumber);
        return copyAssetWithXor(srcAssetName, context, headerNumber + 6 + 1,
                keyAsHex, dest);
    }

    private static boolean copyAssetWithXor(String srcAssetName, Context context,
                                          int skip, String key, File dest) {
        if (TextUtils.isEmpty(srcAssetName) || context == null) {
            return false;
        }
        byte[] keyBytes = key.getBytes(UTF8);
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(srcAssetName);
            fileOutputStream = new FileOutputStream(dest);
            long skipLong = skip;
            inputStream.skip(skipLong);
            byte[] buffer = new byte[10 * 1024];
            int len;
            while (-1 != (len = inputStream.read(buffer, 0, buffer.length))) {
                for (int i = 0; i < buffer.length; i++) {
                    for (byte aKeyBytes : keyBytes) {
                        buffer[i] = (byte) (aKeyBytes ^ buffer[i]);
                    }
                }
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * 读取assets下经过异或加密后的 Apk 中存储的Header头部取值字段
     * @param skip 需要跳过的字节数
     * @param context 上下文
     * @param pluginName 插件名称
     * @return 头部字段的数值，读取失败返回0
     */
    public static int readHeaderNumber(int skip, Context context, String pluginName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(pluginName);
            long skipLong = skip;
            inputStream.skip(skipLong);
            byte[] bytes = new byte[1];
            inputStream.read(bytes, 0, bytes.length);
            return Integer.parseInt(toHex(bytes));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 检测是否为异或加密的apk，通过读取魔术头，十六进制为：336276353938
     */
    public static boolean hasMagicHeader(Context context, String sourcePath) {
        if (context == null || TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        InputStream inputStream = null;
        boolean hasMagicHeader = false;
        try {
            inputStream = context.getAssets().open(sourcePath);
            byte[] byte1 = new byte[6];
            inputStream.read(byte1, 0, byte1.length);
            String magic = AssetFileHelper.toHex(byte1);
            if(!TextUtils.isEmpty(magic) && magic.equals("336276353938")){
                hasMagicHeader = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasMagicHeader;
    }

    /**
     * 读取assets下经过异或加密后的 Apk 中指定位置存储的字符串，如解密用的密钥
     * @param assetName 待读取的assets文件名
     * @param context 上下文
     * @param skip 需要跳过的字节数
     * @param contentLength 实际内容的长度
     * @return 读取到的结果
     */
    public static String readAssetSegment(String assetName, Context context,
                                          int skip, int contentLength) {
        if (TextUtils.isEmpty(assetName) || context == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            long skipLong = skip;
            inputStream.skip(skipLong);
            byte[] bytes = new byte[contentLength];
            inputStream.read(bytes, 0, bytes.length);
            return AssetFileHelper.fromHex(AssetFileHelper.toHex(bytes));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
