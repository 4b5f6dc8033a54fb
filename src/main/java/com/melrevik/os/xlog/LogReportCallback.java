package com.melrevik.os.xlog;

/**
 * 日志上报回调
 */
public interface LogReportCallback
{
	void onResponse(String response);

	void onError();

	void onSuccess();
}
