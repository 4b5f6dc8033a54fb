package com.zenretec.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: the subclass names the layout, binds its views and shows it.
 * Clicks on views registered through setClickListener reach onViewClick. Without a parent view
 * the popup is placed over the activity's window. The views are bound when the popup is first
 * shown, once the subclass has set its own fields.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Activity activity;
    protected View parentView;
    private boolean bound;

    public BasePopupWindow(Activity activity, View parent) {
        super(activity);
        this.activity = activity;
        this.parentView = parent != null ? parent : activity.getWindow().getDecorView();
        setContentView(LayoutInflater.from(activity).inflate(getLayoutId(), null));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!bound) {
            bound = true;
            bindViews();
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    public abstract void show();

    public abstract void onViewClick(View v);

    protected View findView(int id) {
        return getContentView().findViewById(id);
    }

    protected void setClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
