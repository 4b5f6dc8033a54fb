/*
 * Wraps another expandable-list adapter and passes every data, id, type, view and observer call
 * straight through, while recording which groups are expanded. Three places write the expansion
 * state: the isExpanded flag handed to getGroupView, and the onGroupExpanded and onGroupCollapsed
 * callbacks. isGroupExpanded therefore reflects whichever of these ran last for a position.
 * getGroupView also resets a visibility mark on recycled group views before the delegate binds
 * them.
 */
package com.zenretec.ui.dumpclean.widget;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.zenretec.R;

public class ExpandableAdapterWrapper extends BaseExpandableListAdapter {
    private final BaseExpandableListAdapter delegate;
    /**
     * Keyed by group position, not by id, so the recorded states stay tied to positions when
     * groups are inserted or removed.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    public ExpandableAdapterWrapper(BaseExpandableListAdapter delegate) {
        this.delegate = delegate;
    }

    public boolean isGroupExpanded(int groupPosition) {
        // SparseBooleanArray.get returns false for a position never recorded, so unseen groups
        // report collapsed.
        Boolean expandedState = expandedStates.get(groupPosition);
        if (expandedState != null) {
            return expandedState.booleanValue();
        }
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return delegate.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return delegate.getChildId(groupPosition, childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return delegate.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return delegate.getChildTypeCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return delegate.getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return delegate.getGroupTypeCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return delegate.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return delegate.getChildrenCount(groupPosition);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return delegate.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return delegate.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return delegate.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return delegate.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return delegate.getGroupId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view tagged true here had its visibility changed while in use; it is made
            // visible again so the delegate binds a view that can be seen.
            Object tag = convertView.getTag(R.id.fgelv_tag_changed_visibility);
            if (tag instanceof Boolean && ((Boolean) tag).booleanValue()) {
                convertView.setVisibility(View.VISIBLE);
            }
            // Cleared on every reuse so a stale mark cannot restore visibility on a later pass.
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
        // Each bind overwrites the entry with the state the list passes in; for example, a group
        // drawn with isExpanded true reads as expanded from then on.
        expandedStates.put(groupPosition, isExpanded);
        return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return delegate.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Recorded before forwarding, so the state is already updated when the delegate's own
        // handling runs.
        expandedStates.put(groupPosition, false);
        delegate.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        expandedStates.put(groupPosition, true);
        delegate.onGroupExpanded(groupPosition);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers register on the delegate, so notifyDataSetChanged on the wrapped adapter
        // reaches the list that uses this wrapper.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
