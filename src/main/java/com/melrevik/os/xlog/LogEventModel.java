/*
 * Event log model that only carries data: callers such as ExposureUtils set exposureData and
 * eventType. getParams returns null, and prepare and send do nothing, so passing it through
 * LogMessageHandler produces no request. The macro strings match the placeholders LogCenter
 * replaces in URLs, apart from the two offset macros, which it does not replace.
 */
package com.melrevik.os.xlog;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 事件上报model
 */
public class LogEventModel extends LogModel
{

	public static final int EVENT_TYPE_1 = 1;

	public static final int EVENT_TYPE_2 = 2;

	public static final int EVENT_TYPE_3 = 3;

	public static final int EVENT_TYPE_4 = 4;

	public static final int EVENT_TYPE_5 = 5;

	public static final String CLIENT_UA_MACRO = "__CLIENT_UA__";

	public static final String CLIENT_IP_MACRO = "__CLIENT_IP__";

	public static final String EVENT_TIME_START_MACRO = "__EVENT_TIME_START__";

	public static final String EVENT_TIME_END_MACRO = "__EVENT_TIME_END__";

	public static final String OFFSET_X_MACRO = "__OFFSET_X__";

	public static final String OFFSET_Y_MACRO = "__OFFSET_Y__";

	private boolean handled = false;

	private String eventKey;

	public String exposureData;

	public int eventType = 0;

	@Override
	public Map<String, String> getParams()
	{
		return null;
	}

	@Override
	public void prepare(Handler handler)
	{

	}

	@Override
	public void send(@NonNull LogView logView)
	{
	}
}
