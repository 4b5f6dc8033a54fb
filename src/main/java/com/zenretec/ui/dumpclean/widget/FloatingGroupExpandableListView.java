package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps the header of the expanded group at the top pinned while its
 * children scroll beneath it. The next group header pushes the pinned one up and out.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public interface OnScrollFloatingGroupListener {
        /**
         * @param floatingView the pinned header
         * @param y            its offset from the top, zero or negative while being pushed out
         */
        void onScrollFloatingGroupListener(View floatingView, int y);
    }

    private ExpandableListAdapter adapter;
    private OnScrollListener onScrollListener;
    private OnScrollFloatingGroupListener onScrollFloatingGroupListener;
    private View floatingGroupView;
    private int floatingGroupPosition = -1;
    private int floatingGroupScrollY;
    private boolean touchOnFloatingGroup;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (adapter != null && visibleItemCount > 0) {
                    createFloatingGroupView(firstVisibleItem);
                }
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        onScrollFloatingGroupListener = listener;
    }

    private void createFloatingGroupView(int firstVisibleItem) {
        long packed = getExpandableListPosition(firstVisibleItem);
        int groupPosition = getPackedPositionGroup(packed);
        // Headers and footers of the list have no group; a collapsed group needs no pinned header.
        if (groupPosition < 0 || groupPosition >= adapter.getGroupCount() || !isGroupExpanded(groupPosition)) {
            floatingGroupView = null;
            floatingGroupPosition = -1;
            return;
        }
        View convertView = groupPosition == floatingGroupPosition ? floatingGroupView : null;
        floatingGroupView = adapter.getGroupView(groupPosition, true, convertView, this);
        floatingGroupPosition = groupPosition;
        if (floatingGroupView == null) {
            return;
        }
        LayoutParams params = (LayoutParams) floatingGroupView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
            floatingGroupView.setLayoutParams(params);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        floatingGroupView.layout(0, 0, floatingGroupView.getMeasuredWidth(), floatingGroupView.getMeasuredHeight());

        floatingGroupScrollY = 0;
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(groupPosition + 1));
        int nextGroupChild = nextGroupFlat - firstVisibleItem;
        if (groupPosition + 1 < adapter.getGroupCount() && nextGroupChild >= 0 && nextGroupChild < getChildCount()) {
            int nextTop = getChildAt(nextGroupChild).getTop() - getPaddingTop();
            if (nextTop < floatingGroupView.getMeasuredHeight()) {
                floatingGroupScrollY = nextTop - floatingGroupView.getMeasuredHeight();
            }
        }
        if (onScrollFloatingGroupListener != null) {
            onScrollFloatingGroupListener.onScrollFloatingGroupListener(floatingGroupView, floatingGroupScrollY);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatingGroupView != null && floatingGroupPosition >= 0) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + floatingGroupScrollY);
            floatingGroupView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private boolean isOnFloatingGroup(MotionEvent ev) {
        if (floatingGroupView == null || floatingGroupPosition < 0) {
            return false;
        }
        float top = getPaddingTop() + floatingGroupScrollY;
        return ev.getY() >= top && ev.getY() < top + floatingGroupView.getHeight();
    }

    /**
     * A tap on the pinned header acts as a tap on its group.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOnFloatingGroup = isOnFloatingGroup(ev);
                if (touchOnFloatingGroup) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnFloatingGroup) {
                    touchOnFloatingGroup = false;
                    if (isOnFloatingGroup(ev)) {
                        int groupPosition = floatingGroupPosition;
                        long id = adapter.getGroupId(groupPosition);
                        int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
                        View groupView = flat - getFirstVisiblePosition() >= 0
                                ? getChildAt(flat - getFirstVisiblePosition()) : null;
                        performItemClick(groupView != null ? groupView : floatingGroupView, flat, id);
                        if (!isGroupExpanded(groupPosition)) {
                            setSelectedGroup(groupPosition);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnFloatingGroup) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchOnFloatingGroup = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
