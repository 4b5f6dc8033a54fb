/*
 * Launches the same tip screen as AuthorityTipDialog for the overlay, shortcut and auto-start
 * tips. Each launch sets its action and starts a new task from the tracker context. The overlay
 * and shortcut tips are scheduled through ThreadUtils.executeOnMainDelayed after 1000 and 800 ms.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Handler;

import com.app.core.ThreadUtils;
import com.zenretec.os.ActivityTracker;

public class AuthorityTipSingleModeDialog extends AuthorityTipDialog {

	public static void showOverlaysTip() {
		ThreadUtils.executeOnMainDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipSingleModeDialog.class);
				intent.setAction(ACTION_OVERLAYS_SWITCH_TIPS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 1000L);
	}

	/**
	 * This tip waits 800 ms, shorter than the 1000 ms used by the other launchers.
	 */
	public static void showShortcutTip() {
		ThreadUtils.executeOnMainDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipSingleModeDialog.class);
				intent.setAction(ACTION_SHORTCUT_CREATE);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 800L);
	}
	
	public static void showAutoStartTip() {
		// Unlike the two methods above, this one uses a Handler bound to the caller's Looper, so
		// it must be called on a thread that has one.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipSingleModeDialog.class);
				intent.setAction(ACTION_AUTO_START);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 1000L);
	}
}
