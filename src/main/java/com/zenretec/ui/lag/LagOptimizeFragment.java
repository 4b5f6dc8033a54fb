/*
 * Builds a short list of installed user apps and plays a self-running highlight sequence over it
 * in a horizontal list that ignores touch. loadInstalledApps fills appList with 10 to 14 apps,
 * preferring a fixed set of package names and topping up at random from the rest, then pads two
 * blank holders at each end. A chain of Handler messages and animators drives the sequence:
 * highlightItem runs a 200 ms grow animation, then a 200 ms shrink animation, which posts
 * MSG_SCROLL_NEXT; scrollToNext scrolls and posts the next highlight. Once the last real app has
 * been handled, the fragment opens LagClearOverActivity and finishes its activity.
 */
package com.zenretec.ui.lag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppInfoHolder;
import com.app.core.NullableMarker;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.InstalledAppManager;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LagOptimizeFragment extends BaseFragment {

    private LagOptimizeAdapter adapter;
    /**
     * Shared by the loader, the adapter and the position checks; once loaded and non-empty it
     * holds two blank holders, then the real apps, then two more blanks, so real apps sit at
     * positions 2 to size-3.
     */
    private final ArrayList<AppInfoHolder> appList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tvAppNum;

    /**
     * what codes for FragmentHandler; arg1 carries the list position each handler call acts on.
     */
    private static final int MSG_SCROLL_NEXT = 1;
    private static final int MSG_HIGHLIGHT_ITEM = 2;

    /**
     * Pixel sizes and alpha bounds that the grow and shrink frames interpolate between; set in
     * initValues.
     */
    private int iconMinSize, iconMaxSize;
    private float startAlpha, endAlpha;
    private FragmentHandler handler;

    /**
     * 从 0 到 itemCnt-1 范围内随机选取下标
     * @param count 指定长度
     * @param itemCnt 从 0 到 itemCnt-1 范围内选取
     * @return itemCnt 不大于 count 时返回全部下标；否则返回长度为 count 的数组，未能选出的位置为 -1
     */
    private int[] pickRandomIndices(int count, int itemCnt){
        // With itemCnt <= count every index is returned. Otherwise unfilled slots keep -1, so
        // callers must skip negative entries.
        int[] picked;
        if(itemCnt <= count) {
            picked = new int[itemCnt];
            for (int i = 0; i < itemCnt; i++) {
                picked[i] = i;
            }
            return picked;
        }
        picked = new int[count];
        Arrays.fill(picked, -1);
        // min and max track the lowest and highest index picked so far; every value below min and
        // above max is still unpicked, which is what the duplicate fallback relies on.
        int min = itemCnt - 1;
        int max = 0;
        for (int i = 0; i < count; i++) {
            // Draws from 0 to itemCnt-2; index itemCnt-1 can only be reached through the ++max
            // fallback.
            int index = (int) (Math.random() * (itemCnt-1));
            if (i == 0) {
                min = index;
                max = min;
            } else {
                min = Math.min(index, min);
                max = Math.max(index, max);
            }
            boolean hasRepeated = false;
            for (int j = 0; j < count; j++) {
                if (picked[j] == index) {
                    hasRepeated = true;
                    break;
                }
            }
            // On a repeat, take the next free index below min, else the next above max, else leave
            // -1. Example with count 3, itemCnt 5 and draws 2, 2, 1: picks 2, then 1 (via --min),
            // then 0, giving [2, 1, 0].
            if (hasRepeated) {
                if (min - 1 >= 0) {
                    index = --min;
                    picked[i] = index;
                } else {
                    if (max + 1 < itemCnt) {
                        index = ++max;
                        picked[i] = index;
                    }
                }
            } else {
                picked[i] = index;
            }
        }
        return picked;
    }

    /**
     * 加载已安装应用列表
     * 优先选取常用应用，数量不足时从其他应用中随机补足，并在首尾各补两个空位
     */
    private void loadInstalledApps() {
        // Returns with appList untouched when the data center has no cache or no user-app map.
        InstalledAppManager manager = AppDataCenter.getInstance().getCache();
        if (manager == null) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> list = manager.getUserApps();
        if(list == null || list.values() == null) return;

        appList.clear();
        Collection<InstalledApp> apps = list.values();
        List<InstalledApp> userApps = new ArrayList<>();
        for (InstalledApp app : apps) {
            if(app == null) continue;
            // Apps whose package is in this fixed set go straight into appList in map iteration
            // order; every other app becomes a candidate for random top-up.
            if ("com.tencent.mm".equals(app.packageName)
                    || "com.ss.android.ugc.aweme".equals(app.packageName)
                    || "com.taobao.taobao".equals(app.packageName)
                    || "com.xunmeng.pinduoduo".equals(app.packageName)
                    || "com.autonavi.minimap".equals(app.packageName)
                    || "com.baidu.BaiduMap".equals(app.packageName)
                    || "com.baidu.searchbox".equals(app.packageName)
                    || "com.kugou.android".equals(app.packageName)
                    || "com.tencent.qqmusic".equals(app.packageName)
                    || "com.jingdong.app.mall".equals(app.packageName)
                    || "com.youku.phone".equals(app.packageName)
                    || "com.qiyi.video".equals(app.packageName)
                    || "com.tencent.qqlive".equals(app.packageName)
                    || "com.smile.gifmaker".equals(app.packageName)
                    || "com.xingin.xhs".equals(app.packageName)
                    || "ctrip.android.view".equals(app.packageName)
                    || "com.yipiao".equals(app.packageName)
            ) {
                AppInfoHolder appInfoHolder = new AppInfoHolder();
                appInfoHolder.installedApp = app;
                appList.add(appInfoHolder);
            } else {
                userApps.add(app);
            }
        }
        final int rampSize = appList.size();
        // Target list size, an int from 10 to 14 inclusive.
        int randomVal = (int) (Math.random() * 5.0 + 10.0);
        if(randomVal > rampSize) {
            int rest = randomVal - rampSize;
            int userAppSize = userApps.size();
            if(userAppSize != 0 && rest > 0) {
                // Picks up to rest distinct random candidates; the index checks drop the -1 slots
                // pickRandomIndices leaves when it runs out of choices.
                for (int index : pickRandomIndices(rest, userAppSize)) {
                    if(index >= userAppSize || index < 0) {
                        continue;
                    }
                    InstalledApp app = userApps.get(index);
                    if(app == null) continue;
                    AppInfoHolder appInfoHolder = new AppInfoHolder();
                    appInfoHolder.installedApp = app;
                    appList.add(appInfoHolder);
                }
            }
        } else if(randomVal < rampSize) {
            // Too many preferred apps: keep only the first randomVal of them.
            final List<AppInfoHolder> boost = new ArrayList<>();
            for(int i = 0; i < randomVal; i++) {
                boost.add(appList.get(i));
            }
            appList.clear();
            appList.addAll(boost);
        }
        // Saved before padding, so the stored count excludes the four blank holders; openClearOver
        // passes this value on.
        CleanConfig.setLastLagApp(appList.size());

        // Padding is skipped for an empty list, so scrollToNext then finishes immediately (nxt >
        // -3).
        if(appList.size() > 0) {
            appList.add(0, new AppInfoHolder());
            appList.add(1, new AppInfoHolder());
            appList.add(new AppInfoHolder());
            appList.add(new AppInfoHolder());
        }
    }

    /**
     * 数据中心已就绪时直接加载并开始动画，否则先加载数据再刷新列表
     */
    private void startLoading(){
        // When the data center is ready, loading runs on the calling thread and highlighting
        // starts after the list's next layout pass.
        if(AppDataCenter.getInstance().isReady()) {
            loadInstalledApps();
            if (adapter != null) {
                adapter.setApps(appList);
            }
            recyclerView.post(() -> {
                // 延迟开始高亮
                postHighlightDelayed();
            });
        } else {
            // Otherwise loading runs off the main thread and loadAndRefresh hands the adapter
            // update back to the main thread.
            ThreadUtils.execute(() -> {
                loadAndRefresh();
            });
        }

    }

    public static Fragment newInstance() {
        return new LagOptimizeFragment();
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.rv);
        tvAppNum = root.findViewById(R.id.tv_app_num);
        // Counter starts at zero; highlightItem overwrites it as each app is highlighted.
        tvAppNum.setText("已提速0个应用");

        // 设置横向布局管理器，自动匀速滚动
        recyclerView.setLayoutManager(new UniformRollingLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // 设置适配器为 LagOptimizeAdapter
        adapter = new LagOptimizeAdapter(getActivity(), iconMinSize, startAlpha);
        // The adapter is built with iconMinSize and startAlpha, so initValues in onCreate must
        // have run first; the touch listener below consumes every event, leaving scrolling to the
        // message chain alone.
        recyclerView.setAdapter(adapter);
        // 传推荐app列表
        adapter.setApps(appList);
        // 禁止手动滑动
        recyclerView.setOnTouchListener((v, event) -> {
            // 拦截所有触摸事件，防止手动滑动
            return true;
        });
    }

    private void initValues() {
        // 将 dp 值转换为像素
        iconMinSize = ScreenUtils.dp2px(50.0F);
        // iconMinSize is the resting icon size; iconMaxSize is the peak size reached at the end of
        // the grow animation.
        iconMaxSize = ScreenUtils.dp2px(66.0F);

        startAlpha = 0.3f;
        endAlpha = 1.0f;

        // Created in onCreate, so it binds to the main thread's looper and every message callback
        // touches views on that thread.
        handler = new FragmentHandler(this);
    }

    private void postHighlightDelayed() {
        // Skips posting once the fragment is detached, so no sequence starts on a dead view.
        if (!isAdded()) return;
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_HIGHLIGHT_ITEM;
            // Position 2 is the first real app, just after the two leading blank holders.
            msg.arg1 = 2;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    private void loadAndRefresh() {
        loadInstalledApps();
        // appList is filled on the worker thread; only the adapter update and the highlight start
        // run on the main thread.
        ThreadUtils.executeOnMain(() -> refreshAdapter());
    }

    /**
     * 缩小图标动画（展开后的缩小阶段）
     * @param ivApp 图标 ImageView
     * @param position 图标所在的位置
     */
    private void animateShrinkIcon(ImageView ivApp, final int position) {
        if (ivApp == null) return;
        // Runs 1 to 0, so the frames interpolate from iconMaxSize and endAlpha back down to
        // iconMinSize and startAlpha.
        ValueAnimator shrinkAnim = ValueAnimator.ofFloat(1f, 0f);
        shrinkAnim.setDuration(200);
        shrinkAnim.addUpdateListener(anim -> updateShrinkFrame(ivApp, anim));
        shrinkAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ivApp == null) return;
                // Sets the start size on the existing params object; updateShrinkFrame applies it
                // with setLayoutParams on each frame.
                ViewGroup.LayoutParams params = ivApp.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    params.width = iconMaxSize;
                    params.height = iconMaxSize;
                }
                ivApp.setVisibility(View.VISIBLE);
                ivApp.setAlpha(startAlpha);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Continues the chain: 20 ms after shrinking, scrollToNext receives this same
                // position and moves on to position + 1.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = MSG_SCROLL_NEXT;
                    msg.arg1 = position;
                    handler.sendMessageDelayed(msg, 20);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shrinkAnim.start();
    }

    private void postHighlightAfterRefresh() {
        if (!isAdded()) return;
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_HIGHLIGHT_ITEM;
            // Same message as postHighlightDelayed, used on the background-loading path once the
            // adapter has the new list.
            msg.arg1 = 2;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setApps(appList);
            // Posted so the highlight is scheduled after the list has laid out the new items.
            recyclerView.post(() -> postHighlightAfterRefresh());
        }
    }

    private void updateGrowFrame(final ImageView ivApp, ValueAnimator animation) {
        if (animation == null || ivApp == null) return;
        float animatedValue = (float) animation.getAnimatedValue();
        // Linear interpolation by v in [0, 1]; with iconMinSize 100 and iconMaxSize 132, v = 0.5
        // gives 100 + 32 * 0.5 = 116.
        int newSize = (int) (iconMinSize + (iconMaxSize - iconMinSize) * animatedValue);
        // With startAlpha 0.3 and endAlpha 1.0, v = 0.5 gives 0.3 + 0.7 * 0.5 = 0.65.
        float newAlpha = startAlpha + (endAlpha - startAlpha) * animatedValue;

        ViewGroup.LayoutParams params = ivApp.getLayoutParams();
        params.width = newSize;
        params.height = newSize;
        ivApp.setAlpha(newAlpha);
        ivApp.setLayoutParams(params);
    }

    private void updateShrinkFrame(final ImageView ivApp, ValueAnimator animation) {
        if (animation == null || ivApp == null) return;
        float animatedValue = (float) animation.getAnimatedValue();
        int newSize = (int) (iconMinSize + (iconMaxSize - iconMinSize) * animatedValue);
        float newAlpha = startAlpha + (endAlpha - startAlpha) * animatedValue;

        ViewGroup.LayoutParams params = ivApp.getLayoutParams();
        // Unlike updateGrowFrame, size changes here only apply to FrameLayout params; alpha
        // changes on every frame regardless.
        if (params instanceof FrameLayout.LayoutParams) {
            params.width = newSize;
            params.height = newSize;
        }
        ivApp.setAlpha(newAlpha);
        ivApp.setLayoutParams(params);
    }

    /**
     * 展开图标动画（从最小尺寸扩大到最大尺寸）
     * @param ivApp 图标 ImageView
     * @param position 图标所在的位置
     */
    private void animateGrowIcon(ImageView ivApp, final int position) {
        if (ivApp == null) return;

        // 从 0 到 1 的展开动画
        ValueAnimator growAnim = ValueAnimator.ofFloat(0f, 1f);
        growAnim.setDuration(200); // 展开时长 200ms
        // Each frame maps the 0-to-1 value to size and alpha through updateGrowFrame.
        growAnim.addUpdateListener(anim -> updateGrowFrame(ivApp, anim));

        growAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ivApp == null) return;
                ViewGroup.LayoutParams params = ivApp.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    params.width = iconMinSize;
                    params.height = iconMinSize;
                }
                ivApp.setVisibility(View.VISIBLE);
                ivApp.setAlpha(startAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the chain if the host activity is gone; otherwise the shrink step carries
                // position forward.
                if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) return;
                // 展开完成后，执行缩小图标动画
                animateShrinkIcon(ivApp, position);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        growAnim.start();
    }

    /**
     * 跳转到LagClearOverActivity
     */
    private void openClearOver(){
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(), LagClearOverActivity.class);
            // The count is the value saved in loadInstalledApps before padding, not
            // appList.size().
            intent.putExtra("extra_app_count", CleanConfig.getLastLagApp());
            startActivity(intent);
            // Finishing the host activity removes this screen once the result screen is launched.
            getActivity().finish();
        }
    }

    /**
     * 滚动到下一个应用，并延迟放大
     * @param pos 当前应用位置
     */
    public void scrollToNext(int pos){
        if(handler == null) return;

        int nxt = pos + 1;
        // The last real app sits at size-3, so once nxt passes it the sequence is over. With 10
        // real apps, size is 14 and the run ends when pos is 11.
        if(nxt > appList.size() - 3) {
            // 提速结束，跳转到LagClearOverActivity
            openClearOver();
            return;
        }
        // Targets two slots past nxt; with nxt at most size-3, nxt+2 is at most size-1, which the
        // trailing blank holders keep within range.
        recyclerView.smoothScrollToPosition(nxt + 2);

        final Message message = new Message();
        message.what = MSG_HIGHLIGHT_ITEM;
        message.arg1 = nxt;
        // 200 ms later the next item is highlighted, matching the grow-then-shrink cycle that then
        // calls back here.
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * 高亮指定位置的 item
     * @param pos 应用位置
     */
    public void highlightItem(int pos){
        if(!isAdded()) return;
        // Out-of-range positions are ignored and post nothing, which ends the chain.
        if (pos < 0 || pos >= appList.size()) return;
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;

        // 获取目标 item
        View itemView = recyclerView.getLayoutManager().findViewByPosition(pos);
        // An item not yet laid out returns null; nothing is animated or posted, so the chain stops
        // there.
        if (itemView == null) return;

        // 获取图标
        ImageView ivApp = itemView.findViewById(R.id.iv_lag_app);
        if (ivApp == null) return;

        // 执行放大动画
        animateGrowIcon(ivApp, pos);
        if(tvAppNum != null) {
            // Position 2 is the first real app, so the counter reads pos - 1: 1 at position 2, 2
            // at position 3, and so on.
            tvAppNum.setText("已提速" + (pos - 1) + "个应用");
        }
    }

    @Override
    public void onCreate(@Nullable @NullableMarker Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so sizes, alphas and the handler exist before initViews and
        // startLoading use them.
        initValues();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lag_optiomize, container, false);
        // Views must exist before startLoading, which hands appList to the adapter and posts on
        // recyclerView.
        initViews(root);
        startLoading();
        return root;
    }

    /**
     * 自定义Handler，用于处理消息(延迟放大+延迟滚动)
     * @see #updateShrinkFrame(ImageView, ValueAnimator)
     * @see #animateShrinkIcon(ImageView, int)
     * @see #animateGrowIcon(ImageView, int)
     * @see #scrollToNext(int)
     * @see #highlightItem(int)
     */
    public static class FragmentHandler extends Handler{

        /**
         * Weak reference so pending delayed messages do not keep a closed fragment in memory;
         * stays null if constructed with null, and then every message is dropped.
         */
        private WeakReference<LagOptimizeFragment> fragmentRef;

        public FragmentHandler(LagOptimizeFragment fragment){
            if(fragment != null) {
                fragmentRef = new WeakReference<>(fragment);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;
            // Messages arriving after the fragment is collected or detached are dropped, which
            // ends the highlight chain.
            if(fragmentRef == null || fragmentRef.get() == null) return;
            LagOptimizeFragment fragment = fragmentRef.get();
            if(!fragment.isAdded()) return;
            switch (msg.what) {
                case MSG_SCROLL_NEXT:
                    // 延迟缩小后开始滚动到下一个应用（先执行缩小图标，再滚动）
                    fragment.scrollToNext(msg.arg1);
                    break;
                case MSG_HIGHLIGHT_ITEM:
                    // 延迟放大
                    fragment.highlightItem(msg.arg1);
                    break;
            }
        }
    }
}
