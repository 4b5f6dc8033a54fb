/*
 * Runs the game speed-up screen: it requires usage access and overlay permission, switches
 * speed-up on and shows the user's games in a four-column grid that ends with an "add game" tile.
 * Every onResume runs checkPermissions. Only once both permissions are held does it, once per
 * instance, turn the feature on, send statistics and ask MyGamePresenter to load games, which come
 * back through showMyGameList. The grid is later replaced by AddGameEvent posts from EventBus.
 * When any activity result comes back with speed-up off, this screen closes too.
 */
package com.zenretec.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityRestarter;
import com.app.core.RequiresSession;
import com.app.core.RestartActivityCallback;
import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.game.model.AddGameEvent;
import com.zenretec.ui.game.model.AddGameItem;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresSession(needLogin = true, needMember = true)
public class GameSpeedupActivity extends ImmersiveActivity implements MyGameView, View.OnClickListener {

    /**
     * Request code for the settings screen. onActivityResult does not compare against it.
     */
    private static final int REQUEST_SETTINGS = 100;

    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    private TextView settingView;
    private MyGameAdapter adapter;
    private SGTextView sizeText;
    private MyGamePresenter presenter;
    /**
     * Set when a resume finds a permission missing, so the first load after that counts as a newly
     * enabled start.
     */
    private boolean permissionWasMissing;
    /**
     * Guards the one-time setup in onResume, so later resumes, such as coming back from
     * AddGameActivity, skip it.
     */
    private boolean gamesLoaded;
    /**
     * Each permission is requested at most once per instance. A later resume that still finds it
     * missing leaves the screen instead of opening settings again.
     */
    private boolean overlayPermissionRequested = false;
    private boolean usagePermissionRequested = false;
    /**
     * The monitors are created on the first request, cancelled on back and released in onDestroy.
     */
    private TimerWorkMonitor overlayMonitor = null;
    private TimerWorkMonitor usageMonitor = null;

    @Override
    public void showMyGameList(List<GameUseInfo> list) {
        if (!ActivityUtils.isDestroyed(this)) {
            List<Object> arrayList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                arrayList.addAll(list);
            }
            // The add tile is always appended last, so a null or empty list leaves a grid holding
            // only that tile.
            arrayList.add(new AddGameItem());
            this.adapter.setItems(arrayList);
        }
    }

    /**
     * Delivered on the main thread even though AddGameActivity posts from a worker thread, which
     * keeps the adapter update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addGameSuccess(AddGameEvent event) {
        if (!ActivityUtils.isDestroyed(this) && event != null) {
            List<Object> arrayList = new ArrayList<>();
            if (event.list != null && !event.list.isEmpty()) {
                arrayList.addAll(event.list);
            }
            arrayList.add(new AddGameItem());
            this.adapter.setItems(arrayList);
        }
    }

    // Returns true once usage access and overlay permission are both granted; otherwise requests the missing one.
    private boolean checkPermissions() {
        // Usage access is checked first, and overlay permission only once usage access is held, so
        // a single resume opens at most one settings screen.
        if (UsageStatsUtils.needsUsageAccessPermission()) {
            // Example: on the first resume without usage access, the monitor starts, settings
            // open, the flag is set and false is returned. If the user comes back without granting
            // it, this branch leaves the screen.
            if (this.usagePermissionRequested) {
                onBackPressed();
                return false;
            }
            // An existing monitor is cancelled before it is started again, so a single run is
            // active.
            if (this.usageMonitor == null) {
                this.usageMonitor = new TimerWorkMonitor(new ActivityRestarter(this), TimeUnit.MINUTES.toMillis(5L), 200L, true);
            } else {
                this.usageMonitor.cancel();
            }
            this.usageMonitor.start();
            UsageStatsUtils.requestUsageAccessForResult(this);
            this.usagePermissionRequested = true;
            return false;
        } else if (PermissionHelper.canDrawOverlays(this)) {
            return true;
        } else {
            if (this.overlayPermissionRequested) {
                onBackPressed();
                return false;
            }
            if (this.overlayMonitor == null) {
                this.overlayMonitor = new TimerWorkMonitor(new RestartActivityCallback(this), TimeUnit.MINUTES.toMillis(5L), 200L, true);
            } else {
                this.overlayMonitor.cancel();
            }
            this.overlayMonitor.start();
            PermissionHelper.openOverlayPermissionSettings(this);
            this.overlayPermissionRequested = true;
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This applies to every request code. If the settings screen returns with the switch
        // turned off, this screen closes as well.
        if (!GameSpeedupManager.isSpeedupOn()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Both monitors are stopped whenever the screen is left through back, including the exits
        // that checkPermissions triggers.
        super.onBackPressed();
        if (this.overlayMonitor != null) {
            this.overlayMonitor.cancel();
        }
        if (this.usageMonitor != null) {
            this.usageMonitor.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_backlayout:
                onBackPressed();
                return;
            case R.id.tv_setting:
                startActivityForResult(new Intent(this, GameSpeedupSettingActivity.class), REQUEST_SETTINGS);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        resetStatusBar();
        setContentView(R.layout.activity_game_speedup);
        this.presenter = new MyGamePresenter();
        this.presenter.setView(this);
        initViews();
        // The screen is registered from creation until onDestroy, so it still receives
        // AddGameEvent while AddGameActivity is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        if (this.overlayMonitor != null) {
            this.overlayMonitor.release();
        }
        if (this.usageMonitor != null) {
            this.usageMonitor.release();
        }
        EventBus.getDefault().unregister(this);
        // On exit, a toast is shown if either permission is still missing.
        if (UsageStatsUtils.needsUsageAccessPermission() || !PermissionHelper.canDrawOverlays(this)) {
            ToastUtil.show("请按提示开通相关权限开启功能");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!checkPermissions()) {
            this.permissionWasMissing = true;
            return;
        }
        if (!this.gamesLoaded) {
            this.gamesLoaded = true;
            // "success" is sent only when permissions were just obtained or the feature was off
            // before this visit. A visit where everything was already in place sends only "show".
            if (this.permissionWasMissing || !GameSpeedupManager.isSpeedupOn()) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success").setPageName("gameboost").build());
            }
            // Speed-up is switched on here even if the user had turned it off in settings earlier.
            GameSpeedupManager.setSpeedupOn(true);
            CleanConfig.setGameAccelerateHasOpened();
            this.presenter.loadGames(getApplicationContext());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("gameboost").build());
        }
    }

    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        this.backLayout = (LinearLayout) findViewById(R.id.ll_backlayout);
        this.settingView = (TextView) findViewById(R.id.tv_setting);
        this.sizeText = (SGTextView) findViewById(R.id.tv_size);
        this.adapter = new MyGameAdapter(this);
        // 4 columns, vertical, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.backLayout.setOnClickListener(this);
        this.settingView.setOnClickListener(this);
        // The counter is filled once at creation and is not refreshed anywhere in this class.
        this.sizeText.setText(String.valueOf(GameSpeedupManager.getSpeedupCount()));
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
