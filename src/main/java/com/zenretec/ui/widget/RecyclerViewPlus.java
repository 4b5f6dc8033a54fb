package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows an empty view while its adapter has no content, tells a listener
 * whenever its data changes, and offers an adapter with header and footer views around the
 * content items.
 */
public class RecyclerViewPlus extends RecyclerView {

    private View emptyView;
    private OnDataChangeListener onDataChangeListener;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
    }

    /**
     * Headers and footers do not count: only content items make the list non-empty.
     */
    private void checkEmpty() {
        Adapter adapter = getAdapter();
        boolean empty;
        if (adapter == null) {
            empty = true;
        } else if (adapter instanceof HeaderFooterItemAdapter) {
            empty = ((HeaderFooterItemAdapter) adapter).getContentItemCount() == 0;
        } else {
            empty = adapter.getItemCount() == 0;
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        if (onDataChangeListener != null) {
            onDataChangeListener.onDataChange(empty);
        }
    }

    public interface OnDataChangeListener {
        void onDataChange(boolean isEmpty);
    }

    /**
     * Header views first, then the content items, then footer views. Subclasses supply only the
     * content; header and footer view types are negative, so content view types must not be.
     */
    public abstract static class HeaderFooterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

        private final List<HeaderFooterItem> headers = new ArrayList<>();
        private final List<HeaderFooterItem> footers = new ArrayList<>();

        public abstract int getContentItemCount();

        protected int getContentItemViewType(int position) {
            return 0;
        }

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        protected abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        public void addHeaderItem(HeaderFooterItem item) {
            if (item != null) {
                headers.add(item);
                notifyDataSetChanged();
            }
        }

        public void addFooterItem(HeaderFooterItem item) {
            if (item != null) {
                footers.add(item);
                notifyDataSetChanged();
            }
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }

        @Override
        public final int getItemCount() {
            return headers.size() + getContentItemCount() + footers.size();
        }

        @Override
        public final int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int contentPosition = position - headers.size();
            int contentCount = getContentItemCount();
            if (contentPosition < contentCount) {
                return getContentItemViewType(contentPosition);
            }
            return TYPE_FOOTER_BASE + (contentPosition - contentCount);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new HeaderFooterViewHolder(headers.get(viewType - TYPE_HEADER_BASE).createView(parent));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new HeaderFooterViewHolder(footers.get(viewType - TYPE_FOOTER_BASE).createView(parent));
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position - headers.size());
            }
        }

        /**
         * Makes the view of one header or footer.
         */
        public abstract static class HeaderFooterItem {
            protected abstract View createView(ViewGroup parent);
        }

        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            /**
             * Shows one item; holders that bind themselves override this.
             */
            public void bind(Object data, Object... params) {
            }
        }

        private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
            HeaderFooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
