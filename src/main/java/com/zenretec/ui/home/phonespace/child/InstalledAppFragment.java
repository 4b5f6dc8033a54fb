package com.zenretec.ui.home.phonespace.child;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.phonespace.child.adapter.InstalledAppAdapter;

import java.util.ArrayList;

/**
 * The phone-space tab of installed apps: page type 0 lists the user's apps, recently installed
 * ones first under their own header; page type 1 lists the system apps.
 */
public class InstalledAppFragment extends BaseFragment {

    private static final String KEY_PAGE_TYPE = "key_page_type";

    private int pageType;
    private ListView listView;
    private InstalledAppAdapter adapter;

    public static InstalledAppFragment newInstance(int pageType) {
        InstalledAppFragment fragment = new InstalledAppFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getArguments() == null ? 0 : getArguments().getInt(KEY_PAGE_TYPE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setDivider(null);
        return listView;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onCreateContent(inflater, container, savedInstanceState);
        adapter = new InstalledAppAdapter(getActivity(), loadApps(), pageType);
        listView.setAdapter(adapter);
        adapter.refresh();
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", "app");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter = new InstalledAppAdapter(getActivity(), loadApps(), pageType);
            listView.setAdapter(adapter);
            adapter.refresh();
        }
    }

    /**
     * The installed apps of this page: system apps for page type 1, all others for page type 0.
     */
    private ArrayList<InstalledApp> loadApps() {
        ArrayList<InstalledApp> apps = new ArrayList<>();
        for (InstalledApp app : AppDataCenter.getInstance().getAllApps().values()) {
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system == (pageType == 1)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * One row: a header with its title (type 0), or an app.
     */
    public static class AppItem implements Comparable<AppItem> {
        public final int type;
        public String title;
        public InstalledApp app;

        public AppItem(int type) {
            this.type = type;
        }

        public AppItem(int type, InstalledApp app) {
            this.type = type;
            this.app = app;
        }

        public boolean isHeader() {
            return app == null;
        }

        /**
         * Headers cannot be tapped.
         */
        public boolean isEnabled() {
            return !isHeader();
        }

        /**
         * Apps order by their last update time, older first.
         */
        @Override
        public int compareTo(@NonNull AppItem other) {
            long mine = app == null ? 0 : app.lastUpdateTime;
            long theirs = other.app == null ? 0 : other.app.lastUpdateTime;
            return Long.compare(mine, theirs);
        }
    }
}
