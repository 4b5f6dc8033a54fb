package com.welvalor.sdk.model;

import org.json.JSONObject;

/**
 * Reply of the image upload: {"code":200,"data":{"fileid":123}}.
 */
public class UploadResult {
    private int code;
    private long fileId;

    /**
     * Returns null for an empty or malformed reply.
     */
    public static UploadResult parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UploadResult result = new UploadResult();
            result.code = object.optInt("code", -1);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                result.fileId = data.optLong("fileid");
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return code == 200 && fileId > 0;
    }

    public long getFileId() {
        return fileId;
    }
}
