/*
 * Result panel shown after cooling. onCreate reads the cut-down amount and posts a "coolClean"
 * SelectableItem, which CpuCoolActivity uses to show an ad on back press. createHeadView builds
 * the header. If cooling is due, it records the cool time, shows the cut-down value and starts a
 * 60-second countdown driven by a Handler, whose final tick replaces the text and hides the
 * counter. Otherwise it shows the settled message at once. onDestroy drops pending ticks.
 */
package com.zenretec.ui.cpucool;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CpuCoolOverFragment extends DefaultCleanOverFragment {
    private Handler    handler     = new Handler();
    private TextView   descText;
    private TextView   countdownText;
    /**
     * Seconds left; startCountdown resets it to 60.
     */
    private int        countdown   = 60;
    private Runnable   refreshRunnable;

    private void initCountdown() {
        refreshRunnable = new Runnable() {
            public void run() {
                // Ticks that arrive after detach stop the chain without rescheduling.
                if(!isAdded()) return;
                countdown--;
                countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdown)));
                // Reschedules itself each second. When the count goes from 1 to 0, the text shows
                // 0 and the finish step runs, about 60 seconds after the start.
                if(countdown > 0) {
                    handler.postDelayed(refreshRunnable, 1000);
                } else {
                    onCountdownFinished();
                }
            }
        };
        startCountdown();
    }

    private float cutDownTemp = 0;
    public static CpuCoolOverFragment newInstance(float cutDownTemp, long inAnimDuration) {
        CpuCoolOverFragment fragment = new CpuCoolOverFragment();
        // key_ad_hide_all is added on top of the base arguments. CpuCoolFragment passes 600 ms,
        // the length of its slide-in.
        Bundle bundle = fragment.buildArguments(0, inAnimDuration);
        bundle.putBoolean("key_ad_hide_all", true);
        bundle.putFloat(CpuCoolFragment.CUT_DOWN_TEMP_KEY, cutDownTemp);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startCountdown() {
        countdown = 60;
        // The first tick is posted before the text is set, and refreshRunnable must already exist,
        // which initCountdown ensures.
        handler.postDelayed(refreshRunnable, 1000);
        countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdown)));
    }

    private void onCountdownFinished() {
        if(!isAdded()) return;
        handler.removeCallbacks(refreshRunnable);
        descText.setText(getString(R.string.best_desc));
        countdownText.setVisibility(View.GONE);
    }

    @Override
    protected View createHeadView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View topView = inflater.inflate(R.layout.cpucool_over_result, headContainer, false);
        View decorateFl =  topView.findViewById(R.id.fl_cpu_corner_decorate);
        if(decorateFl != null) {
            decorateFl.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        descText = (TextView) topView.findViewById(R.id.tv_clean_desc);
        countdownText = (TextView) topView.findViewById(R.id.tv_clean_countdown);
        // Due here means the result is shown for a fresh cool. recordCoolTime then makes later
        // opens within the interval take the first branch.
        if(!CpuCoolManager.getInstance().isCoolDue()) {
            descText.setText(getString(R.string.best_desc));
            countdownText.setVisibility(View.GONE);
        }
        else
        {
            CpuCoolManager.getInstance().recordCoolTime();
            float cutDown = this.cutDownTemp;
            // A zero cut-down gets a random value from CpuCoolManager, as in CpuCoolFragment.
            if(cutDown == 0f) {
                cutDown = CpuCoolManager.getInstance().generateTemperature();
            }
            // Cleared so that only the first header build uses the argument value.
            this.cutDownTemp = 0;
            descText.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setTextColor(getResources().getColor(R.color.color_b9e9fe));
            descText.setTextColor(getResources().getColor(R.color.white));
            descText.setText(getString(R.string.cpu_result_temp, cutDown));
            initCountdown();
        }

        adjustGuideMargin();
        return topView;
    }

    @Override
    protected String getPageName() {
        return "\u624b\u673a\u964d\u6e29";
    }

     // Drops the first item with function id 7 from the list
     @Override
     protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
         if(EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
             return;
         }

         Iterator<CommonFunctionItem> iter = newCommonFunctionItems.iterator();
         while(iter.hasNext()) {
            CommonFunctionItem item = iter.next();
             // Null entries are skipped, and the break leaves any later items with the same id in
             // place.
             if(item != null && 7 == item.type) {
                 iter.remove();
                 break;
         }
     }
   }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            cutDownTemp = bundle.getFloat(CpuCoolFragment.CUT_DOWN_TEMP_KEY, 0);
        }
        // Posted on every creation, even when cooling was not due, so CpuCoolActivity's next back
        // press shows the ad.
        SelectableItem item = new SelectableItem();
        item.name = "coolClean";
        item.selected = true;
        EventBus.getDefault().post(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != handler)
        {
            // Clears pending countdown ticks so none run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void showHeader() {
        //不显示动画退出顶部
    }

    @Override
    public void hideHeader() {
        //不显示动画进入顶部
    }

    @Override
    protected String getStatisticType() {
        return "coolClean";
    }
}
