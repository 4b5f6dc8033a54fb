package com.melrevik.os.xlog;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log to report. LogCenter's handler thread calls prepare, then send.
 */
public abstract class LogModel
{
	/** Path under the api base url, or a full url for external requests. */
	public String url;

	/** Insertion order is kept: DownloadLogReport signs the values in that order. */
	public Map<String, String> params = new LinkedHashMap<>();

	public Map<String, String> header;

	public boolean externalRequest;

	/** Request.Method.GET or POST, for external requests. */
	public int method;

	public LogReportCallback callback;

	public abstract Map<String, String> getParams();

	public abstract void prepare(Handler handler);

	public abstract void send(@NonNull LogView logView);
}
