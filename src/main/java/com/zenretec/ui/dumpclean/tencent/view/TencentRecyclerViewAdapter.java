/*
 * Builds and binds the rows of a RecyclerView listing scanned junk items. buildItems turns the
 * content's ScanItem list into the row list. When the presenter is not observing, it copies the
 * items as they are and every row gets view type 0. When observing, group-type-1 items are merged
 * into one ScanResult2 row, and group-type-2 items follow a single TimedTitle row.
 * getContentItemViewType maps each row object to a view type, onCreateContentViewHolder inflates
 * the matching layout, and onBindContentViewHolder pairs the holder with a binder whose bind()
 * fills the views.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.HolderBinder;
import com.app.core.JunkFileBinder;
import com.app.core.JunkItemBinder;
import com.app.core.ScanResult2;
import com.app.core.SuggestHolderBinder;
import com.app.core.TencentTitleBinder;
import com.app.core.TimedTitle;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.presenter.BaseTencentPresenter;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are kept in one heterogeneous list, and the presenter's observing flag picks both how that
 * list is built and how its rows are typed, so the flag should stay the same between a rebuild and
 * the next binding pass.
 */
public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * View type codes returned by getContentItemViewType; 0, used for every other case, selects
     * the scanning layout.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SUGGEST = 2;
    public static final int TYPE_USER_CLEAN = 3;


    /**
     * Mixed row list holding ScanItem, ScanResult2 or TimedTitle objects; only buildItems replaces
     * its contents.
     */
    private List<Object> items;
    private TencentContent content;
    private BaseTencentPresenter presenter;
    private Context context;
    private RecyclerViewClickListener clickListener;

    /**
     * The rows are built here before the context is stored, which works because buildItems never
     * reads the context.
     */
    TencentRecyclerViewAdapter(BaseTencentPresenter presenter, TencentContent content, Context context) {
        this.items = new ArrayList<>();
        this.presenter = presenter;
        this.content = content;
        buildItems(this.content);
        this.context = context;
    }

    /**
     * Rebuilds the row list from the given content; positions of every row depend on the order in
     * which rows are appended here.
     */
    private void buildItems(TencentContent content) {
        // On a null presenter, content or item list it returns before clearing, so rows from an
        // earlier build stay in place.
        if (presenter == null || content == null || content.getItems() == null) {
            return;
        }
        items.clear();
        // In non-observing mode no filtering is done, so null items or items without content are
        // copied too.
        if (!presenter.isObserving()) {
            items.addAll(content.getItems());
            return;
        }


        List<ScanItem> suggestScanItems = new ArrayList<>();
        List<ScanItem> userCleanItems = new ArrayList<>();
        // Only non-null items with content are sorted; group types other than 1 or 2 produce no
        // row.
        for (ScanItem item : content.getItems()) {
            if (item != null && item.hasContent()) {
                // 合并推荐清理的item

                if (item.getGroupType() == 1) {
                    suggestScanItems.add(item);
                } else if (item.getGroupType() == 2) {
                    userCleanItems.add(item);
                }

            }
        }
        // All suggested items collapse into one ScanResult2 row. isExpanded becomes true if any
        // item has delete status 2, and isChecked if any has status 1; neither is ever set back to
        // false.
        if (suggestScanItems.size() > 0) {
            ScanResult2 scanResult2 = new ScanResult2();
            scanResult2.items = new ArrayList<>();

            long totalSize = 0;
            for (ScanItem item : suggestScanItems) {
                if (item != null) {
                    scanResult2.items.add(item);
                    if (item.getDeleteStatus() == 2) {
                        scanResult2.isExpanded = true;
                    } else if (item.getDeleteStatus() == 1) {
                        scanResult2.isChecked = true;
                    }
                    // The sum covers every suggested item, whatever its delete status.
                    totalSize += item.getDeleteSize();
                }
            }
            // 仅在有选中状态时记录总大小
            if (scanResult2.isExpanded || scanResult2.isChecked) {
                // Example: delete sizes 10 and 20 with statuses 0 and 1 set isChecked and store
                // 30; with statuses 0 and 0 neither flag is set and totalSize keeps its initial
                // value.
                scanResult2.totalSize = totalSize;
            }
            items.add(scanResult2);
        }


        if (userCleanItems.size() > 0) {
            // The timestamp field of this title is used as a running total of getCurrentSize.
            // Example: sizes 5 and 7 add 12 onto the value TimedTitle starts with.
            TimedTitle timedTitle = new TimedTitle("");
            // 要清理的垃圾和, add timed title
            for (ScanItem scanItem : userCleanItems) {
                if (scanItem != null) {
                    timedTitle.timestamp += scanItem.getCurrentSize();
                }
            }
            // The title is appended before its items, so it is shown directly above the user-clean
            // rows and below the merged suggestion row.
            items.add(timedTitle);

            for (ScanItem scanItem : userCleanItems) {
                if (scanItem != null) {
                    items.add(scanItem);
                }
            }

        }


    }

    @Override
    public int getContentItemViewType(int position) {
        // In non-observing mode every row is type 0. In observing mode any object other than the
        // three row classes also falls back to 0.
        if (presenter != null && presenter.isObserving()) {
            Object obj = items.get(position);

            if (obj instanceof TimedTitle) {
                return TYPE_TITLE;
            } else if (obj instanceof ScanItem) {
                return TencentRecyclerViewAdapter.TYPE_USER_CLEAN;
            } else if (obj instanceof ScanResult2) {
                return TencentRecyclerViewAdapter.TYPE_SUGGEST;
            }
        }


        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Guards against a position past the end, which can happen if the list was rebuilt without
        // the view being updated.
        if (items == null || items.size() <= position) {
            return;
        }

        Object item = items.get(position);


        HolderBinder holderBinder = null;
        // Scanning rows are bound only while not observing; in observing mode a ScanItem is
        // expected in an InnerViewHolderUserClean instead.
        if (holder instanceof InnerViewHolderScan && !presenter.isObserving() && item instanceof ScanItem) {
            holderBinder = new JunkFileBinder((InnerViewHolderScan) holder, (ScanItem) item);
        } else if (holder instanceof InnerViewHolderTitle && item instanceof TimedTitle) {
            holderBinder = new TencentTitleBinder((InnerViewHolderTitle) holder, (TimedTitle) item);
        } else if (holder instanceof InnerViewHolderSuggest && item instanceof ScanResult2) {
            holderBinder = new SuggestHolderBinder(context, clickListener, position, (InnerViewHolderSuggest) holder, (ScanResult2) item);
        } else if (holder instanceof InnerViewHolderUserClean && item instanceof ScanItem) {
            // The last argument is true only for the final row of the list, letting JunkItemBinder
            // treat the bottom row differently.
            holderBinder = new JunkItemBinder(context, clickListener, position, (InnerViewHolderUserClean) holder, (ScanItem) item, position + 1 == items.size());
        }

        if (holderBinder != null) {
            holderBinder.bind();
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TencentRecyclerViewAdapter.TYPE_TITLE) {
            View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_title, parent, false);
            return new InnerViewHolderTitle(view);
        } else if (viewType == TencentRecyclerViewAdapter.TYPE_SUGGEST) {
            View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_suggest, parent, false);
            return new InnerViewHolderSuggest(view);
        } else if (viewType == TencentRecyclerViewAdapter.TYPE_USER_CLEAN) {
            View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.item_tencent_clean_adapter_user_clean, parent, false);
            return new InnerViewHolderUserClean(view);
        }


        // Type 0 and any unknown type get the scanning layout.
        View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.wechat_scanning, parent, false);
        return new InnerViewHolderScan(view);

    }

    /**
     * Returns the first ScanResult2 row. buildItems adds at most one, and only in observing mode,
     * so null means there is no suggestion row.
     */
    public ScanResult2 getSuggestItem() {
        if (items != null) {

            for (Object object : items) {
                if (object instanceof ScanResult2) {
                    return (ScanResult2) object;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a position at or past the end of the list.
     */
    public Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Holder for the plain scanning row (view type 0), with icon, name and loading animation
     * views.
     */
    public static class InnerViewHolderScan extends ContentViewHolder {

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            scanningIcon = itemView.findViewById(R.id.iv_scanning_icon);
            scanningName = itemView.findViewById(R.id.tv_scanning_name);
            apkProgress = itemView.findViewById(R.id.junk_sort_item_apk_progress);
        }

        public ImageView scanningIcon;

        public TextView scanningName;

        public LoadingAnimImageView apkProgress;

    }

    /**
     * Holds only the clean button found by the id tv_suggest_clean_btn in the given view.
     */
    public static class InnerViewHolderSuggestBtn extends ContentViewHolder {

        public InnerViewHolderSuggestBtn(View itemView) {
            super(itemView);
            suggestCleanButton = itemView.findViewById(R.id.tv_suggest_clean_btn);
        }

        /**
         * 立即清理
         */
        public TextView suggestCleanButton;

    }

    /**
     * Holder for the merged suggestion row. It has three numbered slots, each with its own layout,
     * size text, cleaning icon and name, plus a total size, subtitle, clean button and expand
     * icon.
     */
    public static class InnerViewHolderSuggest extends ContentViewHolder {


        public RelativeLayout expandLayout;
        public RelativeLayout cleanOneLayout;
        public RelativeLayout cleanTwoLayout;
        public RelativeLayout cleanThreeLayout;

        public TextView totalSize;
        public TextView sizeOne;
        public TextView sizeTwo;
        public TextView sizeThree;

        public TextView subtitle;


        public ImageView cleaningIcon;
        public ImageView cleaningIconOne;
        public ImageView cleaningIconTwo;
        public ImageView cleaningIconThree;
        public TextView scanningNameOne;
        public TextView scanningNameTwo;
        public TextView scanningNameThree;


        /**
         * 立即清理
         */
        public TextView suggestCleanButton;

        /**
         * 展开按钮
         */
        public ImageView expandIcon;

        public InnerViewHolderSuggest(View itemView) {
            super(itemView);
            expandLayout = itemView.findViewById(R.id.rl_expand);

            cleanOneLayout = itemView.findViewById(R.id.rl_clean_one);
            cleanTwoLayout = itemView.findViewById(R.id.rl_clean_two);
            cleanThreeLayout = itemView.findViewById(R.id.rl_clean_three);

            totalSize = itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeOne = itemView.findViewById(R.id.tv_clean_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_clean_size_two);
            sizeThree = itemView.findViewById(R.id.tv_clean_size_three);

            subtitle = itemView.findViewById(R.id.tv_subtitle);

            cleaningIcon = itemView.findViewById(R.id.iv_cleaning);
            cleaningIconOne = itemView.findViewById(R.id.iv_cleaning_one);
            cleaningIconTwo = itemView.findViewById(R.id.iv_cleaning_two);
            cleaningIconThree = itemView.findViewById(R.id.iv_cleaning_three);
            scanningNameOne = itemView.findViewById(R.id.tv_scanning_name_one);
            scanningNameTwo = itemView.findViewById(R.id.tv_scanning_name_two);
            scanningNameThree = itemView.findViewById(R.id.tv_scanning_name_three);
            suggestCleanButton = itemView.findViewById(R.id.tv_suggest_clean_btn);
            expandIcon = itemView.findViewById(R.id.iv_expand);
        }
    }


    /**
     * Holder for one user-clean row. It has four thumbnail images, each with a matching video-play
     * overlay, plus name, size texts, clean button views, a VIP flag and a bottom view.
     */
    public static class InnerViewHolderUserClean extends ContentViewHolder {

        public ImageView picOne;
        public ImageView picTwo;
        public ImageView picThree;
        public ImageView picFour;

        public TextView name;
        public ImageView goToCleanCheck;

        public TextView totalSize;
        public TextView size;

        public LinearLayout fourPicLayout;


        public FrameLayout cleanButtonLayout;
        public TextView cleanButton;
        public ImageView cleaningIcon;

        public ImageView vipFlag;
        public TextView subtitle;

        public ImageView videoPlayOne;
        public ImageView videoPlayTwo;
        public ImageView videoPlayThree;
        public ImageView videoPlayFour;

        public View bottom;


        public InnerViewHolderUserClean(View itemView) {
            super(itemView);

            picOne = itemView.findViewById(R.id.iv_pic_clean_one);
            picTwo = itemView.findViewById(R.id.iv_pic_clean_two);
            picThree = itemView.findViewById(R.id.iv_pic_clean_three);
            picFour = itemView.findViewById(R.id.iv_pic_clean_four);

            name = itemView.findViewById(R.id.tv_name);
            goToCleanCheck = itemView.findViewById(R.id.cb_go_to_clear);
            totalSize = itemView.findViewById(R.id.tv_pic_clean_total_size);
            size = itemView.findViewById(R.id.tv_pic_clean_size);


            fourPicLayout = itemView.findViewById(R.id.ll_four_pic);

            cleanButtonLayout = itemView.findViewById(R.id.fl_clean_btn);
            cleanButton = itemView.findViewById(R.id.tv_clean_btn);
            cleaningIcon = itemView.findViewById(R.id.iv_cleaning);

            vipFlag = itemView.findViewById(R.id.img_vip_flag);
            subtitle = itemView.findViewById(R.id.tv_subtitle);


            videoPlayOne = itemView.findViewById(R.id.iv_video_play_one);
            videoPlayTwo = itemView.findViewById(R.id.iv_video_play_two);
            videoPlayThree = itemView.findViewById(R.id.iv_video_play_three);
            videoPlayFour = itemView.findViewById(R.id.iv_video_play_four);

            bottom = itemView.findViewById(R.id.v_bottom);

        }

    }

    /**
     * Holder for the title row that precedes the user-clean items.
     */
    public static class InnerViewHolderTitle extends ContentViewHolder {


        public TextView recommendCleanSize;

        public InnerViewHolderTitle(View view) {
            super(view);
            recommendCleanSize = view.findViewById(R.id.tv_recommend_clean_size);
        }
    }

    /**
     * The listener is passed into each binder when a row is bound, so rows bound before this call
     * keep the listener that was current then.
     */
    void setClickListener(RecyclerViewClickListener mRecyclerClickListener) {
        clickListener = mRecyclerClickListener;
    }

    /**
     * Rebuilds the row list from the content given at construction; no change notification is sent
     * here, so the caller must update the view.
     */
    public void refresh() {
        buildItems(this.content);
    }
}
