package com.zenretec.ui.lock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can get the camouflage dialog, each with a check mark. A tap flips the item and
 * reports it to the check listener.
 */
public class CamouflageCheckListAdapter extends RecyclerView.Adapter<CamouflageCheckListAdapter.ItemViewHolder> {

    public interface OnItemCheckListener {
        void onItemCheck(boolean state, int position, InstalledAppItem bindData, View sender);
    }

    private final LayoutInflater inflater;
    private final List<InstalledAppItem> items = new ArrayList<>();
    private OnItemCheckListener onItemCheckListener;

    public CamouflageCheckListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        onItemCheckListener = listener;
    }

    public void updateItems(List<InstalledAppItem> list, boolean notify) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.layout_add_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        final InstalledAppItem item = items.get(position);
        holder.icon.setImageURI(item.iconUri);
        holder.nameText.setText(item.appName);
        holder.checkView.setSelected(item.checked);
        holder.itemView.setOnClickListener(v -> {
            item.checked = !item.checked;
            holder.checkView.setSelected(item.checked);
            if (onItemCheckListener != null) {
                onItemCheckListener.onItemCheck(item.checked, holder.getAdapterPosition(), item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        View checkView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }
}
