/*
 * Binds CommonFunctionItem entries to grid cells in a multi-type RecyclerView list. Each cell
 * shows the item's icon URI and title, and a tap hands the item's type to EntryJumper, finishes
 * the hosting activity and sends a click statistic. onCreateViewHolder inflates the cell, the
 * nested ViewHolder caches its two views, and onBindViewHolder fills them and sets the listener.
 * The activity given to the constructor is shared by every listener, both as the jump source and
 * as the screen that is closed.
 */
package com.zenretec.ui.dumpclean.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;

public class ToolItemGridViewBinder extends MultiTypeItemBinder<CommonFunctionItem, RecyclerView.ViewHolder, ToolItemGridViewBinder.ViewHolder> {

    private Activity activity;

    public ToolItemGridViewBinder(@NonNull Activity activity) {
        this.activity = activity;
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View view = inflater.inflate(R.layout.item_tool_grid_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final CommonFunctionItem item) {

        // Any null here skips both filling the views and setting the click listener.
        if (holder == null || item == null || holder.itemView == null) {
            return;
        }

        // findViewById returns null when the layout lacks the id, so each view is checked on its
        // own.
        if (holder.icon != null) {
            holder.icon.setImageURI(item.iconUri);
        }

        if (holder.name != null) {
            holder.name.setText(item.title);
        }

        // The anonymous listener captures this bind's item and replaces any earlier listener, so a
        // recycled cell acts on its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled item ignores the tap entirely: no jump, no finish and no statistic.
                if (item.disabled) {
                    return;
                }
                // Types 1 through 11 all make the same call with item.type. Any other type, for
                // example 12, skips the jump but still reaches the finish and the statistic below.
                switch (item.type) {

                    case 1:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 2:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 3:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 4:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 5:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 6:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 7:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 8:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 9:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 10:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    case 11:
                        EntryJumper.getInstance().jump(activity, item.type);
                        break;

                    default:
                        break;
                }

                // Finishing comes after the jump call, so this screen is closed once the entry has
                // been requested.
                if (activity != null) {
                    activity.finish();
                }

                // The event is the same whichever item or type was tapped.
                StatisticEvent event = new StatisticEvent.Builder().setActionId("click").setType("clean")
                        .setPageName("cleanFinish").setPosition("smallcard")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        });


    }


    /**
     * Looks up the cell's views once at creation, so later binds reuse them without searching the
     * hierarchy.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private SimpleDraweeView icon;

        ViewHolder(View itemView) {

            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
