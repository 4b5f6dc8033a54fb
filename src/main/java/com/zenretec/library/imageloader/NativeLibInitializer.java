/*
 * Installs a Fresco native-library hook, then initializes the image pipeline with the app context
 * and sets initialized. The hook loads each non-empty library name through the project's SoLoader,
 * with a fixed suffix appended.
 */
package com.zenretec.library.imageloader;

import android.text.TextUtils;

import com.facebook.common.soloader.SoLoaderShim;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.SoLoader;

public class NativeLibInitializer {
    public static boolean initialized;

    public static void init() {
        setSoLoaderHandler();
        ImagePipelineHelper.init(AppInfo2.getContext());
        initialized = true;
    }

    private static void setSoLoaderHandler() {
        SoLoaderShim.setHandler(new SoLoaderShim.Handler() {
            @Override
            public void loadLibrary(String libName) {
                if (!TextUtils.isEmpty(libName)) {
                    SoLoader.loadLibrary(libName + "-mk-2345");
                }
            }
        });
    }
}
