package com.melrevik.os.xlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends what the log models have prepared.
 */
public interface LogView
{
	void sendReportData(String url, Map<String, String> params, Map<String, String> header, boolean externalRequest, int method, LogReportCallback callback);

	void sendReportDataTo360(ArrayList<String> urls, LogReportCallback reportCallback);

	void sendReportDataToTimewit(List<String> trackUrls, LogReportCallback reportCallback);
}
