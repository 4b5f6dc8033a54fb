/*
 * A page-view event that carries the current page key, the page it came from, the time spent and a
 * back-navigation flag. The fields travel three ways. getColumns and fillContentValues write them
 * to a database row, and readFromCursor reads them back. writeToJson writes a flat JSON object,
 * and readFromJson reads it back. toEventV3Json sends a v3 event named "bav2b_page" with the page
 * fields nested under "params". lastSession is kept only in the database path.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent extends BaseEvent {
    public String pageKey;
    public String referPageKey;
    public long duration;
    public int isBack;
    public String lastSession;

    @Override
    public void writeToJson(@NonNull JSONObject json) throws JSONException {
        json.put("local_time_ms", localTimeMs);
        json.put("page_key", pageKey);
        json.put("refer_page_key", referPageKey);
        json.put("duration", duration);
        json.put("is_back", isBack);
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("local_time_ms", localTimeMs);
        obj.put("tea_event_index", eventIndex);
        obj.put("session_id", sessionId);
        // user_id is sent only when positive. An empty userUniqueId is sent as JSON null rather
        // than left out, so the user_unique_id key is always present.
        if (userId > 0) {
            obj.put("user_id", userId);
        }
        obj.put("user_unique_id", (TextUtils.isEmpty(userUniqueId)) ? JSONObject.NULL : userUniqueId);
        if (!TextUtils.isEmpty(ssid)) {
            obj.put("ssid", ssid);
        }
        // The event name is fixed, so every page event is reported under one name and told apart
        // only by its params.
        obj.put("event", "bav2b_page");
        obj.put("is_bav", 1);
        JSONObject params = new JSONObject();
        params.put("page_key", pageKey);
        params.put("refer_page_key", referPageKey);
        params.put("is_back", isBack);
        params.put("duration", duration);
        obj.put("params", params);
        obj.put("datetime", datetime);
        return obj;
    }

    @Override
    public int readFromCursor(@NonNull Cursor cursor) {
        super.readFromCursor(cursor);
        // The page fields start at index 10, after the base columns, in the same order getColumns()
        // appends them. 15 is the index just past last_session.
        int index = 10;
        pageKey = cursor.getString(index++);
        referPageKey = cursor.getString(index++);
        duration = cursor.getLong(index++);
        isBack = cursor.getInt(index++);
        lastSession = cursor.getString(index);
        return 15;
    }

    @Override
    public BaseEvent readFromJson(@NonNull JSONObject json) {
        super.readFromJson(json);
        pageKey = json.optString("page_key", null);
        referPageKey = json.optString("refer_page_key", null);
        // A missing duration or is_back reads as 0, not as the -1 that isDurationUnset checks for.
        duration = json.optLong("duration", 0);
        isBack = json.optInt("is_back", 0);
        return this;
    }

    @Override
    public List<String> getColumns() {
        List<String> result = new ArrayList<>(super.getColumns());
        // Entries alternate between column name and SQL type, adding five columns after the base
        // ones. Their order must match the indexes that readFromCursor reads.
        String[] args = new String[]{"page_key", "varchar",
                "refer_page_key", "varchar", "duration", "integer",
                "is_back", "integer", "last_session", "varchar"};
        result.addAll(Arrays.asList(args));
        return result;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        super.fillContentValues(values);
        values.put("page_key", pageKey);
        values.put("refer_page_key", referPageKey);
        values.put("duration", duration);
        values.put("is_back", isBack);
        values.put("last_session", lastSession);
    }

    @Override
    public String describe() {
        // A short log form, for example "home, 3000".
        return pageKey + ", " + duration;
    }

    /**
     * Only the exact value -1 counts as unset; 0 and other negative durations do not.
     */
    public boolean isDurationUnset() {
        return duration == -1L;
    }

    @NonNull
    @Override
    public String getEventType() {
        return "page";
    }


}
