package com.zenretec.ui.widget.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of several classes: each class is registered with
 * the binder that shows it, and the view type of a row is the index of its class's binder. An
 * item of an unregistered class, or of a subclass, uses the first binder registered for a class
 * it is an instance of.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<MultiTypeItemBinder<?, ?, ?>> binders = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    public <T> void register(Class<? extends T> clazz, MultiTypeItemBinder<T, ?, ?> binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
        binder.adapter = this;
    }

    public void setItems(List<?> items) {
        this.items = items == null ? Collections.emptyList() : items;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int index = classes.indexOf(item.getClass());
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No binder registered for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultiTypeItemBinder binder = binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, position, items.get(position));
    }
}
