/*
 * Runs the photo junk cleaning screen: it shows the scanned picture categories in a list with a
 * header, colours the screen by the total junk size, and deletes the picture-garbage category when
 * the clean button is tapped. A presenter built in initRecyclerView supplies the content, sizes
 * and scan state. It calls back through updateData, startAnim and stopAnim, which post their work
 * to the UI thread. Setup runs in a fixed order from onCreate: title bar, then header and list,
 * then status bar mask, then any redirect. Child pages are opened with request code 16, and
 * onActivityResult refreshes the list when one of them reports a change.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevan.protocol.core.ICloudNative;
import com.app.core.PicCleanManager;
import com.app.core.ThreadUtils;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanAdapter;
import com.zenretec.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.scroll.OnItemExposeListener;
import com.zenretec.ui.scroll.ItemExposeHelper;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.List;

/**
 * 相册垃圾清理页面
 */
public class PicCleanActivity extends BaseCleanActivity implements PicCleanView {
    /**
     * handleRedirect reads this int extra from the launching intent. A missing extra falls back to
     * REDIRECT_NONE, so the page simply shows the list.
     */
    public static final String EXTRA_KEY_REDIRECT = "extra_key_redirect";
    public static final int REDIRECT_NONE = 0;             //默认，不跳转
    public static final int REDIRECT_SIMILAR = 1;          //重定向页面：相似照片
    public static final int REDIRECT_FUZZY = 2;            //重定向页面：模糊照片

    //title
    private View titleLayout;
    /**
     * Only setupStatusBarMask assigns maskView and maskHeight. On devices where it returns early
     * they stay null and 0, and the code below checks maskView for null before using it.
     */
    private View maskView;
    private View aniView;
    private int maskHeight;

    private RecyclerViewPlus recyclerView;
    private PicCleanAdapter adapter;
    private View headerView;
    private TextView sizeText;
    private TextView unitText;
    private TextView proposalText;
    private TextView moreFunDesc;

    /**
     * Created in initRecyclerView and shared by every callback. It is released on back press and
     * detached in onDestroy.
     */
    private PicCleanPresenter presenter;

    /**
     * onWindowFocusChanged overwrites this with presenter.isScanningDone(), so while the page has
     * focus it holds whether the scan has finished.
     */
    private boolean scanning = true;
    /**
     * Set by the first stopAnim(true). That first call plays the number shrink animation and loads
     * the ad; later calls only refresh the count text.
     */
    private boolean firstCleanDone;
    /**
     * headerHeight and titleBarHeight are read after layout and on focus. startAnim adds them to
     * maskHeight to size the scanning overlay.
     */
    private int headerHeight;
    private int titleBarHeight;
    private NewsNativeAdView adView;
    /**
     * compressShown and vagueShown make each exposure event fire at most once for each instance of
     * this activity, however often the item scrolls back into view.
     */
    private boolean compressShown;
    private boolean vagueShown;//模糊照片，是否显示过

    /**
     * The adapter returns headerView as its header item, so initHeaderView must run before the
     * adapter is built. moreFunDesc must already be found, which initTitleBar does before calling
     * this method.
     */
    private void initRecyclerView() {
        recyclerView = super.findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHeaderView();

        presenter = new PicCleanPresenter(this);
        // The content returned here is the adapter's starting data. Later updates arrive through
        // updateData.
        TencentContent data = presenter.refreshContent();

        // Shown until a stopAnim(true) call finds a total size above zero and hides it.
        moreFunDesc.setVisibility(View.VISIBLE);
        adapter = new PicCleanAdapter(presenter, data, this);
        adapter.addHeaderItem(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterItem() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        adapter.setItemClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                onItemClick(position);
            }
        });
        // The adapter's clean button deletes the picture-garbage category and sends a click event
        // tagged with the "newquickClean" position.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanPicGarbage();
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("scanFinish")
                        .setPosition("newquickClean")
                        .setType("picClean")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets a 10dp bottom gap. Only adapter position 0, the header, is left
                // without the 15dp side insets, so it spans the full width while the category
                // cards are inset.
                outRect.bottom = ScreenUtils.dp2px(10);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = outRect.right = ScreenUtils.dp2px(15);
                }
            }
        });

        // Exposure callbacks arrive with adapter positions. Only items becoming visible are passed
        // on, and reportItemExposure decides which of them count.
        ItemExposeHelper itemExposeHelper = new ItemExposeHelper();
        itemExposeHelper.attach(recyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean visible, int position) {
                if (visible) {
                    reportItemExposure(position);
                }
            }
        });
    }

    //清理按钮:
    private void cleanPicGarbage() {
        // The presenter is null only before initRecyclerView has run.
        if (null == presenter) {
            return;
        }
        // The finish time is recorded before the size check, so a tap with nothing to clean still
        // records it.
        CleanConfig.recordCleanPicFinishTime();
        long picSize = presenter.getSizeByName(ActivityTracker.getContext().getString(R.string.pic_garbage));
        // A size of 0 bytes means nothing to delete, so no size is added, no thread starts and the
        // finish page does not open.
        if (picSize == 0) { //0 KB，没有垃圾可清理，直接返回
            return;
        }
        // The size is added to the cleaned total at once, before any file is deleted on the
        // background thread.
        CleanPreferences.addCleanSize(PicCleanActivity.this, picSize);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. The file list is fetched first, and the UI is refreshed
                // on the main thread while deletion goes on.
                List<FileInfo> filesByName = presenter.getFilesByName(ActivityTracker.getContext().getString(R.string.pic_garbage));

                ThreadUtils.executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Each main-thread callback checks for a destroyed activity, because the
                        // user may have left the page while the worker thread ran.
                        if (!ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                        }
                    }
                });
                if (filesByName != null) {
                    for (FileInfo fileInfo : filesByName) {
                        if (fileInfo == null)
                            continue;

                        // Entries with a URI that are document files are deleted through their
                        // URI; all others are deleted by path. Null entries and a null list are
                        // skipped.
                        if (fileInfo.uri != null && fileInfo.isDocumentFile()) {
                            FileUtils.deleteUriFile(fileInfo.uri);
                        } else {
                            FileUtils.deleteFile(fileInfo.path);
                        }
                    }
                }

                // Clearing the category in the shared manager makes the sizes and counts read
                // afterwards leave out the deleted files.
                PicCleanManager.getInstance().clearCategory(ActivityTracker.getContext().getString(R.string.pic_garbage));
                ThreadUtils.executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                            refreshTotalSize();
                            // The finish page opens only after the deletion and the refresh, and
                            // only while this activity still exists.
                            startActivity(new Intent(PicCleanActivity.this, PicCleanOverActivity.class));
                        }
                    }
                });
            }
        });
    }

    private void loadAd() {
        // adView is set only once, here, so this method loads an ad at most once. It also returns
        // if the header has no ad view in its layout.
        if (adView != null || headerView == null) {
            return;
        }
        adView = headerView.findViewById(R.id.nac_news_ad);
        if (adView == null) {
            return;
        }
        adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(ICloudNative cloudNativeAdEntity) {
                // The ad is bound and its show event sent only when an ad entity arrives while the
                // page is still alive.
                if (null != cloudNativeAdEntity &&
                        !ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                    if (null != adView) {
                        adView.bindAd(cloudNativeAdEntity, true);
                        StatisticSpec.sendEvent("clean_business_nativead_show");
                    }
                }
            }

            @Override
            public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }
        });
        adView.setVisibility(View.VISIBLE);
        adView.applyIconStyle();
        adView.loadAd(this, 6, "cleaning");
    }

    //跳转：相似图片 或 模糊图片
    private void handleRedirect() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Both redirect pages use request code 16, so their result goes through the same refresh
        // path in onActivityResult as taps on the list.
        int redirect = bundle.getInt(EXTRA_KEY_REDIRECT, REDIRECT_NONE);
        switch (redirect) {
            case REDIRECT_SIMILAR:      //相似图片
                startActivityForResult(new Intent(PicCleanActivity.this, SimilarPicCleanActivity.class), 16);
                break;
            case REDIRECT_FUZZY:        //模糊图片
                // The fuzzy redirect reuses the detail page and selects the category by passing
                // its localized name as pic_scan_name.
                startActivityForResult(new Intent(PicCleanActivity.this, PicCleanDetailActivity.class).putExtra("pic_scan_name", getString(R.string.fuzzy_images)), 16);
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        TextView title = super.findViewById(R.id.tv_title);
        super.findViewById(R.id.prl_right).setVisibility(View.GONE);
        TextView right_tx = super.findViewById(R.id.tv_right);
        right_tx.setVisibility(View.VISIBLE);
        right_tx.setText(getString(R.string.recycle_bin));
        title.setText(R.string.pic_clean);
        right_tx.setOnClickListener(v -> openRecycleBin(v));

        super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitIfNotDetained();
            }
        });

        aniView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        moreFunDesc = (TextView) findViewById(R.id.tv_more_fun_desc);

        // The title bar height is unknown until the first layout pass. The listener stores it once
        // and then removes itself, so it does not run on every later layout.
        ViewTreeObserver observer = titleLayout.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleBarHeight = titleLayout.getHeight();
                    // removeGlobalOnLayoutListener is used below API 16 and
                    // removeOnGlobalLayoutListener from API 16 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        // moreFunDesc, used by initRecyclerView, has to be found above. The status bar mask is set
        // up last.
        initRecyclerView();
        setupStatusBarMask();
    }

    //初始化 header View:渐变色 背景
    private void initHeaderView() {
        // The header is inflated against the RecyclerView for its layout params but not attached.
        // The adapter places it as item 0.
        headerView = getLayoutInflater().inflate(R.layout.layout_expandlistview_head_with_ad_pic_clean, recyclerView, false);
        sizeText = (TextView) headerView.findViewById(R.id.tv_size);
        unitText = (TextView) headerView.findViewById(R.id.tv_unit);
        TextView textView = (TextView) headerView.findViewById(R.id.tv_scan_progress);
        textView.setText(R.string.pic_clean_tips);
        proposalText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);

        // Records the header height after its first layout, in the same way as the title bar
        // listener.
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void exitIfNotDetained() {
        // tryLaunch returning true means a retention page was shown instead, and this page stays
        // open. Otherwise the activity finishes.
        if (!DetainActivity.tryLaunch("clean_pic", PicCleanActivity.this)) {
            finish();
        }
    }

    //回收站
    private void openRecycleBin(View view) {
        startActivity(new Intent(this, RecycleBinActivity.class));

        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("recycle")
                .setType("picClean")
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    private void onItemClick(int position) {
        // Returns early while the list or its picture adapter is not set up yet.
        if (null == recyclerView || !(recyclerView.getAdapter() instanceof PicCleanAdapter)) {
            return;
        }
        PicCleanAdapter adapter = (PicCleanAdapter) recyclerView.getAdapter();
        Object data = adapter.getItem(position);
        if (data instanceof PicJunkFileType) {
            PicJunkFileType picJunkFileType = (PicJunkFileType) data;
            if (null == picJunkFileType) {
                return;
            }
            // Picture categories can't be checked as a whole from this list, so each one that
            // holds at least one picture opens a detail page to pick from. Other taps do nothing.
            if (!picJunkFileType.canSelectAll()) {
                if (picJunkFileType.getTotalPicCount() > 0) {
                    // Screenshots, the pic_wx category and fuzzy images share one detail page,
                    // which gets the category name and this page's action.
                    if (ActivityTracker.getContext().getString(R.string.pic_screen_shot).equals(picJunkFileType.getFileName())
                            || ActivityTracker.getContext().getString(R.string.pic_wx).equals(picJunkFileType.getFileName())
                            || getString(R.string.fuzzy_images).equals(picJunkFileType.getFileName())) {

                        Intent intent = new Intent(this, PicCleanDetailActivity.class);
                        intent.setAction(getAction());
                        intent.putExtra("pic_scan_name", picJunkFileType.getFileName());
                        startActivityForResult(intent, 16);

                    } else if (picJunkFileType.getFileName().equals(getString(R.string.pic_similar))) {
                        startActivityForResult(new Intent(this, SimilarPicCleanActivity.class), 16);
                    } else if (picJunkFileType.getFileName().equals(getString(R.string.compress_images))) {
                        startActivityForResult(new Intent(this, ImagesCompressActivity.class), 16);
                    } else {
                        // Any other category opens the list detail page, which gets the adapter's
                        // real position as wechat_position.
                        Intent intent = new Intent(this, TencentDetailActivity.class);
                        intent.setAction(getAction());
                        intent.putExtra("wechat_position", picJunkFileType.getRealPosition());
                        startActivityForResult(intent, 16);
                    }
                    // The click is reported only when a page was opened, that is for a category
                    // that cannot be selected as a whole and holds at least one picture.
                    reportItemClick(picJunkFileType.getFileName());
                }
            }
        }
    }



    /**
     * 上报压缩图片和模糊图片条目的首次曝光
     */
    private void reportItemExposure(int position) {
        if (adapter == null) {
            return;
        }
        // Items with type 4 send the "compress" show event and items with type 5 send the
        // "vaguePic" show event. Each flag stops its event after the first time.
        if (!compressShown) {
            Object data = adapter.getItem(position);
            if (data instanceof PicJunkFileType) {
                PicJunkFileType picJunkFileType = (PicJunkFileType) data;
                if (picJunkFileType.getType() == 4) {
                    compressShown = true;
                    StatisticEvent event = new StatisticEvent.Builder()
                            .setActionId("show")
                            .setPageName("picClean")
                            .setPosition("compress")
                            .build();
                    StatisticSpec.sendNewEvent(event);
                }
            }
        }

        if (!vagueShown) {
            Object data = adapter.getItem(position);
            if (data instanceof PicJunkFileType) {
                PicJunkFileType picJunkFileType = (PicJunkFileType) data;
                if (picJunkFileType.getType() == 5) {
                    vagueShown = true;
                    StatisticEvent statisticEvent = new StatisticEvent.Builder()
                            .setActionId("show")
                            .setPageName("picClean")
                            .setType("vaguePic")
                            .build();
                    StatisticSpec.sendNewEvent(statisticEvent);
                }
            }
        }
    }

    private void reportItemClick(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Categories with no branch below still send an event that carries only the click action.
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click");
        if (name.equals(getString(R.string.pic_cache))) {
            builder.setPosition("cachePic")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (name.equals(getString(R.string.pic_screen_shot))) {
            builder.setPosition("screenshotcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (name.equals(getString(R.string.pic_wx))) {
            builder.setPosition("wechatcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (name.equals(getString(R.string.pic_similar))) {
            // Similar-picture clicks send no event at all.
            return;
        } else if (name.equals(getString(R.string.compress_images))) {
            builder.setPageName("picClean")
                    .setPosition("compress");
        } else if (name.equals(getString(R.string.fuzzy_images))) {
            builder.setType("vaguePic")
                    .setPageName("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void setupStatusBarMask() {
        // Below KitKat, or when the status bar height is not positive, nothing is set up and
        // maskView stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            // 将Activity设置成透明的
            StatusBarUtils2.setTransparentStatusBar(PicCleanActivity.this, true);
            // 设置状态栏上的图标颜色
            StatusBarUtils2.setStatusBarLightMode(PicCleanActivity.this, false);

            // mask view 的高度等于状态栏的高度
            maskHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            // The cast needs mask_view's parent to be a LinearLayout; any other parent throws a
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }


    private void refreshTotalSize() {
        if (proposalText != null) {
            // Colours the count inside the formatted text. The first character is dimmed, the
            // count is white, and the rest is dimmed. This assumes the count follows the first
            // character right away. For a count of 123, characters 1 to 3 are white and dimming
            // starts at 4.
            String totalStr = String.valueOf(PicCleanManager.getInstance().getTotalCount());
            String scanNumStr = ActivityTracker.getContext().getString(R.string.pic_scan_total_num, totalStr);

            SpannableString scanNumSS = new SpannableString(scanNumStr);
            // setSpan throws if the formatted text is shorter than the count plus one character.
            scanNumSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scanNumSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 1, totalStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scanNumSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), totalStr.length() + 1, scanNumStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            proposalText.setText(scanNumSS);
        }
    }


    @SuppressLint("NewApi")
    private void applyLevelBackground(long total) {
        // Levels are byte limits: 30 MB is 31,457,280 and 300 MB is 314,572,800. startedTransition
        // remembers the level already played, so each level starts its transitions once and the
        // colour only moves upward. For example, 50 MB (52,428,800) plays green-to-orange unless
        // orange-to-red has already started.
        if (total <= 30 * 1024 * 1024) { // <= 30M
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                headerView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenSecond);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (total <= 300 * 1024 * 1024) { // <= 300M
            // This level starts from nothing or from the blue-to-green level, never after
            // orange-to-red.
            if (startedTransition == null || startedTransition == blueToGreen) {
                startedTransition = greenToOrange;
                headerView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else { // > 300M
            // Anything above 300 MB plays orange-to-red once, from whatever level came before.
            if (startedTransition == null || startedTransition == greenToOrange || startedTransition == blueToGreen) {
                startedTransition = orangeToRed;
                headerView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }


    private void setLevelBackgroundColor(long total) {
        // maskView is null whenever setupStatusBarMask returned early, and in that case this
        // method changes no colours.
        if (headerView == null || maskView == null || titleLayout == null) {
            return;
        }
        // Unlike applyLevelBackground, this sets the colour straight from the size, so it can go
        // back down a level, and it leaves startedTransition untouched.
        int titleColor = 0;
        int headerColor = 0;
        if (total <= 30 * 1024 * 1024) { // <= 30M
            titleColor = R.color.clean_bg_green;
            headerColor = R.drawable.scan_gradient_blue;
        } else if (total <= 300 * 1024 * 1024) { // <= 300M
            titleColor = R.color.clean_bg_orange;
            headerColor = R.drawable.scan_gradient_orange;
        } else { // > 300M
            titleColor = R.color.clean_bg_red;
            headerColor = R.drawable.scan_gradient_red;
        }

        // The mask and the title share the flat colour, and the header gets the matching gradient
        // drawable.
        maskView.setBackgroundResource(titleColor);
        titleLayout.setBackgroundResource(titleColor);
        headerView.setBackgroundResource(headerColor);
    }

    private void init() {
        initTitleBar();
    }

    private void playNumberShrinkAnim() {
        // The number area shrinks to half size over 800 ms. When it ends, the proposal text
        // appears with the current total count.
        final RelativeLayout rl_number = (RelativeLayout) headerView.findViewById(R.id.ll_number);

        //数字区域缩小动画
        ObjectAnimator animationXOut = ObjectAnimator.ofFloat(rl_number, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator animationYOut = ObjectAnimator.ofFloat(rl_number, "scaleY", 1f, 0.5f).setDuration(800);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animationXOut).with(animationYOut);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalText != null) {
                    proposalText.setVisibility(View.VISIBLE);
                    refreshTotalSize();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startNumberAnim() {
        // Does nothing before the header exists.
        if (headerView == null || ActivityTracker.getContext() == null) {
            return;
        }

        playNumberShrinkAnim();

        FrameLayout newsNumberLayout = (FrameLayout) headerView.findViewById(R.id.fl_num_layout);

        // The view is measured first because it may not have been laid out yet. Its height then
        // animates to 60%, so 200px becomes 120px.
        StorageUtils.measureView(newsNumberLayout);
        final int expandHeight = newsNumberLayout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(newsNumberLayout, expandHeight, (int) (expandHeight * 0.6));
    }

    @Override
    public void onBackPressed() {
        // The presenter is released even when tryLaunch then keeps the page open.
        if (presenter != null) {
            presenter.release();
        }
        exitIfNotDetained();
    }

    @Override
    public void showLoading() {
        // Both loading callbacks run the same full refresh.
        updateData(false);
    }

    @Override
    public void hideLoading() {
        updateData(false);
    }

    /**
     * Errors produce no change on this page.
     */
    @Override
    public void showError() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when a child page opened with request code 16 returns OK with flag_change
        // set to true. Any other result leaves the list as it is.
        if (16 == requestCode && resultCode == RESULT_OK && data != null && data.getBooleanExtra("flag_change", false)) {
            if (adapter == null) {
                return;
            }
            updateData(false);
            refreshTotalSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pic_clean);
        init();
        // Runs after init so that a redirected child page returns to a list that is already built.
        handleRedirect();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter's listener is meant to stop later scan callbacks from reaching
        // this destroyed view.
        if (presenter != null) {
            presenter.detachListener();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus the heights are read again, since by now the views are laid out.
        if (hasFocus) {
            if (headerView != null) {
                headerHeight = headerView.getHeight();
            }

            if (titleLayout != null) {
                titleBarHeight = titleLayout.getHeight();
            }

            // allChecked starts as true, so without a presenter the page refreshes and stops the
            // animation.
            boolean allChecked = true;
            if (presenter != null) {
                scanning = presenter.isScanningDone();
                allChecked = presenter.isSelectAllChecked();
            }

            // A finished scan, or an all-checked selection, refreshes and stops the animation.
            // Otherwise the scanning animation is started.
            if (scanning || allChecked) {
                updateData(false);
                stopAnim(false);
            } else {
                startAnim();
            }
        } else {
            stopAnim(false);
        }
    }

    @Override
    public void startAnim() {
        if (recyclerView != null) {
            // The listener returns true, so it eats every touch on the list. Scrolling and taps
            // are blocked until stopAnim removes it.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if (aniView != null) {
            // Runs after a 100 ms delay, so it checks again whether the page was destroyed or the
            // scan finished in the meantime.
            aniView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                        return;
                    }
                    if (aniView == null || presenter == null || presenter.isScanningDone()) {
                        return;
                    }
                    // The overlay covers the status bar mask, the title bar and the header
                    // together. maskHeight is 0 when there is no mask.
                    aniView.getLayoutParams().height = headerHeight + titleBarHeight + maskHeight;
                    aniView.setVisibility(View.VISIBLE);
                    aniView.requestLayout();
                    ViewAnimationUtils.startLoopAnimation(PicCleanActivity.this, aniView);
                }
            }, 100);
        }
    }

    @Override
    public void stopAnim(final boolean updateDate) {
        // Posted to the UI thread, so scan callbacks may call this from any thread.
        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                if (aniView != null && recyclerView != null) {
                    aniView.clearAnimation();
                    aniView.setVisibility(View.GONE);
                    recyclerView.setOnTouchListener(null);
                    if (presenter != null) {
                        // Sets the level colour straight from the current size, without a
                        // transition.
                        long totalSize = presenter.getTotalSize();
                        setLevelBackgroundColor(totalSize);
                    }

                    if (updateDate) {
                        // Only the first call with updateDate set plays the number animation and
                        // loads the ad.
                        if (!firstCleanDone) {
                            firstCleanDone = true;
                            startNumberAnim();
                            loadAd();
                        } else {
                            refreshTotalSize();
                        }
                    }
                }

                if (updateDate && presenter != null && moreFunDesc != null) {
                    // The hint is shown only when the total size is 0 bytes.
                    moreFunDesc.setVisibility(presenter.getTotalSize() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void updateData(boolean scanning) {
        // The parameter hides the field of the same name. While scanning, only the counts are
        // updated; otherwise the adapter reloads its data and rebinds every row.
        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isFragmentActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                if (!scanning) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).refresh();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).updateScanCounts();
                    }
                }

                if (presenter != null && sizeText != null && unitText != null) {
                    long totalSize = presenter.getTotalSize();
                    String[] parts = FileSizeUtil.splitSizeParts(totalSize);
                    // The header text changes only when the size splits into exactly two parts, a
                    // number and a unit.
                    if (parts != null && parts.length == 2) {
                        sizeText.setText(parts[0]);
                        unitText.setText(parts[1]);
                    }
                    // The transition level then follows the same total size.
                    applyLevelBackground(totalSize);
                }
            }
        });
    }

    @Override
    public String getAction() {
        // This tag is passed to DetainActivity and set as the intent action on the detail pages.
        return "clean_pic";
    }
}
