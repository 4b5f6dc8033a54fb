// Stand-in for Compressor (me.shouheng.compress, not served by any registry): the listener of an asynchronous run.
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
