/*
 * Launches whatever IntentWrapper a mapper produces, using the Context given at construction; both
 * public entry points share one path.
 */
package com.zenretec.os.redirector;

import android.content.Context;

public class IntentRedirector {
	private Context context;

	public IntentRedirector(Context context) {
		this.context = context;
	}

	public boolean startActivity(IntentMapper intentMapper) {
		return redirect(intentMapper);
	}

	public boolean startActivityForResult(IntentMapper intentMapper) {
		return redirect(intentMapper);
	}

	/**
	 * Returns true only when a mapper was given and it produced a wrapper; a failure inside launch
	 * still counts as redirected.
	 */
	private boolean redirect(IntentMapper intentMapper) {
		boolean redirected = false;
		if (intentMapper != null) {
			IntentWrapper intentWrapper = intentMapper.map();
			if (intentWrapper != null) {
				intentWrapper.launch(context);
				redirected = true;
			}
		}
		return redirected;
	}
}
