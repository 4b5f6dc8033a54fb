/*
 * Feeds a RecyclerView with one row per picture-junk category from the scan content. A row shows
 * scanning progress until that category's scan finishes, and then shows its results. populateItems
 * filters the content into the items list, the view-type and create methods choose the layout, and
 * onBindContentViewHolder hands each row to a scan binder or a clean binder. While binding
 * scanning rows it caches one holder per category, matched by file name against string resources,
 * so that updateScanCounts can later rewrite their counts in place.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.HolderBinder;
import com.app.core.TimedTitle;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.pic.PicCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows come only from items. Header and footer rows are handled through the parent adapter's
 * content-specific methods overridden here.
 */
public class PicCleanAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private PicCleanPresenter presenter;
    private TencentContent content;
    /**
     * Holds only PicJunkFileType entries, in content order, and is rebuilt by populateItems.
     */
    private List<Object> items = new ArrayList<>();
    private RecyclerViewClickListener itemClickListener;
    private View.OnClickListener clickListener;
    private Context context;

    /**
     * Scanning-row holders cached per category during binding. Each is null until a scanning row
     * of that category is bound, and all are reset when the list is rebuilt after scanning.
     */
    private InnerViewHolderScan screenShotHolder = null;
    private InnerViewHolderScan garbageHolder = null;
    private InnerViewHolderScan wxHolder = null;
    private InnerViewHolderScan similarHolder = null;
    private InnerViewHolderScan compressHolder = null;
    private InnerViewHolderScan fuzzyHolder = null;

    private TimedTitle timedTitle;

    /**
     * populateItems reads only presenter and content, so it works before context is assigned.
     */
    public PicCleanAdapter(PicCleanPresenter presenter, TencentContent content, Context context) {
        this.presenter = presenter;
        this.content = content;
        populateItems(content);
        this.context = context;
    }

    /**
     * Returns without touching items if presenter, content or its item list is null. Otherwise it
     * rebuilds items from PicJunkFileType entries and sets each one's real position to its index
     * among the kept entries. For example, content [A pic, B other, C pic] gives items [A, C] with
     * positions 0 and 1.
     */
    private void populateItems(TencentContent content) {
        if (null == presenter || null == content || null == content.getItems())
            return;
        items.clear();

        int count = 0;
        if (presenter.isScanningDone() == false) {
            if (content.getItems().size() > 0) {
                for (ScanItem item : content.getItems()) {
                    if (item instanceof PicJunkFileType) {
                        item.setRealPosition(count);
                        items.add(item);
                        count++;
                    }
                }
            }
        } else {
            // After scanning is done the cached holders are dropped, so updateScanCounts finds
            // nothing to write until a scanning row is bound again.
            this.screenShotHolder = null;
            this.garbageHolder = null;
            this.similarHolder = null;
            this.wxHolder = null;
            this.compressHolder = null;
            this.fuzzyHolder = null;
            if (content.getItems().size() > 0) {
                for (ScanItem item : content.getItems()) {
                    if (item instanceof PicJunkFileType) {
                        item.setRealPosition(count);
                        items.add(item);
                        count++;
                    }
                }
            }
        }
    }

    private static final int TYPE_SCAN = 1;
    private static final int TYPE_PIC = 2;

    /**
     * Returns TYPE_PIC only for a category whose scan has finished. Any other item gets 0, which
     * onCreateContentViewHolder treats as a scanning row.
     */
    @Override
    protected int getContentItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof PicJunkFileType && ((PicJunkFileType) item).isScanFinished()) {
            return TYPE_PIC;
        }
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // A null holder or a position past the end of items binds nothing.
        if (null != holder && null != items && items.size() > position) {
            Object item = items.get(position);
            HolderBinder binder = null;
            InnerViewHolderScan scanHolder = null;
            // A scanning holder gets a binder only while scanning is in progress. After that, a
            // recycled scanning holder is left as it was.
            if (holder instanceof InnerViewHolderScan && !presenter.isScanningDone()) {
                if (item instanceof PicJunkFileType) {
                    scanHolder = (InnerViewHolderScan) holder;
                    binder = new PicScanItemBinder(scanHolder, (PicJunkFileType) item);
                }
            } else if (holder instanceof InnerViewHolderPic) {
                if (item instanceof PicJunkFileType) {
                    // Listeners are read at bind time, so listeners set later reach only rows
                    // bound after that.
                    binder = new PicCleanItemBinder(context, itemClickListener, position, (InnerViewHolderPic) holder, (PicJunkFileType) item, clickListener);
                }
            }
            if (null != binder)
                binder.bind();

            // remember the scanning holder of each category for later count updates
            if (item instanceof PicJunkFileType) {
                // scanHolder is null unless the scanning branch ran. Binding a result row for a
                // category therefore clears that category's cache, and updateScanCounts then skips
                // it.
                String fileName = ((PicJunkFileType) item).getFileName();

                // Names are compared with localized string resources. A name matching none of the
                // six categories leaves every cache unchanged.
                if (context.getString(R.string.pic_screen_shot).equals(fileName)) {
                    screenShotHolder = scanHolder;
                } else if (context.getString(R.string.pic_garbage).equals(fileName)) {
                    garbageHolder = scanHolder;
                } else if (context.getString(R.string.pic_wx).equals(fileName)) {
                    wxHolder = scanHolder;
                } else if (context.getString(R.string.pic_similar).equals(fileName)) {
                    similarHolder = scanHolder;
                } else if (context.getString(R.string.compress_images).equals(fileName)) {
                    compressHolder = scanHolder;
                } else if (context.getString(R.string.fuzzy_images).equals(fileName)) {
                    fuzzyHolder = scanHolder;
                }
            }
        }
    }


    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than TYPE_PIC, including 0, gets the scanning layout. Inflation
        // uses ActivityTracker's context, not the parent's.
        if (TYPE_PIC == viewType) {
            View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.item_pic_clean_adapter, parent, false);
            return new InnerViewHolderPic(view);
        } else {
            View view = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.pic_item_scanning, parent, false);
            return new InnerViewHolderScan(view);
        }
    }


    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Returns null for negative or out-of-range positions instead of throwing.
     */
    public Object getItem(int position) {
        return (items != null && position < items.size() && position > -1) ? items.get(position) : null;
    }

    public void setItemClickListener(RecyclerViewClickListener mRecyclerClickListener) {
        this.itemClickListener = mRecyclerClickListener;
    }

    /**
     * Views of a scanning row. sizeText is where updateScanCounts writes the running file count.
     */
    public static class InnerViewHolderScan extends ContentViewHolder {
        public TextView nameText;
        public TextView sizeText;
        public LoadingAnimImageView progressImage;

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_scanning_name);
            progressImage = (LoadingAnimImageView) itemView.findViewById(R.id.junk_sort_item_apk_progress);
            sizeText = (TextView) itemView.findViewById(R.id.tv_pic_size);
        }
    }

    /**
     * Does nothing once scanning is done or when context, presenter or content is missing. It
     * walks content's items directly, not the filtered list. For each named category that has a
     * cached holder, it sets the size text to fileCount followed by the count suffix, changing the
     * view in place without rebinding the row.
     */
    public void updateScanCounts() {
        if (null == context || null == presenter || presenter.isScanningDone() || null == content || null == content.getItems())
            return;
        Iterator<ScanItem> iterator = content.getItems().iterator();
        while (iterator.hasNext()) {
            ScanItem item = iterator.next();
            if (item instanceof PicJunkFileType) {
                String fileName = item.getFileName();
                // Entries with an empty name cannot match any category, so they are skipped.
                if (TextUtils.isEmpty(fileName))
                    continue;
                if (fileName.equals(context.getString(R.string.pic_screen_shot))) {
                    if (null != screenShotHolder)
                        screenShotHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                } else if (fileName.equals(context.getString(R.string.pic_garbage))) {
                    if (null != garbageHolder)
                        garbageHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                } else if (fileName.equals(context.getString(R.string.pic_similar))) {
                    if (null != similarHolder)
                        similarHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                } else if (fileName.equals(context.getString(R.string.pic_wx))) {
                    if (null != wxHolder)
                        wxHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                } else if (fileName.equals(context.getString(R.string.compress_images))) {
                    if (null != compressHolder)
                        compressHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                } else if (fileName.equals(context.getString(R.string.fuzzy_images))) {
                    if (null != fuzzyHolder)
                        fuzzyHolder.sizeText.setText(((PicJunkFileType) item).fileCount + "张");
                }
            }
        }
    }

    /**
     * Rebuilds items from the same content object. The RecyclerView is not notified here, so a
     * notify call is still needed for changes to appear.
     */
    public void refresh() {
        populateItems(content);
    }

    /**
     * Views of a finished-category row. PicCleanItemBinder receives this holder along with the
     * item and both listeners, and fills the previews, texts and clean button.
     */
    public static class InnerViewHolderPic extends ContentViewHolder {
        public ImageView picOne;
        public ImageView picTwo;
        public ImageView picThree;
        public ImageView picFour;
        public TextView nameText;
        public ImageView goToClearCheck;
        public TextView totalSizeText;
        public TextView sizeText;
        public TextView subtitleText;
        public LinearLayout fourPicLayout;
        public FrameLayout cleanButtonLayout;
        public TextView cleanButtonText;
        public ImageView cleaningImage;
        public ImageView vipFlagImage;

        public InnerViewHolderPic(View itemView) {
            super(itemView);
            picOne = (ImageView) itemView.findViewById(R.id.iv_pic_clean_one);
            picTwo = (ImageView) itemView.findViewById(R.id.iv_pic_clean_two);
            picThree = (ImageView) itemView.findViewById(R.id.iv_pic_clean_three);
            picFour = (ImageView) itemView.findViewById(R.id.iv_pic_clean_four);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            goToClearCheck = (ImageView) itemView.findViewById(R.id.cb_go_to_clear);
            totalSizeText = (TextView) itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeText = (TextView) itemView.findViewById(R.id.tv_pic_clean_size);
            fourPicLayout = (LinearLayout) itemView.findViewById(R.id.ll_four_pic);
            cleanButtonLayout = (FrameLayout) itemView.findViewById(R.id.fl_clean_btn);
            cleanButtonText = (TextView) itemView.findViewById(R.id.tv_clean_btn);
            cleaningImage = (ImageView) itemView.findViewById(R.id.iv_cleaning);
            vipFlagImage = (ImageView) itemView.findViewById(R.id.img_vip_flag);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
