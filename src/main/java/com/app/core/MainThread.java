/*
 * Posts, delays and cancels Runnables on a single Handler bound to the main Looper, created once
 * when the class loads. Every method ignores a null runnable.
 */
package com.app.core;

import android.os.Handler;
import android.os.Looper;

public class MainThread
{
	private final static Handler mainHandler;

	static
	{
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static void cancel(Runnable r)
	{
		if (r != null)
		{
			mainHandler.removeCallbacks(r);
		}
	}

	public static void post(Runnable r)
	{
		if (r != null)
		{
			mainHandler.post(r);
		}
	}

	public static void postDelayed(Runnable r, long delayMillis)
	{
		if (r != null)
		{
			mainHandler.postDelayed(r, delayMillis);
		}
	}

}
