/*
 * Lays out bottom tab views side by side in equal-width slots and forwards tab clicks to a single
 * listener. setItems builds each BottomTab's view, stores its position on the view, and records
 * the tab in an ordered map by id and in a position-ordered id list. clickItem and
 * setSelectedItemView use these to find tabs, so both need setItems to have run first.
 * BottomItemClickListener ignores the currently selected view and blocks repeat taps briefly.
 * Selection changes only through setSelectedItemView.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.BottomTab;
import com.app.core.FragmentItemList;
import com.app.core.Keep2;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeBottomView extends ViewGroup {

    final private static String TAG = HomeBottomView.class.getSimpleName();
    private OnItemClickListener itemClickListener;
    /**
     * Maps tab id to BottomTab in insertion order; it is null until setItems first runs.
     */
    private LinkedHashMap<String, BottomTab> itemsByTag;
    private View selectedView;
    /**
     * Tab ids in position order, parallel to the views added by setItems.
     */
    private List<String> tags;
    private BottomTab selectedItem;

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clickItem(int position) {
        if (EmptyUtils.isCollectionEmpty(tags)) {
            return;
        }

        if (EmptyUtils.isMapEmpty(itemsByTag)) {
            return;
        }

        // Positions at or past the size of either collection are ignored.
        if (itemsByTag.size() <= position || tags.size() <= position) {
            return;
        }

        BottomTab item = itemsByTag.get(tags.get(position));
        if (item == null || item.getTabView() == null) {
            return;
        }

        // performClick runs the tab's click listener, so a programmatic tap gets the same
        // selected-tab check and 500 ms lock as a real one.
        item.getTabView().performClick();
    }

    @Override
    protected HomeBottomLayoutParams generateDefaultLayoutParams() {
        return new HomeBottomLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected HomeBottomLayoutParams generateLayoutParams(LayoutParams p) {
        return new HomeBottomLayoutParams(p);
    }

    @Override
    public HomeBottomLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new HomeBottomLayoutParams(this.getContext(), attrs);
    }

    public void replaceItems(FragmentItemList<BottomTab> items) {
        if (items == null) {
            return;
        }

        // Nulling the map makes setItems create a fresh map and list, so old tags and positions
        // are dropped instead of appended.
        removeAllViews();
        itemsByTag = null;
        setItems(items);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int width = getMeasuredWidth() - paddingHorizontal;
        if (count == 0) {
            return;
        }

        // 子View等宽横向排列
        final int itemWidth = width / count;
        // itemWidth uses integer division: with 1000 px inside the padding and 3 tabs, each slot
        // is 333 px and the last pixel stays empty.
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            int left = (i * itemWidth) + getPaddingLeft();
            int right = left + itemWidth;
            // Each child fills its slot's full height between the top and bottom padding, whatever
            // height it measured.
            v.layout(left, getPaddingTop(), right, getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int paddingVertical = getPaddingTop() + getPaddingBottom();

        final int width = widthSize - paddingHorizontal;
        final int count = getChildCount();
        if (count == 0) {
            // With no children, the bar takes the offered width and a height of only its vertical
            // padding.
            int w = ViewGroup.resolveSize(widthSize, widthMeasureSpec);
            int h = maxHeight + paddingVertical;
            int measuredHeight = ViewGroup.resolveSize(h, heightMeasureSpec);
            setMeasuredDimension(w, measuredHeight);
            return;
        }

        final int itemWidth = (width / count);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // itemWidth is passed as the child's requested width. Under an EXACTLY or AT_MOST
            // parent, each tab is therefore measured exactly one slot wide, while height follows
            // the child's own layout height.
            final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, itemWidth);
            final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingVertical, childParams.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
        }
        // Height is the tallest tab plus vertical padding: tabs of 48 and 56 px with 8 px padding
        // on each side give 72, which the spec may then cap.
        int w = ViewGroup.resolveSize(widthSize, widthMeasureSpec);
        int h = maxHeight + paddingVertical;
        int measuredHeight = ViewGroup.resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(w, measuredHeight);
    }

    @Keep2
    public void setItems(FragmentItemList<BottomTab> items) {
        if (items == null) {
            return;
        }

        // A single listener instance is shared by every tab added in this call.
        final BottomItemClickListener clickListener = new BottomItemClickListener();
        if (itemsByTag == null) {
            itemsByTag = new LinkedHashMap<>(5);
            tags = new ArrayList<>(5);
        }

        for (int i = 0; i < items.size(); i++) {
            final BottomTab item = items.getItem(i);
            final View v = item.getView(this);
            // Position restarts at 0 on each call. Calling setItems again without replaceItems
            // gives the new views positions that repeat earlier ones, while tags keeps growing.
            v.setTag(R.id.bottom_position, i);
            v.setOnClickListener(clickListener);

            item.setSelected(item.isSelected());
            String tag = item.getTabId();
            // A repeated tab id replaces its earlier map entry, but the list keeps both ids.
            itemsByTag.put(tag, item);
            tags.add(tag);
            addView(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedItemView(String tag) {
        // The previous tab is deselected first, so an unknown tag leaves no tab selected.
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            selectedItem = null;
        }

        final BottomTab selectedItem = itemsByTag.get(tag);

        if (selectedItem != null) {
            selectedItem.setSelected(true);
            this.selectedItem = selectedItem;
            // The click listener compares taps against selectedView to drop taps on the current
            // tab.
            selectedView = selectedItem.getTabView();
        }
    }

    public void setSelectedItemView(int position) {
        if (tags == null) {
            return;
        }

        // Positions at or past the end of tags are ignored.
        if (tags.size() <= position) {
            return;
        }

        String tag = tags.get(position);
        setSelectedItemView(tag);
    }

    public static class HomeBottomLayoutParams extends ViewGroup.MarginLayoutParams {

        public HomeBottomLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public HomeBottomLayoutParams(int width, int height) {
            super(width, height);
        }

        public HomeBottomLayoutParams(LayoutParams source) {
            super(source);
        }

        public HomeBottomLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public interface OnItemClickListener {
        public void onClick(String tag, View v, int position);
    }

    public class BottomItemClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // A tap on the current tab is dropped without calling the listener.
            if (selectedView == v) {
                return;
            }

            // 防止连续点击，500毫秒后恢复可点击
            v.setClickable(false);
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 500);
            // Reads the view's plain tag as its BottomTab; the position comes from the
            // bottom_position keyed tag set in setItems.
            BottomTab item = (BottomTab) v.getTag();

            String tag = item.getTabId();
            // The listener receives the tab id, the view and its position, and deciding whether to
            // select the tab is left to it.
            if (itemClickListener != null) {
                itemClickListener.onClick(tag, v, (Integer) v.getTag(R.id.bottom_position));
            }
        }

    }
}
