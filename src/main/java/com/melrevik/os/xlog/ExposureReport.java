/*
 * Batches exposure log entries in a static list and sends them together after a delay on the same
 * Handler. A first-pass report (isRetry false) adds its logJson, tagged with reportType, to the
 * shared list in prepare. If no send is pending, it posts a copy marked isRetry with a one-second
 * delay; its own send does nothing. When the copy reaches send, getParams drains the whole list
 * into one JSON array under extraInfo, the scheduled flag is cleared, and the batch goes to the
 * LogView. LogMessageHandler calls prepare and send on its single looper thread.
 */
package com.melrevik.os.xlog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 曝光日志上报
 */
public class ExposureReport extends LogModel
{

	public static final String EXPOSURE_PATH = "/index.php?c=apiLog&d=reportAdExposure";

	public static int sourceType = 1;

	public static int defaultReportType;

	public static int REPORT_DELAY_MS = 1000;

	public static boolean reportScheduled;

	private static List<String> pendingReports = new ArrayList<>();

	public String logJson;

	public boolean isRetry = false;

	/**
	 * Copied from the static defaultReportType when the instance is created, so later changes to
	 * defaultReportType do not reach existing reports.
	 */
	public int reportType = defaultReportType;
	
	/**
	 * Returns null when nothing is pending; getParams then puts Gson's JSON text for null under
	 * extraInfo.
	 */
	private String[] drainPendingReports() {
		int length = pendingReports.size();
		if (length == 0) {
			return null;
		}

		String[] drainedReports = new String[length];
		pendingReports.toArray(drainedReports);
		pendingReports.clear();
		return drainedReports;
	}

	@Override
	public Map<String, String> getParams()
	{
		params.clear();
		String[] drainedReports = drainPendingReports();
		params.put("extraInfo", new Gson().toJson(drainedReports));
		return params;
	}

	@Override
	public void prepare(Handler handler)
	{
		try {
			// Without a Handler nothing is queued, and invalid logJson is swallowed by the empty
			// catch below.
			if (!isRetry && !TextUtils.isEmpty(logJson)) {
				if (handler != null ) {
					JSONObject jsonObject = new JSONObject(logJson);
					jsonObject.put("reportType2345", reportType);
					pendingReports.add(jsonObject.toString());
					if (!reportScheduled) {
						reportScheduled = true;
						// This copy is the one that sends. Its logJson is already in the list, and
						// isRetry keeps it from being added again when the handler prepares it.
						ExposureReport report = new ExposureReport();
						report.url = EXPOSURE_PATH;
						report.logJson = logJson;
						report.reportType = reportType;
						report.isRetry = true;
						Message message = handler.obtainMessage();
						message.obj = report;
						handler.sendMessageDelayed(message, 1000L);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void send(@NonNull LogView logView)
	{
		if (isRetry && logView != null) {
			Map<String, String> newParams = getParams();
			reportScheduled = false;
			logView.sendReportData(url, newParams,header, externalRequest,method,callback);
		}
	}

}
