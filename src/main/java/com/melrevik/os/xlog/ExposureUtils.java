/*
 * Helpers that read fields from an exposure JSON string, and for entries whose sourceFrom is 72,
 * queue an event for LogCenter. extractTrackUrls walks extraData.track.<key> and collects its
 * non-empty strings. isSource72 checks the top-level sourceFrom, and enqueueIfSource72 uses it to
 * post a LogEventModel of EVENT_TYPE_2 to LogCenter's queue.
 */
package com.melrevik.os.xlog;

import android.text.TextUtils;

import com.app.core.PackedIntCodec;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureUtils {

    /**
     * 通过extradata 中的json字段获取对应key的 曝光地址数组
     */
    public static ArrayList<String> extractTrackUrls(String exposureData,String jsonKey){
        // An empty argument, a missing level or a parse error yields an empty list, never null. If
        // parsing fails partway through the array, the URLs already read stay in the list.
        ArrayList<String> urls = new ArrayList<>();
        if(!TextUtils.isEmpty(exposureData) && !TextUtils.isEmpty(jsonKey)){
            try {
                JSONObject json = new JSONObject(exposureData);
                JSONObject extraData = json.optJSONObject("extraData");
                if(extraData != null){
                    JSONObject track = extraData.optJSONObject("track");
                    if(track != null){
                        JSONArray array = track.optJSONArray(jsonKey);
                        if(array != null){
                            for (int i = 0; i < array.length(); i++) {
                                String url = array.getString(i);
                                if(!TextUtils.isEmpty(url)){
                                    urls.add(url);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * sourceFrom的第二个字节是否为 72
     */

    public static boolean isHighlightSource(int sourceFrom) {
        byte[] bytes = PackedIntCodec.toBytes(sourceFrom);
        // Only bytes[1] is checked, and a null array from the codec gives false.
        return bytes != null && bytes[1] == 72;
    }

    public static boolean isSource72(String exposureData) {
        if (TextUtils.isEmpty(exposureData)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(exposureData);
            // optInt returns 0 when sourceFrom is absent, so such data counts as not 72.
            return json.optInt("sourceFrom") == 72;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void enqueueIfSource72(String exposureData) {
        if (isSource72(exposureData)) {
            LogCenter logCenter = LogCenter.getInstance();
            // This model's prepare and send are empty, so queuing it sends no request by itself.
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.exposureData = exposureData;
            logEventModel.eventType = LogEventModel.EVENT_TYPE_2;
            logCenter.putLogToQueue(logEventModel);
        }
    }
}
