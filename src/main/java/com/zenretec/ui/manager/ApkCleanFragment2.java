/*
 * Drives the APK clean screen through a chain of animations coordinated with an IApkCleanPresenter
 * created in onCreate, which is given this fragment as its view. The presenter pushes data through
 * the view callbacks. renderAnimData fills the list and schedules a step message on CleanHandler.
 * Each step fades out the top row and reports back through onCleanItem, and startNextCleanAnim
 * posts the next step. startCleanOverAnim shrinks the header and asks for the result,
 * startResultAnim shows the cleaned size and asks for the info stream, and startListAnim slides in
 * an ApkCleanOverFragment, with translationOffset and resultBytes carrying values from earlier
 * stages into it.
 */
package com.zenretec.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.AnimationCallbackListener;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.manager.presenter.ApkCleanPresenter;
import com.zenretec.ui.manager.presenter.IApkCleanPresenter;
import com.zenretec.ui.manager.view.IApkCleanView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment2 extends BaseFragment implements View.OnClickListener, IApkCleanView {

    /**
     * The only message code CleanHandler acts on; each one triggers a single item-removal
     * animation.
     */
    private static final int MSG_CLEAN_STEP    = 0x11;
    /**
     * Delay before the first step and between retries while the fragment is hidden or detached; it
     * is also the fade duration of the size digits in startCleanOverAnim.
     */
    private static final long DELAY_MS         = 200;
    /**
     * Tag for the result fragment in the child fragment manager, so startListAnim can find and
     * remove an earlier instance before adding a new one.
     */
    private static final String TAG_LIST_FRAGMENT = "ApkCleanInfoStreamListFragment";

    private View cleanResultView;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView scanProgressText;
    private TextView titleView;
    private RecyclerViewPlus recommendList;
    private CapsuleButton stopCleanButton;
    private LinearLayout infoStreamLayout;
    private OnFragmentInteractionListener listener;

    private IApkCleanPresenter presenter;
    private ApkItemAdapter adapter;
    private CleanHandler handler;
    private View bottomContainer;
    /**
     * Screen height in pixels, recorded when the header shrink ends; startListAnim slides the info
     * stream up from this offset, and the offset is still 0 if that stage has not run.
     */
    private int translationOffset;
    /**
     * Cleaned size saved by startResultAnim and passed to ApkCleanOverFragment in startListAnim.
     */
    private long resultBytes;

    /**
     * Sets up the title bar: hides the right-side container, sets the title text and routes both
     * the back button and the title to onClick; a null root does nothing.
     */
    private void initViews(View root) {
        if (root == null) {
            return;
        }

        View rightContainer = root.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);

        titleView = (TextView) root.findViewById(R.id.tv_title);
        titleView.setText(R.string.apk_manager);

        root.findViewById(R.id.ib_top_back).setOnClickListener(this);
        titleView.setOnClickListener(this);

        // On API 19 and later the mask view is given the status bar height and made visible.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = StatusBarUtils2.getStatusBarHeight();
            View mask = root.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mask.getLayoutParams();
            params.height = height;
            mask.setVisibility(View.VISIBLE);
            mask.setLayoutParams(params);
        }
    }

    /**
     * Sets the result area to 150 dp, the same height startCleanOverAnim later animates from, and
     * hides the size digits; it does nothing if the view or its layout params are missing.
     */
    private void resetCleanResultLayout() {
        if (cleanResultView != null && cleanResultView.getLayoutParams() != null) {
            int height = ScreenUtils.dp2px(150.0f);
            cleanResultView.getLayoutParams().height = height;
            View numberContainer = cleanResultView.findViewById(R.id.ll_number);
            if (numberContainer != null) {
                numberContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static ApkCleanFragment2 newInstance() {
        return new ApkCleanFragment2();
    }

    /**
     * Runs one clean step: plays a leftward fade on the list's first visible row and calls
     * presenter.onCleanItem when it ends. With no child on screen the presenter is called at once,
     * so the chain of steps does not stall. Nothing happens if the fragment is no longer added.
     */
    private void runCleanItemAnimation() {
        if (!super.isAdded()) {
            return;
        }

        View firstChild = recommendList.getChildAt(0);
        Animation animation = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.leftward_fade_out);
        animation.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                presenter.onCleanItem();
            }
        });

        if (firstChild != null) {
            firstChild.startAnimation(animation);
        } else {
            presenter.onCleanItem();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnFragmentInteractionListener; any other context makes attach
        // fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            return;
        }

        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow and the title both lead to the host's back handling; clicks on any other
        // view are ignored.
        if (id != R.id.ib_top_back && id != R.id.tv_title) {
            return;
        }

        if (listener != null) {
            listener.onBackButtonPressed();
        }
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        // The handler is created after presenter.onCreate, so no presenter callback that posts to
        // the handler may run from inside presenter.onCreate.
        presenter = new ApkCleanPresenter(this);
        presenter.onCreate();
        handler = new CleanHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apk_clean2, container, false);
        initViews(root);

        cleanResultView = root.findViewById(R.id.clean_result);
        sizeText = (SGTextView) cleanResultView.findViewById(R.id.tv_size);
        unitText = (SGTextView) cleanResultView.findViewById(R.id.tv_unit);

        scanProgressText = (TextView) cleanResultView.findViewById(R.id.tv_scan_progress);
        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(super.getString(R.string.scan_result_tips));

        stopCleanButton = (CapsuleButton) root.findViewById(R.id.btn_stop_clean);
        stopCleanButton.setStyle(CapsuleButton.STYLE_OUTLINE);

        recommendList = (RecyclerViewPlus) root.findViewById(R.id.rv_recommend);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(manager);

        bottomContainer = root.findViewById(R.id.bottom_container);

        // Called once the header, button, list and bottom container are bound, because the
        // presenter's view callbacks write to them.
        presenter.onCreateView();
        infoStreamLayout = root.findViewById(R.id.ll_infostream);
        resetCleanResultLayout();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending step messages so no clean step runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refreshHeader(long value) {
        // splitSizeParts gives the number in [0] and the unit in [1], which go to separate text
        // views.
        String[] parts = FileSizeUtil.splitSizeParts(value);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
    }

    @Override
    public void renderAnimData(@NonNull List<Object> items, long headerSize) {
        // Starts the clean sequence: shows the total size, installs a fresh adapter with the
        // items, puts the formatted total on the button and schedules the first step 200 ms later.
        refreshHeader(headerSize);

        adapter = new ApkItemAdapter(super.getActivity());
        adapter.setItems(items);
        recommendList.setAdapter(adapter);

        String text = super.getString(R.string.clean_all_apk_files, FileSizeUtil.formatSize(headerSize));
        stopCleanButton.setText(text);

        handler.sendEmptyMessageDelayed(MSG_CLEAN_STEP, DELAY_MS);
    }

    @Override
    public void renderNewData(@NonNull List<Object> items) {
        // Needs renderAnimData to have run first, because the adapter is created there.
        adapter.setItems(items);
    }

    @Override
    public void startCleanOverAnim() {
        // Ends the item phase: hides the progress text and bottom bar, then fades the size digits
        // out over 200 ms while the result area shrinks over 400 ms.
        scanProgressText.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.GONE);

        View numberContainer = cleanResultView.findViewById(R.id.ll_number);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(numberContainer, "alpha", 1.0f, 0.0f);
        alpha.setDuration(DELAY_MS);

        int startHeight = ScreenUtils.dp2px(150.0f);
        // The target height is 34.4% of the screen width; for example, a 1080 px wide screen gives
        // 371 px.
        int endHeight = (int) (DeviceInfo.getScreenWidth() * 0.344f);
        Animator heightAnimator = PropertyAnimationUtils.createHeightAnimator(cleanResultView, startHeight, endHeight);
        heightAnimator.setDuration(400L);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked because the animation can finish after the fragment has been detached.
                if (!ApkCleanFragment2.super.isAdded()) {
                    return;
                }

                scanProgressText.setVisibility(View.GONE);
                numberContainer.setVisibility(View.GONE);
                // Hands control back to the presenter for the result stage.
                presenter.readyToShowResult();

                // Push the list below the screen so it can slide in later
                translationOffset = ScreenUtils.getScreenHeight(getHostActivity());
                recommendList.setTranslationY(translationOffset);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, heightAnimator);
        set.start();
    }

    @Override
    public void startListAnim() {
        // Final stage: removes any earlier result fragment under the same tag, records the finish
        // time and adds a new ApkCleanOverFragment with the cleaned size and a 600 ms entry
        // duration. It then slides the stream container from translationOffset to 0 over 600 ms.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(TAG_LIST_FRAGMENT);

        if (old != null) {
            transaction.remove(old);
        }

        CleanConfig.recordCleanApkFinishTime();
        DefaultCleanOverFragment overFragment = ApkCleanOverFragment.newInstance(resultBytes, 600L);
        // commitAllowingStateLoss lets the add go through even if the host's state has already
        // been saved.
        transaction.add(R.id.ll_infostream, overFragment, TAG_LIST_FRAGMENT).commitAllowingStateLoss();
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoStreamLayout, "translationY", (float) translationOffset, 0.0f);
        animator.setDuration(600L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The header stays hidden while the container slides and is shown only when the
                // slide ends.
                if (!ApkCleanFragment2.super.isAdded()) {
                    return;
                }

                overFragment.hideHeader();
                infoStreamLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!ApkCleanFragment2.super.isAdded()) {
                    return;
                }

                overFragment.showHeader();
                // The container's layout params are replaced with full-size ones, so any rules or
                // margins from the layout file give way to this single rule.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Pins the stream under the title bar.
                params.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamLayout.setLayoutParams(params);
            }
        });

        // If starting the animator throws, the container is set to its final position without
        // animation.
        try {
            animator.start();
        } catch (Exception e) {
            infoStreamLayout.setTranslationY(0.0f);
        }
    }

    @Override
    public void startNextCleanAnim() {
        // Posts the next step right away, unlike the first step, which waits 200 ms.
        handler.sendEmptyMessage(MSG_CLEAN_STEP);
    }

    @Override
    public void startResultAnim(long result) {
        FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }

        AdCloser.getInstance().close("appClean");
        resultBytes = result;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.common_clean_over_result, (ViewGroup) cleanResultView, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_done);
        TextView textView = (TextView) layout.findViewById(R.id.tv_clean_desc);
        layout.findViewById(R.id.fl_corner_decorate).setVisibility(View.INVISIBLE);

        // A size of zero or less shows the no-APK text. Otherwise the number and unit are joined
        // with no space, for example "12" and "MB" give "12MB", and placed in an HTML string.
        if (result <= 0) {
            textView.setText(getString(R.string.no_apk));
        } else {
            String[] parts = FileSizeUtil.splitSizeParts(result);
            CharSequence desc = Html.fromHtml(getString(R.string.apk_clean_result_desc, parts[0] + parts[1]));
            textView.setText(desc);
        }

        ((ViewGroup) cleanResultView).addView(layout, 0);
        titleView.setText(R.string.find_wonderland);

        // The icon flips: scaleX goes 0 to 1 to 0 with the reversed icon, then 0 to 1 with the
        // normal icon, and the two animations play one after the other.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f, 0.0f);
        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });

        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
        scaleUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setImageResource(R.drawable.clean_finish_icon);
            }
        });

        AnimatorSet imageSet = new AnimatorSet();
        imageSet.playSequentially(scaleDown, scaleUp);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(layout, "alpha", 0.0f, 1.0f);
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(imageSet, fadeIn);
        // The 600 ms set here is applied to the child animations, including the icon flips, while
        // the layout fades in alongside them.
        resultSet.setDuration(600L);
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the whole set ends, the presenter is told to move on to the info stream,
                // unless the fragment has been detached by then.
                if (ApkCleanFragment2.super.isAdded()) {
                    presenter.readyToShowInfoStream();
                }
            }
        });

        resultSet.start();
    }

    private FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Handles clean-step messages for the fragment and reaches it only through a WeakReference, so
     * a queued message does not keep a finished fragment in memory.
     */
    private static class CleanHandler extends Handler {
        WeakReference<ApkCleanFragment2> activityRef;

        private CleanHandler(ApkCleanFragment2 fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkCleanFragment2 fragment = activityRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);

            // A step runs only while the fragment is added and not hidden. Otherwise any message
            // is re-posted as a step 200 ms later, repeating until the fragment is shown or gone.
            if (fragment.isAdded() && !fragment.isHidden()) {
                int what = msg.what;
                if (what == MSG_CLEAN_STEP) {
                    fragment.runCleanItemAnimation();
                }
                return;
            }

            // Fragment not visible yet: retry later
            super.sendEmptyMessageDelayed(MSG_CLEAN_STEP, DELAY_MS);
        }
    }
}
