/*
 * Shows the result page after APK cleaning, built on DefaultCleanOverFragment. It supplies a head
 * view with the cleaned size and drops one function item from the list passed to filterItems. It
 * also lets ApkCleanFragment2 hide the header during its slide-in and show it afterwards, using a
 * flag that covers a head view not yet created. Creating the fragment posts an appClean selection
 * event.
 */
package com.zenretec.ui.manager;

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
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApkCleanOverFragment extends DefaultCleanOverFragment {

    private LinearLayout headRootView;
    private boolean headViewVisiable = true;

    public static ApkCleanOverFragment newInstance(long deleteSize, long inAnimDuration) {
        ApkCleanOverFragment fragment = new ApkCleanOverFragment();
        // Packs the cleaned byte count and the entry animation duration into arguments through the
        // base class's buildArguments.
        Bundle arguments = fragment.buildArguments(deleteSize, inAnimDuration);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headRootView = (LinearLayout) view.findViewById(R.id.head_root_view);
        // The head view starts out hidden if hideHeader ran before it was created.
        headRootView.setVisibility(headViewVisiable ? View.VISIBLE : View.GONE);
        View cornerDecorateLeft = view.findViewById(R.id.fl_corner_decorate);
        if (cornerDecorateLeft != null) {
            cornerDecorateLeft.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        TextView tvCleanDesc = view.findViewById(R.id.tv_clean_desc);
        // A deleteSize of zero or less shows the no-APK text. Otherwise the number and unit are
        // joined into the HTML description, as in ApkCleanFragment2.
        if (deleteSize <= 0) {
            tvCleanDesc.setText(getString(R.string.no_apk));
        } else {
            String[] parts = FileSizeUtil.splitSizeParts(deleteSize);
            tvCleanDesc.setText(Html.fromHtml(getString(R.string.apk_clean_result_desc, parts[0] + parts[1])));
        }
        return view;
    }

    // Removes the first item whose function id is 3
    @Override
    protected void filterItems(List<CommonFunctionItem> list) {
        // Null or empty lists are left unchanged, null entries are skipped, and the return after
        // the removal leaves any later matches in place.
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator<CommonFunctionItem> it = list.iterator();
        while (it.hasNext()) {
            CommonFunctionItem next = it.next();
            if (next != null && 3 == next.type) {
                it.remove();
                return;
            }
        }
    }

    @Override
    public void showHeader() {
        // Until the fragment is attached and the head view exists, this only sets the flag.
        headViewVisiable = true;
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
            // adjustGuideMargin runs only when the head view actually becomes visible.
            adjustGuideMargin();
        }
    }

    @Override
    public void hideHeader() {
        // Records the flag, which createHeadView reads, and hides a head view that already exists.
        headViewVisiable = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Each creation posts a selected appClean event on the default EventBus.
        SelectableItem event = new SelectableItem();
        event.name = "appClean";
        event.selected = true;
        EventBus.getDefault().post(event);
    }

    @Override
    protected String getPageName() {
        return "安装包清理";
    }

    @Override
    protected String getStatisticType() {
        // Uses the same appClean key as the posted event and the ad close in ApkCleanFragment2.
        return "appClean";
    }
}
