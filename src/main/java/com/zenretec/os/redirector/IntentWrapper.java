/*
 * Holds an Intent and an optional request code, and starts the Intent from a Context, logging any
 * failure instead of throwing it.
 */
package com.zenretec.os.redirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.core.AppLog;

public class IntentWrapper {
	private static final String TAG = "IntentWrapper";

	/**
	 * Integer.MIN_VALUE means no request code was set.
	 */
	private int requestCode = Integer.MIN_VALUE;
	private Intent intent = new Intent();

	public Intent getIntent() {
		return intent;
	}

	void launch(Context context) {
		if (context == null || intent == null) {
			return ;
		}
		try {
			// A result is requested only when a code was set and the context is an Activity;
			// otherwise a plain start is used.
			if (context instanceof Activity && requestCode != Integer.MIN_VALUE) {
				Activity activity = (Activity) context;
				activity.startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} catch (Throwable e) {
			AppLog.errorStackTrace(TAG, e);
		}
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}
