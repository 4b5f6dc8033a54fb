/*
 * Backs a ListView with a flat list of CleanItem rows, where TITLE entries are section headers
 * that show a count and all other entries are removable content rows. getView inflates one of two
 * layouts by row type and keeps the child views in a holder set as the view's tag. Tapping a
 * content row's button removes that item from the list and deletes each of its non-empty paths
 * through CleanFilterDao. It then lowers or drops the header that matches the item's type, flags
 * CleanStateManager for refresh, shows a toast and redraws.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.CleanItem;
import com.app.core.CleanStateManager;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;

import java.util.List;

public class CleanItemAdapter extends BaseAdapter {
    /**
     * getItemViewType must return a value from 0 to VIEW_TYPE_COUNT - 1, so a new row type needs
     * both a new constant and a larger count.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_CONTENT = 1;

    private Context context;
    private List<CleanItem> data;

    /**
     * The list is kept by reference, not copied, so every removal made by the delete listener also
     * changes the caller's list.
     */
    CleanItemAdapter(Context context, List<CleanItem> list) {
        this.context=context;
        data=list;
    }
    /**
     * Builds the handler for a content row's button; the item is captured when the row is bound,
     * and a null item makes the click do nothing.
     */
    private View.OnClickListener createDeleteListener(final CleanItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                data.remove(item);
                CleanFilterDao filterDao=new CleanFilterDao(context);
                if(item.paths!=null){
                    for (String path:item.paths) {
                        if(!TextUtils.isEmpty(path)){
                            filterDao.delete(path);
                        }
                    }
                }
                // A cache row's header is the TITLE entry named by the localized cache string.
                // With count 1 the header is dropped along with its last child; otherwise its
                // count falls by one, e.g. 3 becomes 2. The break ends the loop right after the
                // list changes, so the iterator is not advanced again.
                if(ITEMTYPE.CACHE==item.type){
                    for (CleanItem title:data) {
                        if(context.getString(R.string.cache).equals(title.name)&&ITEMTYPE.TITLE==title.type){
                            if(title.count==1){
                                data.remove(title);
                            }else{
                                title.count=title.count-1;
                            }
                            break;
                        }
                    }
                }
                // Residual rows adjust their header the same way, matched by the residual-file
                // string.
                if(ITEMTYPE.REMAIN==item.type){
                    for (CleanItem title:data) {
                        if(context.getString(R.string.residual_file).equals(title.name)&&ITEMTYPE.TITLE==title.type){
                            if(title.count==1){
                                data.remove(title);
                            }else{
                                title.count=title.count-1;
                            }
                            break;
                        }
                    }
                }
                // APK rows adjust the header named by the APK string, then run the same refresh
                // flag, toast and redraw as the path below, and return early.
                if(ITEMTYPE.APKFILE==item.type){
                    for (CleanItem title:data) {
                        if(context.getString(R.string.mobile_clear_apk).equals(title.name)&&ITEMTYPE.TITLE==title.type){
                            if(title.count==1){
                                data.remove(title);
                            }else{
                                title.count=title.count-1;
                            }
                            break;
                        }
                    }
                    CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setNeedRefresh(true);
                    ToastUtil.show(R.string.remove_success);
                    notifyDataSetChanged();
                    return;
                }
                // Reached by every non-APK type, including types with no header branch, which get
                // only the removal and path deletion before this.
                CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setNeedRefresh(true);
                ToastUtil.show(R.string.remove_success);
                notifyDataSetChanged();
            }
        };
    }
    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a row above is removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        CleanItem item = data.get(position);
        if (item.type == ITEMTYPE.TITLE) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CleanItem item = (CleanItem) getItem(position);
        ItemViewHolder viewHolder;
        // The ListView recycles views per view type, so a non-null convertView came from this
        // row's type and its tag holds the fields used below.
        if (view == null) {
            viewHolder = new ItemViewHolder();
            if(getItemViewType(position) == VIEW_TYPE_TITLE) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_title, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_top_title);
                viewHolder.countView = (TextView) view.findViewById(R.id.tv_count);
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_trust_content, null);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_app_icon);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.moveButton = (CapsuleButton) view.findViewById(R.id.tv_move);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        if (item.type != ITEMTYPE.TITLE) {
            String name = item.name;
            viewHolder.nameView.setText(name);
            // The listener is replaced on every bind, so a recycled button acts on the current
            // item and not on the row it showed before.
            viewHolder.moveButton.setOnClickListener(createDeleteListener(item));

            if (item.paths != null && item.paths.size() > 0) {
                if (ITEMTYPE.APKFILE == item.type) {
                    viewHolder.iconView.setImageURI(UriUtil.parseUriOrNull("apk://" + item.paths.get(0)));
                } else if (ITEMTYPE.REMAIN == item.type) {
                    viewHolder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                }else if (item.paths.get(0).contains("/")) {
                    viewHolder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                }else{
                    viewHolder.iconView.setImageURI(UriUtil.parseUriOrNull("app://" + item.paths.get(0)));
                }
            } else {
                // Clears the icon so a recycled view does not keep an earlier row's image.
                viewHolder.iconView.setImageDrawable(null);
            }
        } else {
            viewHolder.titleView.setText(item.name);
            viewHolder.countView.setText(String.valueOf(item.count));
        }
        return view;
    }


    /**
     * Title rows fill only titleView and countView, and content rows only the other three; the
     * unused fields of each holder stay null.
     */
    private static class ItemViewHolder {
        ImageView iconView;
        TextView nameView;
        CapsuleButton moveButton;

        TextView titleView;
        TextView countView;
    }
}
