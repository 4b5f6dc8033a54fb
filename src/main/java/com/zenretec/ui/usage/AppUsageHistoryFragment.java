/*
 * Shows per-app usage records ordered by total foreground time, most-used first, and covers them
 * with a blurred snapshot and a VIP purchase entry for anyone who is not a logged-in member.
 * onCreate creates the record list and registers the fragment with AppDataCenter. onCreateContent
 * and observer updates both call loadUseInfos, which builds the records on a worker thread, sorts
 * them, refills the list on the main thread and pushes it to the adapter set up in onViewCreated.
 * setUserVisibleHint blurs the content once for non-members, and onResume hides the VIP entry and
 * mask for members.
 */
package com.zenretec.ui.usage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.core.RenderScriptBlur;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.game.GameUsageLoader;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.ui.usage.adapter.AppUsageHistoryAdapter;
import com.zenretec.ui.usage.adapter.BaseListAdapter;
import com.zenretec.ui.vip.VipPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppUsageHistoryFragment extends BaseFragment implements CleanObserver {
  private ListView listView;

  /**
   * Created once in onCreate and handed to the adapter in onViewCreated; loadUseInfos only clears
   * and refills it on the main thread, so the reference never changes after onCreate.
   */
  private List<GameUseInfo> useInfos;

  private ImageView blurImage;

  private ViewGroup blurContainer;

  private View maskView;

  private View vipView;

  /**
   * Set after the first successful blur so that later visibility hints skip the work; nothing
   * resets it.
   */
  private boolean blurred;

  /**
   * Draws blurContainer into its drawing cache, blurs that bitmap with radius 25 and shows the
   * result in blurImage. Any exception is printed and blurred stays false, so the next visible
   * hint tries again.
   */
  private void applyBlur() {
    try {
      Bitmap originBitmap = getViewBitmap(blurContainer);
      Bitmap bitmap = RenderScriptBlur.blurBitmap(getContext(), originBitmap, 25);
      blurImage.setImageBitmap(bitmap);
      blurred = true;
      listView.setDrawingCacheEnabled(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The isAdded check runs here, again on the worker and again on the main thread, because the
   * fragment can be detached while either task is queued. Each early return leaves the current
   * list and adapter unchanged.
   */
  private void loadUseInfos() {
    if (!isAdded()) {
      return;
    }
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        if (!isAdded()) {
          return;
        }
        final ConcurrentHashMap<String, InstalledApp> installedAppsMap = AppDataCenter.getInstance().getUpdatedApps();
        // A missing or empty installed-app map ends the load without clearing what is already
        // shown.
        if (installedAppsMap == null || installedAppsMap.values() == null || installedAppsMap.values().size() == 0) {
          return;
        }
        ArrayList<InstalledApp> installedApps = new ArrayList<>();
        // Null entries are dropped before the list is handed to GameUsageLoader.
        for (InstalledApp installedApp : installedAppsMap.values()) {
          if (installedApp == null) {
            continue;
          }
          installedApps.add(installedApp);
        }
        final List<GameUseInfo> gameInfos = GameUsageLoader.getGameUseInfos(installedApps, getContext());
        if (gameInfos == null) {
          return;
        }
        // Sorting runs on the worker, on the loader's own list, before anything touches useInfos.
        sortByForegroundTime(gameInfos);
        ThreadUtils.executeOnMain(new Runnable() {
          @Override
          public void run() {
            if (!isAdded()) {
              return;
            }
            // Clearing and refilling happen only on the main thread, which also runs onViewCreated
            // and refreshAdapter, so the adapter never sees a half-filled list. Null records are
            // skipped.
            useInfos.clear();
            for (GameUseInfo gameUseInfo : gameInfos) {
              if (gameUseInfo == null) {
                continue;
              }
              useInfos.add(gameUseInfo);
            }
            // This posts a further main-thread task, so the adapter update runs after this task
            // returns.
            postRefreshAdapter();
          }
        });
      }
    });
  }

  public static AppUsageHistoryFragment newInstance() {
    return new AppUsageHistoryFragment();
  }

  /**
   * Turns on the view's drawing cache and returns its bitmap. It also makes the VIP entry visible,
   * which applyBlur relies on to reveal the purchase button.
   */
  private Bitmap getViewBitmap(View view) {
    view.setDrawingCacheEnabled(true);
    Bitmap bitmap = view.getDrawingCache();
    vipView.setVisibility(View.VISIBLE);
    return bitmap;
  }

  private void initUseInfos() {
    useInfos = new ArrayList<>();
  }

  /**
   * Sends the "click" event for the "uselog" page before choosing between login and purchase.
   */
  private void onBuyVipClick(View view) {
    /// report
    StatisticSpec.sendNewEvent(
        new StatisticEvent.Builder()
            .setActionId("click")
            .setPageName("uselog")
            .build());


    if (!Account.getExistedInstance().isLocalExisted()) {
      //用户未登录时，点击后进入登录页
      UserCenterManager.getInstance().login();
    } else {
      //未开通会员时，点击后进入购买会员界面
      VipPayActivity.start(getContext());
    }
  }

  private void postRefreshAdapter() {
    ThreadUtils.executeOnMain(new Runnable() {
      @Override
      public void run() {
        refreshAdapter();
      }
    });
  }

  /**
   * Does nothing until onViewCreated has set listView, or if the list holds some other adapter
   * type.
   */
  private void refreshAdapter() {
    if (listView == null) {
      return;
    }
    ListAdapter adapter = listView.getAdapter();
    if (adapter instanceof AppUsageHistoryAdapter) {
      if (useInfos != null) {
        ((AppUsageHistoryAdapter)adapter).setData(useInfos);
      }
    }
  }

  /**
   * Sorts in place by mTotalTimeInForeground, largest first, with null records last. For example,
   * times 50, 300, 120 become 300, 120, 50. An exception from the sort is printed and the list is
   * used in whatever order it was left.
   */
  private void sortByForegroundTime(List<GameUseInfo> appUseInfos) {
    if (EmptyUtils.isCollectionEmpty(appUseInfos)) {
      return;
    }
    try {
      Collections.sort(appUseInfos, (o1, o2) -> {
        if (o1 == null && o2 == null) {
          return 0;
        }
        if (o1 == null) {
          return 1;
        }
        if (o2 == null) {
          return -1;
        }
        return o1.mTotalTimeInForeground == o2.mTotalTimeInForeground
            ? 0
            : o1.mTotalTimeInForeground >= o2.mTotalTimeInForeground ? -1 : 1;
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports a "show" event for the "uselog" page on every lazy load.
   */
  @Override
  protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isFirst) {
    super.lazyLoad(inflater, view, savedInstanceState, isFirst);

    /// report
    StatisticSpec.sendNewEvent(
        new StatisticEvent.Builder()
            .setActionId("show")
            .setPageName("uselog")
            .build());
  }

  /**
   * The first load starts here; later loads come only from update.
   */
  @Override
  protected void onCreateContent(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
    super.onCreateContent(inflater, contentView, savedInstanceState);
    loadUseInfos();
  }

  /**
   * The list must exist before registering, because an observer callback can reach loadUseInfos.
   * The registration is undone in onDestroy.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initUseInfos();
    AppDataCenter.getInstance().registerObserver(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_app_usage_history, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppDataCenter.getInstance().unregisterObserver(this);
  }

  /**
   * Members get the VIP entry and mask hidden. Nothing here shows them again if membership ends.
   */
  @Override
  public void onResume() {
    super.onResume();
    //用户已登录且开通会员情况下隐藏会员购买入口
    if (Account.getExistedInstance().isLocalExisted() && Account.getExistedInstance().isMemberUser(ActivityTracker.getContext())) {
      vipView.setVisibility(View.GONE);
      maskView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView = view.findViewById(R.id.lv_common);
    vipView = view.findViewById(R.id.ll_vip);
    blurImage = view.findViewById(R.id.iv_flur);
    blurContainer = view.findViewById(R.id.fl_container);
    maskView = view.findViewById(R.id.view_mask);
    view.findViewById(R.id.tv_buy_vip).setOnClickListener(v -> onBuyVipClick(v));
    BaseListAdapter<GameUseInfo> adapter = new AppUsageHistoryAdapter();
    listView.setAdapter(adapter);
    adapter.setData(useInfos);
  }

  /**
   * Blurs once, on the first time the page becomes visible to a non-member. If this runs before
   * onViewCreated, the null view fields throw inside applyBlur's try, so blurred stays false and
   * the blur is retried.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && !blurred && (!Account.getExistedInstance().isLocalExisted() || !Account.getExistedInstance().isMemberUser(ActivityTracker.getContext()))) {
      applyBlur();
    }
  }

  /**
   * Reloads on an app install or removal pair, or on the "load_installed_apps_done" string. Every
   * other notification is ignored.
   */
  @Override
  public void update(CleanObservable observable, Object o) {
    if (o instanceof Pair) {
      Pair pair = (Pair)o;
      if ("pref.app.remove".equals(pair.first) || "pref.app.install".equals(pair.first)) {
        loadUseInfos();
      }
    } else if (o instanceof String && TextUtils.equals((String)o, "load_installed_apps_done")) {
      loadUseInfos();
    }
  }

}
