/*
 * Dialog showing a title and a ListView inflated from dialog_listview in onCreate. The
 * three-argument constructor stores an adapter and click listener that initViews applies once the
 * views exist. setAdapter, setTitle and setOnItemClickListener write straight to the views, which
 * are assigned only in onCreate.
 */
package com.zenretec.ui.dumpclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;

public class ListViewDialog extends Dialog {

    private TextView titleView;
    private ListView listView;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private BaseAdapter adapter;

    /**
     * Builds a dialog with no adapter or listener; set them through setAdapter and
     * setOnItemClickListener once the dialog has been created.
     */
    public ListViewDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * 初始化各控件
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_dialog_title);
        listView = findViewById(R.id.lv_show);
        listView.setOnItemClickListener(itemClickListener);
        // Applies what the three-argument constructor stored; with the one-argument constructor
        // both are still null here.
        listView.setAdapter(adapter);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Replaces the adapter on the view directly; the adapter field keeps what the constructor
        // stored.
        this.listView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);
        initViews();
    }


    public ListViewDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener click) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.itemClickListener = click;
        this.adapter = adapter;

    }
}
