/*
 * Result fragment for lag optimization, built on DefaultCleanOverFragment. It supplies the page
 * name and statistic type, a header whose text shows deleteSize in bold white, and a filter that
 * drops one function entry from the list. The headVisible flag lets hideHeader and showHeader be
 * called before or after the header is inflated. Destroying the fragment asks AdManager to show
 * the "slowOptimize" ad.
 */
package com.zenretec.ui.lag;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class LagOptimizeClearOverFragment extends DefaultCleanOverFragment {

    /**
     * Read when the head view is inflated; hideHeader and showHeader keep it in step with an
     * existing header.
     */
    private boolean headVisible = true;
    private LinearLayout headRootView;

    public static LagOptimizeClearOverFragment newInstance(int appCount) {
        LagOptimizeClearOverFragment fragment = new LagOptimizeClearOverFragment();
        // Passes appCount, with 0L as the second argument, to the base class's buildArguments.
        fragment.setArguments(fragment.buildArguments(appCount, 0L));
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "卡慢优化";
    }

    @Override
    protected String getStatisticType() {
        return "slowOptimize";
    }

    @Override
    protected View createHeadView() {
        // Inflated against headContainer to get layout params but not attached; where it is placed
        // is up to the code that calls createHeadView.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headRootView = headView.findViewById(R.id.head_root_view);
        // Applies any hide or show call made before the header existed.
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        View cornerBackground = headView.findViewById(R.id.fl_corner_decorate);
        if (cornerBackground != null) {
            cornerBackground.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        TextView tvCleanDesc = headView.findViewById(R.id.tv_clean_desc);
        tvCleanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String originResultTitle = getString(R.string.lag_optimize_completed, deleteSize + "");
        // Only the character count of the number matters here, because the empty prefix adds
        // nothing; for deleteSize 128 this is 3.
        int startIndex = "".concat(deleteSize + "").length();
        // Highlight the app count, which starts at index 3 of the text
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originResultTitle);
        // With that count of 3, both spans cover indices 3 to 6 of the formatted text. The bold
        // span is inclusive at its start, so text inserted at index 3 would also turn bold, while
        // the color span would not grow.
        spannableStringBuilder.setSpan(colorSpan, 3, startIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 3, startIndex + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCleanDesc.setText(spannableStringBuilder);
        return headView;
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> commonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(commonFunctionItems)) {
            return;
        }
        // Removes only the first entry of type 18 and then stops, so later duplicates stay; null
        // entries are skipped, not removed.
        for (Iterator<CommonFunctionItem> iterator = commonFunctionItems.iterator(); iterator.hasNext(); ) {
            CommonFunctionItem functionItem = iterator.next();
            if (functionItem == null) {
                continue;
            }
            if (18 == functionItem.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void showHeader() {
        // While detached or before the head view exists, this only sets the flag.
        headVisible = true;
        if (!isAdded()) {
            return;
        }
        if (headRootView == null) {
            return;
        }
        // Showing also calls adjustGuideMargin, which hideHeader does not do.
        headRootView.setVisibility(View.VISIBLE);
        adjustGuideMargin();
    }

    @Override
    public void hideHeader() {
        // Unlike showHeader, this changes the view without checking isAdded.
        headVisible = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's onDestroy has finished.
        AdManager.getInstance().show("slowOptimize", null);
    }

}
