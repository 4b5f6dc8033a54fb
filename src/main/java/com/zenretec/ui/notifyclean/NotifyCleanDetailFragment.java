/*
 * Drives the notification-clean list screen: it loads pending notifications from
 * NotifyCleanManager into a ListView under a header, and on a button tap or an auto-clean argument
 * it slides the rows out one by one. startCleanAll sets the shared flags cleaning, delayPassed and
 * cleanedCount, then hands off to continueCleanAnimation, which re-posts itself after each row
 * until the list empties or a 3 s timer sets delayPassed. Then it reports cleanedCount to
 * NotifyCleanDetailActivity.showScanResult. CleanCountEvent messages from the EventBus refresh the
 * list and add to the count, but only while no clean run is active. onResume can also show a
 * one-time tips dialog for the package whose notification info the adapter holds as pending.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyCleanDetailFragment extends BaseFragment {

    /**
     * Time after a clean starts at which delayPassed becomes true; at 200 ms per row, roughly 15
     * rows animate before the run stops early.
     */
    private static final int DELAY_MILLIS = 3 * 1000;
    public static final String KEY_AUTO_CLEAN = "key_auto_clean";


    private ListView listView;
    private CapsuleButton cleanButton;
    private View firstItemView;
    /**
     * True from startCleanAll until continueCleanAnimation finishes; it blocks re-entry, list
     * touches and event-driven list refreshes.
     */
    private boolean cleaning;
    private Handler handler = new Handler();
    private TextView countView;
    private NotifyCleanAdapter adapter;
    private View headView;
    /**
     * Running total passed to showScanResult. Example: events have reported 4, then a run starts
     * with 10 rows, giving 14.
     */
    private int cleanedCount;
    /**
     * Set again in onCreateView and cleared on the first onResume after it, so the auto-clean
     * argument fires once per view creation.
     */
    public boolean pendingAutoClean = true;
    /**
     * Once true, the next continueCleanAnimation step stops and shows the result even if rows
     * remain.
     */
    public boolean delayPassed;

    // Slides out the first item below the header, one at a time, until the list is empty or the delay has passed
    private void continueCleanAnimation() {
        if (!isAdded()) {
            return;
        }
        // Child 0 is the header view, so fewer than 2 children means no item row is on screen to
        // animate.
        if (delayPassed || adapter.getCount() == 0 || listView.getChildCount() < 2) {
            cleaning = false;
            if(getActivity() instanceof NotifyCleanDetailActivity){
                ((NotifyCleanDetailActivity)getActivity()).showScanResult(cleanedCount);
            }

            return;
        }
        // Index 1 is the first item row below the header; startCleanAll scrolls to the top so this
        // holds.
        firstItemView = listView.getChildAt(1);
        if (firstItemView == null) {
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(firstItemView, "translationX",
                0, -firstItemView.getWidth());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(firstItemView, "alpha", 1f, 0f);

        objectAnimator.setDuration(200);
        alphaAnimator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is removed from the data, and the view is reset to its resting state
                // because the ListView reuses it for the next item.
                adapter.removeAt(0);
                firstItemView.setTranslationX(0);
                firstItemView.setAlpha(1f);
                countView.setText("" + adapter.getCount());

                // Defers the next step until after this end callback returns, rather than starting
                // a new animation from inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueCleanAnimation();
                    }
                });
            }
        });
        animatorSet.start();

    }


    private void initAdapter() {
        final ArrayList<NotificationInfo> list = NotifyCleanManager.getInstance().getNotifications();
        // The adapter is set after initViews has added the header, which ListView on older
        // platform versions requires.
        adapter = new NotifyCleanAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setData(list);
        countView.setText("" + list.size());
    }

    private void animateItemsOut(final int position, final int lastPosition) {
        final View itemView = listView.getChildAt(position);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView, "translationX",
                0, -itemView.getWidth());
        objectAnimator.setDuration(200);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean triggered = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                int width = - itemView.getWidth();
                Log.i("123", "value:" + value);
                Log.i("123", "width:" + width);
                float progress = value / ((float)width);
                if (progress >= 0.3 && !triggered) {
                    triggered = true;
                    if(position + 1 <= lastPosition) {
                        animateItemsOut(position + 1, lastPosition);
                    }
                }
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemView.setVisibility(View.GONE);
                if(position + 1 > lastPosition) {
                    cleaning = false;
                    adapter.clear();
                    if(getActivity() instanceof NotifyCleanDetailActivity){
                        ((NotifyCleanDetailActivity)getActivity()).showScanResult(0);
                    }
                }

            }
        });
        objectAnimator.start();
    }

    private void initViews(LayoutInflater inflater, View view) {
        if (inflater == null || view == null) {
            return;
        }
        // The header is inflated against listView for layout params but not attached, since
        // addHeaderView attaches it.
        listView = (ListView) view.findViewById(R.id.listNotification);

        cleanButton = (CapsuleButton) view.findViewById(R.id.btnNotificationClean);
        cleanButton.getAnimHelper().startAnimation();
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleanAll();
                // The 3 s timer is posted on each tap, even when startCleanAll returned early
                // because a run was active or the list was empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayPassed = true;
                    }
                }, DELAY_MILLIS);
            }
        });
        headView = inflater.inflate(R.layout.notification_clean_head, listView, false);

        countView = (TextView) headView.findViewById(R.id.tvNotificationCount);

        View tvCleanTips = headView.findViewById(R.id.tvCleanTips);
        tvCleanTips.setVisibility(View.VISIBLE);
        listView.addHeaderView(headView);

        // The header is in place by now, so the animation finds headView set.
        showResultContainer();
    }

    /**
     * The flag is read in onResume, where true starts a clean without a tap.
     */
    public static NotifyCleanDetailFragment newInstance(boolean autoClean) {

        Bundle args = new Bundle();

        NotifyCleanDetailFragment fragment = new NotifyCleanDetailFragment();
        args.putBoolean(KEY_AUTO_CLEAN, autoClean);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shrinks the header's size container to half scale on both axes over 800 ms, then makes the
     * clean tips visible.
     */
    private void startHeadAnimation() {
        RelativeLayout sizeContainer = (RelativeLayout) headView.findViewById(R.id.size_container);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(sizeContainer, "scaleX", 1f, 0.5f)
                .setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(sizeContainer, "scaleY", 1f, 0.5f)
                .setDuration(800);

        AnimatorSet shrinkAnimator = new AnimatorSet();
        shrinkAnimator.play(scaleX).with(scaleY);
        shrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headView != null && headView.findViewById(R.id.tvCleanTips) != null) {
                    headView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        shrinkAnimator.start();

    }

    public void startCleanAll() {
        // Does nothing while a run is active or when there is nothing to clean, so the counters
        // are not added to twice.
        if (cleaning || adapter.getCount() <= 0) {
            return;
        }
        NotifyCleanManager.getInstance().prepareClean();
        StatisticSpec.sendEvent("notificationclean_cleanall");
        cleaning = true;
        delayPassed = false;
        // The manager and service are told before any row animates, so the clean itself does not
        // depend on the animation finishing.
        NotifyCleanManager.getInstance().setCleanAll(getActivity(), true);
        NotificationCleanService.postUpdateEvent(getActivity());
        // Adds the rows present now to what events had already reported.
        cleanedCount = adapter.getCount() + cleanedCount;
        // Consumes every touch while cleaning so scrolling cannot shift which child sits at index
        // 1.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (cleaning) {
                    //清理过程中disable touch事件
                    return true;
                }
                return false;
            }
        });
        listView.setSelection(0);

        handler.post(new Runnable() {
            @Override
            public void run() {
                continueCleanAnimation();
            }
        });

    }

    /**
     * Returns without animating if the header is not built yet or ActivityTracker has no context.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showResultContainer() {
        if(headView == null)
            return;

        if (ActivityTracker.getContext() == null)
            return;
        startHeadAnimation();

        FrameLayout resultContainer = (FrameLayout) headView.findViewById(R.id.result_container);

        // The container is measured first, then animated from its full height to 60% of it, e.g.
        // 500 px to 300 px.
        StorageUtils.measureView(resultContainer);
        int realHeight = resultContainer.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(resultContainer, realHeight, (int) (realHeight * 0.6));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so events reach the fragment
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_clean_detail, container, false);

        initViews(inflater, view);
        initAdapter();
        pendingAutoClean = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanButton != null) {
            // Stops the button animation that initViews started.
            cleanButton.getAnimHelper().stopAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanCountEvent event) {
        // Events are ignored during a run so the animating list is not replaced under it; their
        // counts are not added to cleanedCount.
        if (cleaning || event == null) {
            return;
        }
        //不在清理过程中
        final ArrayList<NotificationInfo> list = NotifyCleanManager.getInstance().getNotifications();
        adapter.setData(list);
        countView.setText("" + list.size());
        cleanedCount = cleanedCount + event.count;

        // When the refresh leaves nothing, the result screen opens with the running total.
        if(list.size() <= 0 && getActivity() instanceof NotifyCleanDetailActivity){
            ((NotifyCleanDetailActivity)getActivity()).showScanResult(cleanedCount);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // A pending info is handled only when the no-permission popup has not been turned off, and
        // it is cleared so it is handled once.
        final NotificationInfo info = adapter.getPendingInfo();
        if(info != null && !CleanConfig.isNoNotifyPermissionPopUp()) {
            adapter.setPendingInfo(null);
            Set<String> set = SettingUtils.getIgnoredPackages();
            if(set != null && set.contains(info.pkg)){
                //在忽略列表中不做提示
                return;
            }
            // The dialog marks the package as shown once its text is set, so a package gets this
            // dialog at most once.
            if(!CleanConfig.isNotifyDialogShown(info.pkg)) {
                //show dialog per package once only
                NotifyTipsDialogFragment.showDialog(getActivity(), info.appName, info.pkg);
            }
        }
        if (pendingAutoClean) {
            pendingAutoClean = false;
            if (getArguments() != null && getArguments().getBoolean(KEY_AUTO_CLEAN, false)) {
                startCleanAll();
                // The timer starts after startCleanAll, as on a button tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayPassed = true;
                    }
                }, DELAY_MILLIS);
            }
        }
    }
}
