/*
 * Shows an error screen whose text and main button depend on ActivityTracker.sTrackingEnabled.
 * When the flag is set, the screen shows a library-load failure with a download button. Otherwise
 * it shows a repeated-crash message with a button that launches another installed app by package
 * name. Every choice is logged, and the cancel button finishes the activity. Whenever the activity
 * pauses, the process is killed, and the repeated-crash flag is cleared first if sMonitorEnabled
 * is set.
 */
package com.zenretec.ui.base.pure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.core.AppLog;
import com.app.core.ThreadUtils;
import com.statistic2345.WlbStatistic;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.AppUtil;
import com.app.core.ThreadUtils;

/**
 * 出错后提示重新下载或清理的页面
 */
public class CrashShowActivity extends Activity {
	private static final String TAG = "CrashShowActivity";

	/**
	 * commit writes synchronously, which matters because onPause kills the process right after
	 * calling this.
	 */
	@SuppressLint("CommitPrefEdits")
	private void clearCrashRepeatFlag() {
		SharedPreferences sp = getSharedPreferences("com.melrevik.sp.crash_repeat", Context.MODE_PRIVATE);
		sp.edit().putBoolean("com.melrevik.sp.key.crash_reset", false).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.CrashShowActivity);
		setContentView(R.layout.activity_crash_show);
		final Button button1 = (Button)findViewById(R.id.dialog_btn0);
		// The click handler checks the same flag again, so the button text and its action stay
		// matched.
		if (ActivityTracker.sTrackingEnabled) {
			AppLog.saveEventLogTag(TAG, "show CrashShowActivity when occur so_load error");
			button1.setText(R.string.down_new);
			((TextView)findViewById(R.id.dialog_message)).setText(R.string.incomplete_app);
		} else {
			AppLog.saveEventLogTag(TAG, "show CrashShowActivity when repeated occur errors");
			button1.setText(R.string.go_clean);
			((TextView)findViewById(R.id.dialog_message)).setText(R.string.clean_app);
		}

		button1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ActivityTracker.sTrackingEnabled) {
					try {
						AppLog.saveEventLogTag(TAG, "click down_new");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example"));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AppLog.saveEventLogTag(TAG, "click go_clean");
					AppUtil.launchApp(CrashShowActivity.this, "com.octopus.clean");
				}
			}
		});
		
		findViewById(R.id.dialog_btn1).setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ActivityTracker.sTrackingEnabled) {
					AppLog.saveEventLogTag(TAG, "click cancel button when occur so_load error");
				} else {
					AppLog.saveEventLogTag(TAG, "click cancel button when repeated occur errors");
				}
				
				// Calls Activity.finish directly on the superclass.
				CrashShowActivity.super.finish();
			}
		});
		// Statistics are initialised only when the application context is an Application instance.
		if(getApplicationContext() instanceof Application) {
			WlbStatistic.init((Application)getApplicationContext());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ActivityTracker.sMonitorEnabled) {
			clearCrashRepeatFlag();
		}
		// 终止进程
		Process.killProcess(Process.myPid());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}
}
