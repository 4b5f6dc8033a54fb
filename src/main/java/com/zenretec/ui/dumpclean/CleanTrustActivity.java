/*
 * Lists every item stored in CleanFilterDao, and shows an empty layout when there are none. The
 * adapter is built around a list that this class keeps, and loading refills that same list. The
 * data is loaded only once, in onCreate.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.CleanItem;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

public class CleanTrustActivity extends ImmersiveActivity {

    private List<CleanItem> trustedList = new ArrayList<>();
    private BaseAdapter adapter;

    /**
     * The list is refilled in place instead of being replaced, because the adapter holds this same
     * instance; notifyDataSetChanged then redraws with the new items.
     */
    private void loadTrustList() {
        List<CleanItem> newTrustedList = new CleanFilterDao(this).getAllItems();
        trustedList.clear();
        trustedList.addAll(newTrustedList);
        adapter.notifyDataSetChanged();
    }


    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_list);
        LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptylay);
        listView.setEmptyView(emptyLayout);
        adapter = new CleanItemAdapter(this, trustedList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_trust);
        // initViews must run first, since loadTrustList notifies the adapter it creates.
        initViews();
        loadTrustList();

    }
}
