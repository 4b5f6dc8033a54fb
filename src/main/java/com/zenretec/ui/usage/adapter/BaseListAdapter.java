/*
 * A generic ListView adapter that owns a list of items and a single row layout. getView inflates a
 * row only when no recycled one is given and keeps an MBaseViewHolder in the row's tag. It then
 * hands that holder and the item at the position to the subclass's convertItem. MBaseViewHolder
 * caches child views by id, so rebinding a recycled row skips repeated findViewById calls.
 */
package com.zenretec.ui.usage.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Owned by the adapter. setData replaces its contents, and getData hands it out directly.
     */
    private final List<T> items = new ArrayList<>();
    @LayoutRes
    private final int layoutRes;

    public BaseListAdapter(int itemRes) {
        layoutRes = itemRes;
    }

    /**
     * Returns the live internal list, not a copy. A caller that edits it must call
     * notifyDataSetChanged itself, as UnusedAppsAdapter does after removing a row.
     */
    public List<T> getData() {
        return items;
    }

    /**
     * Copies the elements into the internal list, so later changes to the caller's list do not
     * reach the adapter. When EmptyUtils reports the input empty, the list just stays cleared. The
     * view is refreshed either way.
     */
    public void setData(List<T> data) {
        this.items.clear();
        if (!EmptyUtils.isCollectionEmpty(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are replaced or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MBaseViewHolder viewHolder;
        // No recycled row is available. The row is inflated with attachToRoot false because the
        // ListView adds it itself, and the new holder is stored in the tag for later reuse.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            viewHolder = new MBaseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MBaseViewHolder) convertView.getTag();
        }

        // Unchecked cast back to T, since getItem returns the stored element as Object.
        final T t = (T) this.getItem(position);

        // A null item skips binding, so a recycled row keeps whatever its previous item showed.
        if (null != viewHolder && null != t) {
            this.convertItem(viewHolder, t);
        }
        return convertView;
    }

    public abstract void convertItem(MBaseViewHolder viewHolder, T t);

    public static class MBaseViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views;
        private View rootView;
        private int viewType;

        public MBaseViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
            rootView = itemView;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Finds a view once and caches it in the SparseArray. A lookup that finds nothing stores
         * null, so the next call searches again.
         */
        public <T extends View> T findView(@IdRes int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = this.rootView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Returns this so that calls can be chained, as both adapters do for their two text views.
         */
        public MBaseViewHolder setText(@IdRes int viewId, CharSequence value) {
            TextView view = findView(viewId);
            view.setText(value);
            return this;
        }
    }
}
