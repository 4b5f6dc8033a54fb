/*
 * Shows the result page after short-video cleanup, built on DefaultCleanOverFragment. On creation
 * it posts a selected "videoClean" SelectableItem on the default EventBus. createHeadView inflates
 * the shared result header and fills its text through bindDescription, using the inherited
 * deleteSize. A visible flag is shared by createHeadView, showHeader and hideHeader, so the
 * header's visibility holds whether those calls come before or after inflation. filterItems drops
 * type 4 entries from the function list that the base class supplies.
 */
package com.zenretec.ui.videoclean.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCleanOverFragment extends DefaultCleanOverFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.name = "videoClean";
        selectableItem.selected = true;
        // Any EventBus subscriber for SelectableItem gets this item as soon as the fragment is
        // created, before its view exists.
        EventBus.getDefault().post(selectableItem);
    }

    private boolean visible=true;

    private View overView;


    public static void bindDescription(View parentView, long deletedSize){
        // A null parent view leaves the text untouched.
        if(parentView==null){
            return;
        }
        TextView tvDesc=parentView.findViewById(R.id.tv_clean_desc);

        // A zero or negative size shows the no-cache message instead of a size.
        if(deletedSize<=0){
            tvDesc.setText(ActivityTracker.getContext().getString(R.string.video_clean_no_cache));
        }else{
            // The first two parts from splitSizeParts are joined with no separator and inserted
            // into the result string. That string is parsed as HTML, so markup in the resource is
            // rendered.
            String[] strSizes = FileSizeUtil.splitSizeParts(deletedSize);
            tvDesc.setText(Html.fromHtml(ActivityTracker.getContext().getString(R.string.video_clean_result_desc,strSizes[0]+strSizes[1])));
        }

    }


    public static VideoCleanOverFragment newInstance(long deletesize, long animDelay) {
        VideoCleanOverFragment frag = new VideoCleanOverFragment();
        // buildArguments from the base class fills the bundle from the size and delay, and the
        // size is also stored under "bundle_key_delete_size" in the same bundle.
        Bundle args = frag.buildArguments(deletesize, animDelay);
        args.putLong("bundle_key_delete_size", deletesize);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected String getPageName() {
        return "短视频清理";
    }

    @Override
    protected String getStatisticType() {
        return "videoClean";
    }

    @Override
    protected View createHeadView() {
        overView= LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result,headContainer,false);
        // Reads the visible flag, so a hideHeader call made before inflation keeps the header
        // gone; hideHeader also hides an already inflated view.
        overView.setVisibility(visible? View.VISIBLE:View.GONE);

        // The corner view may be absent from the shared layout, so the rounded-top background is
        // set only when it is found.
        View flCornerDecorate = overView.findViewById(R.id.fl_corner_decorate);
        if(flCornerDecorate!=null){
            flCornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        //set desc text
        bindDescription(overView,deleteSize);

        return overView;
    }


    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        // A null or empty list is left as it is.
        if (newCommonFunctionItems != null && newCommonFunctionItems.size() > 0) {
            Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
            while (iterator.hasNext()) {
                CommonFunctionItem item = iterator.next();
                if (item == null) {
                    // Null entries are skipped rather than removed.
                    continue;
                }
                if (4 == item.type) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a list.remove call inside this loop would raise.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void showHeader(){
        // Until the fragment is attached and createHeadView has run, this only sets the flag.
        visible=true;
        if(isAdded()&&overView!=null){
            // The guide margin is adjusted before the header becomes visible.
            adjustGuideMargin();
            overView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void hideHeader(){
       visible=false;
       // Hiding needs no isAdded check; an inflated view is simply set to GONE.
       if(overView!=null){
           overView.setVisibility(View.GONE);
       }
    }
}
