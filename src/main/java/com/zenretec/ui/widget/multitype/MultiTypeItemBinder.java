package com.zenretec.ui.widget.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the rows of one item class in a MultiTypeAdapter.
 *
 * @param <T>  the item class
 * @param <VH> the view holder type the binder creates
 * @param <H>  the holder type it binds
 */
public abstract class MultiTypeItemBinder<T, VH extends RecyclerView.ViewHolder, H extends VH> {

    MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull H holder, int position, @NonNull T item);

    /**
     * The adapter this binder is registered with, or null before registration.
     */
    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
