package com.zenretec.ui.widget.pulltorefresh;

/**
 * onUIPositionChange receives the shared PtrIndicator, so handlers read positions and percentages
 * from it.
 */
public interface PtrUIHandler {

	/**
	 * When refresh begin
	 */
	public void onUIRefreshBegin(PtrFrameLayout frame);

	/**
	 * When refresh complete
	 */
	public void onUIRefreshComplete(PtrFrameLayout frame);

	/**
	 * When position change
	 */
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    /**
     * When refresh reset
     */
    public void onUIReset(PtrFrameLayout frame);

    /**
     * When refresh prepare
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

}
