/*
 * Handler on the log thread that takes a LogModel from each message and lets it prepare itself
 * with this handler, so it can post follow-up messages. It then sends the model through the
 * LogView set by LogCenter. A message without a model is dropped, and with no LogView models are
 * prepared but never sent.
 */
package com.melrevik.os.xlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LogMessageHandler extends Handler
{
	public LogView logView;

	public LogMessageHandler(Looper looper)
	{
		super(looper);
	}

	public void setLogView(LogView logView)
	{
		this.logView = logView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		LogModel logModel = (LogModel) msg.obj;
		if (logModel == null) {
			return;
		}
		logModel.prepare(this);
		if (logView != null) {
			logModel.send(logView);
		}
	}
}
