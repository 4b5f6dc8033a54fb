/*
 * Builds WeChat share messages from content stored by setContent and sends them through the
 * WxShareManager API. share and shareWebpageAsync move the slow work (decoding, compressing) onto
 * a worker thread with ThreadUtils.execute. That work builds a WXMediaMessage, and sendMessage
 * then hops back to the main thread to wrap it in a SendMessageToWX.Req and send it. The four
 * content fields are shared state read by the worker thread, so setContent has to run before
 * either share call.
 */
package com.zenretec.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.app.core.NonNullMarker;
import com.app.core.ThreadUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenretec.os.ActivityTracker;

import java.io.File;

import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

public class ShareWxHandler {

    /**
     * 30 * 1024 = 30720 bytes; webpage thumbnails larger than this are handed to
     * BitmapUtils.compressThumb with this value as the target.
     */
    public static final long THUMB_LIMIT = 30 * 1024;

    private String title;

    private String description;

    private String url;

    private String icon;

    


    /**
     * url is the page link here, while icon is a path that BitmapUtils.decodeBitmap turns into a
     * thumbnail with 150 x 150 as its size arguments.
     */
    private void shareWebpage(int type, String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this.title;
        msg.description = this.description;
        Bitmap thumb = BitmapUtils.decodeBitmap(this.icon, 150, 150);
        byte[] bytes = BitmapUtils.bitmapToBytes(thumb);
        msg.thumbData = bytes;
        // The null check skips compression when no thumbnail bytes were produced; for example a
        // 46080-byte (45 KB) thumbnail exceeds 30720 and is recompressed, while a 20000-byte one
        // is sent as is.
        if (bytes != null && bytes.length > THUMB_LIMIT) {
            // 缩略图超过限制时压缩
            AppLog.debugTag("ShareWXHandler", "原始缩略图大小 : " + (msg.thumbData.length / 1024) + " KB.");
            msg.thumbData = BitmapUtils.compressThumb(bytes, THUMB_LIMIT);
            AppLog.debugTag("ShareWXHandler", "压缩之后缩略图大小 : " + (msg.thumbData.length / 1024) + " KB.");
        }

        sendMessage(type, transaction, msg);
    }

    /**
     * Unlike shareWebpage, url is read as a local image file path here, and the transaction tag
     * comes from buildTransaction("img") instead of the caller.
     */
    private void shareImage(int type) {
        String transaction = WxShareManager.getInstance().buildTransaction("img");
        WXMediaMessage msg = new WXMediaMessage();

        /*
            解码后的图片达到10M时先压缩图片
         */
        WXImageObject imageObject = new WXImageObject();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so a huge file can be measured cheaply.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        // Estimates the decoded size at 4 bytes per pixel; for example 4000 x 3000 gives
        // 48,000,000, which is at least 10,485,760 (10 MB), so the file is compressed first.
        long size = options.outWidth * options.outHeight * 4;
        if (size >= 10 * 1024 * 1024) {
            File file = compressImage(url);
            imageObject.setImagePath(file.getAbsolutePath());
        } else {
            imageObject.setImagePath(url);
        }
        msg.mediaObject = imageObject;
        msg.title = title;
        msg.description = description;

        sendMessage(type, transaction, msg);
    }

    /**
     * Compresses synchronously: get() blocks and returns the output file, so the empty listener
     * callbacks carry no result. The image is kept within 1080 x 1920 at quality 90 and cached
     * under the current millisecond time plus ".temp_zs". An empty path or a path that is not an
     * existing file yields null.
     */
    private File compressImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File srcFile = new File(path);
        if (srcFile.isFile() && srcFile.exists()) {
            return me.shouheng.compress.Compress
                    .with(ActivityTracker.getContext(), srcFile)
                    .setQuality(90)
                    .setCacheNameFactory(compressFormat -> String.valueOf(System.currentTimeMillis()).concat(".temp_zs"))
                    .setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {

                        }

                        @Override
                        public void onError(@NonNullMarker Throwable error) {

                        }
                    })
                    .strategy(Strategies.compressor()
                            .setMaxWidth(1080.0F)
                            .setMaxHeight(1920.0F)
                    )
                    .get();
        }
        return null;
    }

    /**
     * Nothing is sent when url is empty; otherwise the image path is measured and possibly
     * compressed on a worker thread.
     */
    public void share(int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.execute(() -> shareImage(type));
    }

    /**
     * The caller supplies the transaction tag, and thumbnail decoding and compression run on a
     * worker thread.
     */
    public void shareWebpageAsync(final int type, final String transaction) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                shareWebpage(type, transaction);
            }
        });
    }

    /**
     * These values are stored without checks and read later from the worker thread by shareWebpage
     * or shareImage.
     */
    public void setContent(String title, String description, String url, String icon) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Runs the send on the main thread; type 1 targets a chat session, and any other value posts
     * to the timeline.
     */
    public void sendMessage(final int type, final String transaction, final WXMediaMessage msg) {
        ThreadUtils.executeOnMain(new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;

                // type 为 1 时发送到微信对话，否则发送到朋友圈
                req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession :
                        SendMessageToWX.Req.WXSceneTimeline;
                WxShareManager.getInstance().getApi(ActivityTracker.getContext()).sendReq(req);
            }
        });
    }
}
