/*
 * Binds a title row of a cleaning list. It formats the TimedTitle's timestamp field as a file size
 * and inserts it into a string resource. The result is set on the holder through Html.fromHtml so
 * markup in the resource renders. Nothing happens when the holder or data is null.
 */
package com.app.core;

import android.text.Html;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class TencentTitleBinder extends HolderBinder<TencentRecyclerViewAdapter.InnerViewHolderTitle, TimedTitle> {

    public TencentTitleBinder(TencentRecyclerViewAdapter.InnerViewHolderTitle holder, TimedTitle obj) {
        super(holder, obj);
    }

    @Override
    public void onBind(TencentRecyclerViewAdapter.InnerViewHolderTitle holder, TimedTitle timedTitle) {
        if(holder != null && timedTitle != null){
            String size = ActivityTracker.getContext().getString(R.string.txt_tencent_clean_title,
                    FileSizeUtil.formatSize(timedTitle.timestamp));
            holder.recommendCleanSize.setText(Html.fromHtml(size));
        }
    }
}
