package com.zenretec.ui.widget.pulltorefresh;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * Default implement for check content view can be pulled down by scroll up
	 */
	public static boolean canScrollUp(View view) {
		// canScrollVertically(-1) is true while content can still scroll up; a null view counts as
		// at top, so refresh is allowed.
		return view != null && view.canScrollVertically(-1);
	}

	/**
	 * frame and topView are ignored; only the content's scroll state matters.
	 */
	public static boolean isContentAtTop(PtrFrameLayout frame, View content, View topView) {
		return !canScrollUp(content);
	}

	/**
	 * Default implement for check can perform pull to refresh
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View topView) {
		return isContentAtTop(frame, content, topView);
	}

}
