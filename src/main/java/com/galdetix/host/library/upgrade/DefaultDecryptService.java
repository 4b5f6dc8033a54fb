package com.galdetix.host.library.upgrade;

import android.content.Context;

import com.galdetix.host.library.imp.IDecryptService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assets with the XOR magic header go through AssetFileHelper; others are copied as they are.
 */
public class DefaultDecryptService implements IDecryptService {

    @Override
    public boolean decrypt(Context context, String assetName, File dest) {
        if (context == null || assetName == null || dest == null) {
            return false;
        }
        if (AssetFileHelper.hasMagicHeader(context, assetName)) {
            return AssetFileHelper.decryptAssetToFile(context, assetName, dest);
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }
}
