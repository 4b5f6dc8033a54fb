package com.melrevik.os.xlog;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Third-party monitoring for source-130 items: notifies the track urls that the item's data
 * names for this event. logType: 1 exposure, 2 download start, 3 download finish, 4 install,
 * 5 cancel.
 */
public class SimpleLog extends LogModel
{
	private static final String[] TRACK_KEYS = {"", "show", "download_start", "download_finish", "install", "cancel"};

	/** The item's data for exposure events. */
	public String exposureData;

	/** The item's data for download events. */
	public String sourceUrl;

	public int logType;

	private List<String> trackUrls;

	@Override
	public Map<String, String> getParams()
	{
		return params;
	}

	@Override
	public void prepare(Handler handler)
	{
		if (logType <= 0 || logType >= TRACK_KEYS.length) {
			return;
		}
		String data = TextUtils.isEmpty(exposureData) ? sourceUrl : exposureData;
		trackUrls = ExposureUtils.extractTrackUrls(data, TRACK_KEYS[logType]);
	}

	@Override
	public void send(@NonNull LogView logView)
	{
		if (trackUrls != null && !trackUrls.isEmpty()) {
			logView.sendReportDataToTimewit(trackUrls, callback);
		}
	}
}
