/*
 * Binds a suggested-cleaning group row: a header with the total size, a clean button, an expand
 * arrow, and up to three sub-rows for the first three ScanItems of a ScanResult2. onBind sums the
 * sizes, binds each sub-row through bindSubItem and records which sub-rows have content in the
 * item flags. It then picks the header state from the result's flags: isChecked shows the cleaning
 * state, isExpanded shows the finished state, and otherwise the clean button is shown.
 * onToggleExpand flips isEnabled and shows or hides sub-rows using the flags from the last bind,
 * so it depends on onBind having run first. onSuggestClick marks the result as cleaning and passes
 * the stored position to the listener.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.tencent.model.ScanItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class SuggestHolderBinder extends HolderBinder<TencentRecyclerViewAdapter.InnerViewHolderSuggest, ScanResult2> {

    /**
     * Used to load the rotation animation for the spinning icons.
     */
    private final Context context;

    /**
     * Adapter position passed to the listener; it is set only in the constructor.
     */
    private int position;
    /**
     * May be null, in which case a click only changes the result's flags.
     */
    private final RecyclerViewClickListener listener;

    /**
     * Record whether each sub-row had content at the last bind. Expanding restores only those
     * rows. bind clears them before binding the rows again.
     */
    private boolean item0Expanded = false, item1Expanded = false, item2Expanded = false;

    public SuggestHolderBinder(Context context, RecyclerViewClickListener itemClickListener, int position, TencentRecyclerViewAdapter.InnerViewHolderSuggest innerViewHolderSuggestNew, ScanResult2 scanResult2) {
        super(innerViewHolderSuggestNew, scanResult2);
        this.context = context;
        listener = itemClickListener;
        this.position = position;
    }

    /**
     * Does nothing when there are no items, so the button stays as it was.
     */
    private void onSuggestClick(final ScanResult2 scanResult2, View view) {
        if (scanResult2 == null || scanResult2.items == null || scanResult2.items.size() <= 0) {
            return;
        }


        // Sums every item, not just the three shown; with a total of 0 the button is made
        // clickable again and nothing else happens.
        long totalSize = 0;
        for (ScanItem item : scanResult2.items) {
            if (item != null) totalSize = totalSize + item.getCurrentSize();
        }
        if (totalSize == 0) {
            view.setClickable(true);
            return;
        }

        // isChecked true and isExpanded false put the next bind into the cleaning state; the
        // button is disabled first so repeated taps cannot start a second clean.
        scanResult2.isChecked = true;
        scanResult2.isExpanded = false;
        view.setClickable(false);
        if (listener != null) {
            listener.onClick(view, position);
        }
    }

    /**
     * isEnabled records whether the group is open: an open group shows the down arrow and a closed
     * group shows the up arrow, the same as onBind.
     */
    private void onToggleExpand(final ScanResult2 scanResult2, final TencentRecyclerViewAdapter.InnerViewHolderSuggest innerViewHolderSuggest, View view) {
        if (scanResult2.isEnabled) {
            scanResult2.isEnabled = false;
            innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.junk_group_arrow_up);
            innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
        } else {
            scanResult2.isEnabled = true;
            innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.junk_group_arrow_down);

            // Only sub-rows that had content at the last bind come back, so a row with size 0
            // stays hidden.
            if (item0Expanded) {
                innerViewHolderSuggest.cleanOneLayout.setVisibility(View.VISIBLE);
            }
            if (item1Expanded) {
                innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.VISIBLE);
            }
            if (item2Expanded) {
                innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the row has content, even if a collapsed group hides it. A zero size or a
     * collapsed group hides the row. A null view leaves it untouched and returns false.
     */
    private boolean bindSubItem(long size, boolean bGroupEnable, boolean bIsChecked, RelativeLayout itemLayout, TextView tvFileName, TextView tvFileSize, ImageView ivFileIcon, String fileName) {
        if (itemLayout == null
                || tvFileName == null
                || tvFileSize == null
                || ivFileIcon == null) {
            return false;
        }

        if (size == 0) {
            itemLayout.setVisibility(View.GONE);
            return false;
        }

        // A closed group hides the row but still fills it, so opening the group later only has to
        // change its visibility.
        itemLayout.setVisibility(bGroupEnable ? View.VISIBLE : View.GONE);

        tvFileName.setText(fileName);
        tvFileSize.setText(FileSizeUtil.formatSize(size));

        if (bIsChecked) {
            ivFileIcon.setVisibility(View.VISIBLE);
            tvFileSize.setVisibility(View.GONE);
            // An icon that is already spinning is left alone, so a rebind does not restart its
            // rotation.
            if (ivFileIcon.getAnimation() == null) {
                Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                rotateAnim.setInterpolator(new LinearInterpolator());
                ivFileIcon.startAnimation(rotateAnim);
            }
        } else {
            // Clearing the animation stops a spin left over from an earlier bind of this recycled
            // view.
            ivFileIcon.clearAnimation();
            ivFileIcon.setVisibility(View.GONE);
            tvFileSize.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onBind(TencentRecyclerViewAdapter.InnerViewHolderSuggest innerViewHolderSuggest, ScanResult2 scanResult2) {
        // A missing holder cannot be bound, so the call does nothing.
        if (innerViewHolderSuggest == null) return;

        // No items means the group is shown as clean: sub-rows, button and spinner are hidden and
        // the empty-result text is shown.
        if (scanResult2 == null || scanResult2.items == null) {
            innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.suggestCleanButton.setVisibility(View.GONE);
            innerViewHolderSuggest.cleaningIcon.setVisibility(View.GONE);
            innerViewHolderSuggest.subtitle.setText("很干净");
            innerViewHolderSuggest.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_999999));
            innerViewHolderSuggest.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
            innerViewHolderSuggest.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
            innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.icon_public_arrow);
            return;
        }

        // Only indexes 0 to 2 are shown and summed here; for sizes 10 MB, 0 and 5 MB the header
        // shows 15 MB, and the flags come out true, false, true, so the middle row stays hidden.
        int length = scanResult2.items.size();

        long totalSize = 0;
        // The flags are reset so that a rebind with fewer items cannot bring back rows from the
        // earlier data.
        item0Expanded = item1Expanded = item2Expanded = false;
        if (length > 0) {
            ScanItem scanItem0 = scanResult2.items.get(0);
            if (scanItem0 != null) {
                long size = scanItem0.getCurrentSize();
                totalSize += size;

                item0Expanded = bindSubItem(size, scanResult2.isEnabled, scanResult2.isChecked, innerViewHolderSuggest.cleanOneLayout, innerViewHolderSuggest.scanningNameOne, innerViewHolderSuggest.sizeOne, innerViewHolderSuggest.cleaningIconOne, scanItem0.getFileName());
            } else {
                innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
            }
        } else {
            innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
        }

        if (length > 1) {
            ScanItem scanItem1 = scanResult2.items.get(1);
            if (scanItem1 != null) {
                long size = scanItem1.getCurrentSize();
                totalSize += size;

                item1Expanded = bindSubItem(size, scanResult2.isEnabled, scanResult2.isChecked, innerViewHolderSuggest.cleanTwoLayout, innerViewHolderSuggest.scanningNameTwo, innerViewHolderSuggest.sizeTwo, innerViewHolderSuggest.cleaningIconTwo, scanItem1.getFileName());
            } else {
                innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
            }
        } else {
            innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
        }

        if (length > 2) {
            ScanItem scanItem2 = scanResult2.items.get(2);
            if (scanItem2 != null) {
                long size = scanItem2.getCurrentSize();
                totalSize += size;

                item2Expanded = bindSubItem(size, scanResult2.isEnabled, scanResult2.isChecked, innerViewHolderSuggest.cleanThreeLayout, innerViewHolderSuggest.scanningNameThree, innerViewHolderSuggest.sizeThree, innerViewHolderSuggest.cleaningIconThree, scanItem2.getFileName());
            } else {
                innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
            }
        } else {
            innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
        }

        // isChecked is tested before isExpanded, so a result being cleaned always shows the
        // cleaning state even if both flags are set.
        if (scanResult2.isChecked) {
            //点击后据图标转动
            innerViewHolderSuggest.cleaningIcon.setVisibility(View.VISIBLE);
            innerViewHolderSuggest.totalSize.setVisibility(View.GONE);
            innerViewHolderSuggest.expandIcon.setVisibility(View.GONE);

            // Same guard as the sub-row icons: keep a rotation that is already running.
            if (innerViewHolderSuggest.cleaningIcon.getAnimation() == null) {
                Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                rotateAnim.setInterpolator(new LinearInterpolator());
                innerViewHolderSuggest.cleaningIcon.startAnimation(rotateAnim);
            }

            innerViewHolderSuggest.suggestCleanButton.setClickable(false);
            innerViewHolderSuggest.suggestCleanButton.setText("清理中");
            innerViewHolderSuggest.suggestCleanButton.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.tencent_clean_btn_txt_clean_color));
            innerViewHolderSuggest.suggestCleanButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn_gray);

        } else if (scanResult2.isExpanded) {
            //显示全部清理完毕
            innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
            innerViewHolderSuggest.suggestCleanButton.setVisibility(View.GONE);
            innerViewHolderSuggest.cleaningIcon.setVisibility(View.GONE);
            innerViewHolderSuggest.subtitle.setText("很干净");

            innerViewHolderSuggest.totalSize.setVisibility(View.VISIBLE);
            innerViewHolderSuggest.expandIcon.setVisibility(View.VISIBLE);

            innerViewHolderSuggest.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_clean_compelete_green));
            innerViewHolderSuggest.totalSize.setText("已清理" + FileSizeUtil.formatSize(scanResult2.totalSize));

            innerViewHolderSuggest.totalSize.setPadding(0, 0, 0, 0);
            innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.sdyh_img_complete);
        } else {
            innerViewHolderSuggest.cleaningIcon.clearAnimation();
            innerViewHolderSuggest.cleaningIcon.setVisibility(View.GONE);
            innerViewHolderSuggest.totalSize.setVisibility(View.VISIBLE);
            innerViewHolderSuggest.expandIcon.setVisibility(View.VISIBLE);
            innerViewHolderSuggest.subtitle.setText("删除后不会影响使用");

            innerViewHolderSuggest.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_pic_scan_size));
            // The normal state shows the local sum of the first three items.
            innerViewHolderSuggest.totalSize.setText(FileSizeUtil.formatSize(totalSize));

            innerViewHolderSuggest.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);

            innerViewHolderSuggest.suggestCleanButton.setClickable(true);
            innerViewHolderSuggest.suggestCleanButton.setText("一键清理");
            innerViewHolderSuggest.suggestCleanButton.setTextColor(Color.WHITE);
            innerViewHolderSuggest.suggestCleanButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn);
            // The listener is set again on every bind, so a recycled button always acts on the
            // current result.
            innerViewHolderSuggest.suggestCleanButton.setOnClickListener(view -> onSuggestClick(scanResult2, view));

            // An open group restores only the sub-rows that have content, which matches
            // onToggleExpand.
            if (scanResult2.isEnabled) {
                if (item0Expanded) {
                    innerViewHolderSuggest.cleanOneLayout.setVisibility(View.VISIBLE);
                }

                if (item1Expanded) {
                    innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.VISIBLE);
                }

                if (item2Expanded) {
                    innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.VISIBLE);
                }

                innerViewHolderSuggest.suggestCleanButton.setVisibility(View.VISIBLE);
                innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.junk_group_arrow_down);
            } else {
                innerViewHolderSuggest.cleanOneLayout.setVisibility(View.GONE);
                innerViewHolderSuggest.cleanTwoLayout.setVisibility(View.GONE);
                innerViewHolderSuggest.cleanThreeLayout.setVisibility(View.GONE);
                innerViewHolderSuggest.suggestCleanButton.setVisibility(View.GONE);
                innerViewHolderSuggest.expandIcon.setBackgroundResource(R.drawable.junk_group_arrow_up);
            }
        }

        // The header can be toggled only when the shown items hold something; otherwise the
        // listener is cleared so a recycled view does not keep an old handler.
        if (totalSize > 0) {
            innerViewHolderSuggest.expandLayout.setOnClickListener(view -> onToggleExpand(scanResult2, innerViewHolderSuggest, view));
        } else {
            innerViewHolderSuggest.expandLayout.setOnClickListener(null);
        }
    }

}
