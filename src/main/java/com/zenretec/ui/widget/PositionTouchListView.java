/*
 * ListView that decides taps by item position. On down it records the item under the finger. It
 * consumes every move event before the base list sees it, so the list neither scrolls nor tracks
 * drags. On up or cancel the base list finishes the gesture only while the finger is still over
 * the recorded item; otherwise the pressed state is cleared and the event is consumed.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PositionTouchListView extends ListView {
  /**
   * Result of pointToPosition at the last down, which is INVALID_POSITION when the press did not
   * land on an item.
   */
  private int pressedPosition;

  public PositionTouchListView(Context context) {
    super(context);
  }

  public PositionTouchListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PositionTouchListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Swallows move events and drops the pressed state when the touch is released
   * over a different item than the one it started on.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int actionMasked = ev.getActionMasked() & MotionEvent.ACTION_MASK;
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
        pressedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        return super.dispatchTouchEvent(ev);
      case MotionEvent.ACTION_MOVE:
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // A release that misses every item also gives INVALID_POSITION, so it matches only a press
        // that missed every item too.
        if (pointToPosition((int) ev.getX(), (int) ev.getY()) != pressedPosition) {
          setPressed(false);
          invalidate();
          return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    return super.dispatchTouchEvent(ev);
  }
}
