/*
 * Builds the result screen shown after a notification clean, on top of DefaultCleanOverFragment.
 * The header shows the cleaned count passed in the arguments, or a "nothing to clean" text when it
 * is zero. The header also reports the service's skip flag to an optional listener. The base list
 * of function items loses its first entry of type 1, and header visibility follows a showHead flag
 * that survives until the view is built.
 */
package com.zenretec.ui.notifyclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifyCleanOverFragment extends DefaultCleanOverFragment {

    private static final String KEY_CLEAN_COUNT = "key_clean_count";
    private LinearLayout headRootView;
    private boolean showHead = true;
    private OnShowListener showListener;

    /**
     * Base arguments are built with 0 as their first value and the given in-animation duration,
     * then the cleaned count is added for createHeadView.
     */
    public static NotifyCleanOverFragment newInstance(long cleanCount, long inAnimDuration) {
        NotifyCleanOverFragment fragment = new NotifyCleanOverFragment();
        Bundle bundle = fragment.buildArguments(0, inAnimDuration);
        bundle.putLong(KEY_CLEAN_COUNT, cleanCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createHeadView() {
        long cleanCount = 0;
        if (getArguments() != null) {
            // Missing arguments leave the count at 0, which selects the "no cache" text below.
            cleanCount = getArguments().getLong(KEY_CLEAN_COUNT);
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        TextView tvCleanDesc = (TextView) headerView.findViewById(R.id.tv_clean_desc);

        headRootView = (LinearLayout) headerView.findViewById(R.id.head_root_view);
        // hideHeader and showHeader keep this flag in step, so a call made before the head view
        // is created still applies.
        headRootView.setVisibility(showHead? View.VISIBLE : View.GONE);

        View shape = headerView.findViewById(R.id.fl_corner_decorate);
        if (shape != null) {
            shape.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        boolean notificationSkip = false;
        // The skip flag is reported only when notification cleaning is enabled; otherwise the
        // listener gets false.
        if(NotifyCleanManager.isNotifyCleanEnabled()){
            notificationSkip = NotificationCleanService.notificationSkipped;
        }
        // The listener is called while the header is built, so it takes effect only if it was set
        // before that.
        if (showListener != null) {
            showListener.onShowSetting(notificationSkip);
        }

        if (cleanCount > 0) {
            // Any exception from formatting or HTML parsing is swallowed, leaving the layout's
            // default description text.
            try {
                tvCleanDesc.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, cleanCount)));
            } catch (Exception ignored) {
            }
        } else {
            tvCleanDesc.setText(R.string.notification_clean_no_cache);
        }
        return headerView;
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        if (!EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
            Iterator<CommonFunctionItem> iter = newCommonFunctionItems.iterator();
            while (iter.hasNext()) {
                CommonFunctionItem item = iter.next();
                if(item != null) {
                    if (1 == item.type) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected String getStatisticType() {
        return "notificationClean";
    }

    @Override
    protected String getPageName() {
        return "通知栏清理";
    }

    @Override
    public void showHeader() {
        // Before the view exists or after detach, this only sets the flag.
        showHead = true;
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
            adjustGuideMargin();
        }
    }

    @Override
    public void hideHeader() {
        // Unlike showHeader, this does not check isAdded, and it makes no margin adjustment.
        showHead = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }


    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticSpec.sendEvent("notificationclean_finish_show");
        // Posts an item named notificationClean, marked selected, to any EventBus subscribers each
        // time this fragment is created.
        SelectableItem item = new SelectableItem();
        item.name = "notificationClean";
        item.selected = true;

        EventBus.getDefault().post(item);
    }

    /**
     * Receives, during header creation, whether the service reported skipped notifications.
     */
    public interface OnShowListener {
        void onShowSetting(boolean show);
    }
}
