package com.zenretec.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;

public class MyGameViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView durationText;

    public MyGameViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        nameText = itemView.findViewById(R.id.tv_name);
        durationText = itemView.findViewById(R.id.tv_time);
    }
}
