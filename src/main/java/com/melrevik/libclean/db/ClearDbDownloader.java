/*
 * Downloads one file over HTTP through the shared DownloadTaskManager and reports the outcome to a
 * single listener. The download target defaults to temp.temp in the app's files directory. A
 * non-null file passed to download replaces that target for this and later calls. The download
 * starts only when the network is available or the device is detected as an emulator. Otherwise
 * nothing is fetched and no callback fires.
 */
package com.melrevik.libclean.db;

import android.content.Context;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.interfaces.DownloadFileCallbackAdapter;
import com.zenretec.library.util.NetworkUtils2;

import java.io.File;

/**
 * 清理库下载类
 */
public class ClearDbDownloader {
    private static final String TAG = "ClearDbDownloader";
    
    private Context context;
    
    private File tempFile;
    
    /**
     * Must be set before the download ends to be told the result; while null, success and failure
     * are both dropped.
     */
    ClearDbDownloadListener listener;
    
    public ClearDbDownloader(Context context) {
        this.context = context;
        tempFile=getTempFile();
    }

    /**
     * 获取临时文件.
     */
    private File getTempFile() {
        return new File(context.getFilesDir().getPath(), "temp.temp");
    }

    /**
     * 下载
     */
    public void download(String url, final File file,final String md5) {
        if (file != null) {
            tempFile = file;
        }
        // When neither condition holds, download returns without calling finish or failed, so
        // callers waiting on the listener get no signal.
        if (NetworkUtils2.isNetworkAvailable(context) || SecurityAppInfo.isEmulator(context)) {
            DownloadTaskManager.getInstance().downloadFile(url, tempFile.getAbsolutePath(), new DownloadFileCallbackAdapter() {
                
                @Override
                public void onDownloadFailure(int code, String errMsg) {
                    if (listener != null) {
                        listener.failed();
                    }
                }
                @Override
                public void onDownloadSuccess(String filePath) { 
                    if (listener != null) {
                        // Passes back the file and md5 given to download, not the callback's
                        // filePath, so the receiver can check the result against the expected
                        // digest.
                        listener.finish(file, md5);
                    }
                }
            });
        }
    }
    public void setListener(ClearDbDownloadListener listener) {
        this.listener = listener;
    }
    public interface ClearDbDownloadListener{
        public void finish(File file,String md5);  
        public void failed();
    }
}
