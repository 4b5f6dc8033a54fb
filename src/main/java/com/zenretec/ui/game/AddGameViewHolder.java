package com.zenretec.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;

public class AddGameViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView nameText;
    public View checkView;

    public AddGameViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        nameText = itemView.findViewById(R.id.tv_name);
        checkView = itemView.findViewById(R.id.iv_check);
    }
}
