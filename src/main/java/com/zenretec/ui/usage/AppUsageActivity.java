/*
 * Shows three app-usage fragments in a ViewPager driven by a SmartTabLayout, with the intent
 * action choosing the starting tab. onCreate picks the tab index and then builds the tabs, pager
 * and adapter. On each resume the screen checks for usage access. The first time it is missing, it
 * starts a timed monitor and opens the permission request. If access is still missing on a later
 * resume, the screen closes. Once access is present, or on leaving, the monitor is cancelled.
 */
package com.zenretec.ui.usage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.app.core.ActivityRestarter;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUsageActivity extends ImmersiveActivity {
    public static final String ACTION_SHOW_FREQUENTLY = "action_show_frequently";
    public static final String ACTION_SHOW_RETRIEVE = "action_show_retrieve";
    /**
     * Static, so it outlives the activity: an intent with neither action reuses the tab chosen by
     * the previous launch, for example 2 after a retrieve launch.
     */
    private static int initialTabIndex = 0;
    /**
     * Filled once by initTabs; its order matches tabTitles and the adapter's positions.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Created on the first permission request and cancelled once access is granted or the user
     * leaves.
     */
    private TimerWorkMonitor workMonitor = null;
    private boolean permissionRequested = false;

    /**
     * Returns true only when usage access is not needed. On the first resume without access it
     * starts the monitor, opens the request and returns false. A later resume still without access
     * leaves through onBackPressed.
     */
    private boolean checkUsageAccess() {
        if (UsageStatsUtils.needsUsageAccessPermission()) {
            if (permissionRequested) {
                onBackPressed();
                return false;
            } else {
                if (workMonitor == null) {
                    workMonitor = new TimerWorkMonitor(new ActivityRestarter(this), TimeUnit.MINUTES.toMillis(5), 200, true);
                } else {
                    workMonitor.cancel();
                }
                workMonitor.start();
                UsageStatsUtils.requestUsageAccessForResult(this);
                permissionRequested = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the icon and sets the title; only position 0 gets the text colour, bold and 17 dp at
     * creation. Errors from missing views are swallowed, so the inflated view is still returned.
     */
    private View createTabView(final String[] tabTitles, ViewGroup container, int position, PagerAdapter adapter) {
        View tabView = getLayoutInflater().inflate(R.layout.layout_tab_app_usage, container, false);
        try {
            tabView.findViewById(R.id.img_icon).setVisibility(View.GONE);
            TextView txtName = ((TextView) tabView.findViewById(R.id.tv_name));
            txtName.setText(tabTitles[position]);
            if (position == 0) {
                txtName.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_text1));
                txtName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        } catch (Exception e) {
        }
        return tabView;
    }

    private void initTabs() {
        final SmartTabLayout tabLayout = findViewById(R.id.tab_container);
        final String[] tabTitles = {"不常用应用", "使用记录", "应用找回"};
        tabLayout.setCustomTabView((container, position, adapter) -> createTabView(tabTitles, container, position, adapter));
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restyles every tab, the selected title bold at 17 dp and the others normal at 14
                // dp; the colour set on tab 0 at creation is not changed here.
                try {
                    for (int i = 0; i < tabTitles.length; i++) {
                        View tabView = tabLayout.getTabAt(i);
                        TextView txtName = ((TextView) tabView.findViewById(R.id.tv_name));
                        txtName.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
                        txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i == position ? 17 : 14);
                    }
                } catch (Exception e) {
                }
            }
        });

        final ViewPager viewpager = (ViewPager) findViewById(R.id.vp_app_usage);
        // This order fixes the indexes used by onCreate: 0 infrequently used apps, 1 usage
        // history, 2 app retrieval.
        fragments.add(InfrequentlyUsedAppFragment.newInstance());
        fragments.add(AppUsageHistoryFragment.newInstance());
        fragments.add(RetrieveAppFragment.newInstance());
        // getItem hands back the fragments built above rather than creating new ones.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setViewPager(viewpager);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        // Starts on the tab chosen in onCreate.
        viewpager.setCurrentItem(initialTabIndex);
        // A limit equal to the page count (3) keeps all fragments alive while switching tabs.
        viewpager.setOffscreenPageLimit(fragments.size());
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the monitor on every exit, including the one triggered from checkUsageAccess.
        if (workMonitor != null) {
            workMonitor.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initTabs, which uses initialTabIndex to select the start page.
        if (getIntent() != null) {
            if (ACTION_SHOW_FREQUENTLY.equals(getIntent().getAction())) {
                initialTabIndex = 0;
            } else if (ACTION_SHOW_RETRIEVE.equals(getIntent().getAction())) {
                initialTabIndex = 2;
            }
        }
        setContentView(R.layout.activity_app_usage);
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With access present, a monitor left from an earlier request is stopped; without it,
        // checkUsageAccess has already requested access or left.
        if (checkUsageAccess()) {
            if (workMonitor != null) {
                workMonitor.cancel();
            }
        }
    }
}
