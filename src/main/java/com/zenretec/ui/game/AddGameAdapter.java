/*
 * Shows one row per AddGameModel with the app's icon, its name and a check mark, and a tap on a
 * row toggles that model's checked flag. setModels keeps the caller's list by reference, so the
 * toggles land directly in the caller's models.
 */
package com.zenretec.ui.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.zenretec.R;
import com.zenretec.ui.game.model.AddGameModel;

import java.util.List;

public class AddGameAdapter extends RecyclerView.Adapter<AddGameViewHolder> {
    private LayoutInflater inflater;
    private List<AddGameModel> models;

    @Override
    public void onBindViewHolder(@NonNull final AddGameViewHolder holder, int position) {
        final AddGameModel model = this.models.get(position);
        // A row whose model or app is null is left as it was last bound.
        if (model != null && model.app != null) {
            holder.icon.setImageURI(UriUtil.parseUriOrNull("app://" + model.app.packageName));
            holder.nameText.setText(model.app.appName);
            holder.checkView.setSelected(model.checked);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is read from the view and then written to both the view and
                    // the model, which keeps the two in step for this row.
                    boolean selected = !holder.checkView.isSelected();
                    holder.checkView.setSelected(selected);
                    model.checked = selected;
                }
            });
        }
    }

    @Override
    @NonNull
    public AddGameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = this.inflater.inflate(R.layout.layout_add_game_item, viewGroup, false);
        return new AddGameViewHolder(view);
    }

    public void setModels(List<AddGameModel> list) {
        // A null list is ignored, so the previous list and item count stay in place.
        if (list != null) {
            this.models = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        List<AddGameModel> list = this.models;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
