package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One logged event with what every event carries: time, index, session, user and network.
 */
public abstract class BaseEvent implements Cloneable {
    public long localTimeMs;
    public long eventIndex;
    public String sessionId;
    public long userId;
    public String userUniqueId;
    public String ssid;
    public int networkType;
    public String datetime;
    public String abSdkVersion;
    public int launchFrom;

    public BaseEvent() {
        setLocalTime(System.currentTimeMillis());
    }

    public void setLocalTime(long time) {
        localTimeMs = time;
        datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    @NonNull
    public abstract String getEventType();

    public String getEventName() {
        return null;
    }

    public String getParams() {
        return null;
    }

    /**
     * A short text of the event for the log.
     */
    public String describe() {
        return getEventName();
    }

    /**
     * The event as the log server takes it.
     */
    public abstract JSONObject toEventV3Json() throws JSONException;

    public abstract void writeToJson(@NonNull JSONObject json) throws JSONException;

    public int readFromCursor(@NonNull Cursor c) {
        localTimeMs = c.getLong(0);
        eventIndex = c.getLong(1);
        sessionId = c.getString(2);
        userId = c.getLong(3);
        userUniqueId = c.getString(4);
        ssid = c.getString(5);
        networkType = c.getInt(6);
        datetime = c.getString(7);
        abSdkVersion = c.getString(8);
        launchFrom = c.getInt(9);
        return 10;
    }

    public BaseEvent readFromJson(@NonNull JSONObject json) {
        localTimeMs = json.optLong("local_time_ms", 0L);
        eventIndex = json.optLong("tea_event_index", 0L);
        sessionId = json.optString("session_id", null);
        userId = json.optLong("user_id", 0L);
        userUniqueId = json.optString("user_unique_id", null);
        ssid = json.optString("ssid", null);
        networkType = json.optInt("nt", 0);
        datetime = json.optString("datetime", null);
        abSdkVersion = json.optString("ab_sdk_version", null);
        launchFrom = json.optInt("launch_from", 0);
        return this;
    }

    /**
     * Column names and types, in pairs, in the order readFromCursor reads them.
     */
    public List<String> getColumns() {
        return new ArrayList<>(Arrays.asList("local_time_ms", "integer", "tea_event_index", "integer",
                "session_id", "varchar", "user_id", "integer", "user_unique_id", "varchar", "ssid", "varchar",
                "nt", "integer", "datetime", "varchar", "ab_sdk_version", "varchar", "launch_from", "integer"));
    }

    public void fillContentValues(@NonNull ContentValues cv) {
        cv.put("local_time_ms", localTimeMs);
        cv.put("tea_event_index", eventIndex);
        cv.put("session_id", sessionId);
        cv.put("user_id", userId);
        cv.put("user_unique_id", userUniqueId);
        cv.put("ssid", ssid);
        cv.put("nt", networkType);
        cv.put("datetime", datetime);
        cv.put("ab_sdk_version", abSdkVersion);
        cv.put("launch_from", launchFrom);
    }
}
