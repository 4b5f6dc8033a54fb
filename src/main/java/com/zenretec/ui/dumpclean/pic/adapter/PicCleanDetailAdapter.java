/*
 * Feeds a header and footer capable RecyclerView with a grid of scanned pictures taken from one
 * scan mode of a PicJunkFileType, packing three FileInfo entries into each content row. Tapping a
 * cell's select icon toggles that file's exported flag, updates the checked totals and rebinds
 * every row. Tapping the cell itself opens FileBigImageActivity for a result. Callers read the
 * selection through the getters and, after deleting files, call removeItems or removeByPath, which
 * shrink the item list, the junk type's file count and size, and the checked totals together.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.facebook.common.util.UriUtil;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.pic.PicCleanDetailActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows scanned pictures as a grid with three cells per content row. Selection lives on each
 * FileInfo's exported flag, and checkedCount/checkedSize are running totals kept in step with
 * those flags.
 */
public class PicCleanDetailAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener
{
    /**
     * Host activity, used both as Glide's context and to launch the full-size viewer for a result.
     */
    private Activity activity;
    /**
     * Picture list from the chosen scan mode; it stays null when no junk type or mode was found,
     * and binding relies on getContentItemCount returning zero in that case.
     */
    private List<FileInfo> items;
    /**
     * Supplies the type sent to the viewer and holds fileCount and current size, which the removal
     * methods lower.
     */
    private PicJunkFileType junkFileType;
    private int checkedCount;
    private long checkedSize;
    /**
     * Called only from onClick; selectAll and the removal methods change the totals without
     * calling it.
     */
    private OnItemCheckChangeListener changeListener;

    public interface OnItemCheckChangeListener
    {
        void onChange();
    }

    /**
     * Picks the item list from the junk type's scan mode: type 5 reads FuzzyImagesScanner, every
     * other type reads SinglePathsPicScan, and a missing type or mode leaves items null.
     */
    public PicCleanDetailAdapter(Activity activity, PicJunkFileType junkFile)
    {
        this.activity = activity;
        this.junkFileType = junkFile;
        if (junkFile != null)
        {
            ListDataMode datamode;
            if (junkFile.getType() == 5)
            {
                datamode = junkFile.findMode("FuzzyImagesScanner");
            } else
            {
                datamode = junkFile.findMode("SinglePathsPicScan");
            }
            if (datamode != null)
            {
                items = datamode.getInfos();
            }

        }
        // Every entry starts unchecked, so the zeroed totals match the flags even if exported was
        // already set on an entry.
        checkedCount = 0;
        checkedSize = 0l;
        if (items == null)
        {
            return;
        }
        for (FileInfo file : items)
        {
            if (file != null)
            {
                file.exported = false;
            }
        }
    }

    /**
     * A new listener is made on each bind; it sends frame taps to openBigImage, while select-icon
     * taps go to this adapter's onClick.
     */
    private View.OnClickListener createItemClickListener()
    {
        return v -> openBigImage(v);
    }


    /**
     * Reads the FileInfo and its flat list index from the frame's tags, which are set while
     * binding. The viewer gets only the junk type and that index, not the path. It opens only when
     * the path is non-empty and a file exists there, so a document file with an empty path opens
     * nothing.
     */
    private void openBigImage(View v)
    {
        if (v != null && junkFileType != null)
        {
            Object object = v.getTag(R.id.item_index);
            Object position = v.getTag(R.id.position);
            if (object instanceof FileInfo)
            {
                String imgPath = ((FileInfo) object).path;
                File file = TextUtils.isEmpty(imgPath) ? null : new File(imgPath);
                if (!TextUtils.isEmpty(imgPath) && file.exists())
                {
                    Intent intent = new Intent(activity, FileBigImageActivity.class);
                    intent.putExtra("key_file_type", junkFileType.getType());
                    if (position instanceof Integer)
                    {
                        intent.putExtra("position", ((Integer) position).intValue());
                    }
                    intent.putExtra("key_from", FileBigImageActivity.FROM_FILE_CATEGORY);
                    activity.startActivityForResult(intent, PicCleanDetailActivity.REQUEST_CODE_DELETE);
                }
            }
        }
    }

    /* three images per row */
    @Override
    public int getContentItemCount()
    {
        // Rows are rounded up so a partial last row still shows: 7 pictures give 7 / 3.0 = 2.33,
        // so 3 rows; an empty or null list gives 0.
        int count = 0;
        try
        {
            if (items == null)
            {
                return count;
            }
            int totalSize = items.size();
            double rows = totalSize / 3.0;
            count = (int) Math.ceil(rows);
        } catch (Exception e)
        {

        }
        return count;
    }


    @Override
    public void onBindContentViewHolder(@NonNull RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, int pos)
    {
        PicCleanViewHolder viewHolder = null;
        if (holder instanceof PicCleanViewHolder)
        {
            viewHolder = (PicCleanViewHolder) holder;
        }
        if (viewHolder == null)
        {
            return;
        }

        // Row pos covers list indices pos*3 to pos*3+2. With 7 items, row 2 starts at 6 and fills
        // only slot 0; slots 1 and 2 stay null and their frames become INVISIBLE, which keeps the
        // cell widths of a full row. A null entry in the list hides its cell the same way.
        FileInfo file[] = new FileInfo[3];
        int pos_index[] = new int[3];

        int start = pos * 3;
        int total = items.size();
        int index = start, j = 0;
        for (; index < total && j < 3; index++, j++)
        {
            // pos_index keeps the flat list index for the viewer's position extra.
            pos_index[j] = index;
            file[j] = items.get(index);
        }
        if (file[0] != null)
        {
            viewHolder.frameOne.setVisibility(View.VISIBLE);
            viewHolder.sizeOne.setText(FileSizeUtil.formatSize(file[0].size));
            // The select icon carries the FileInfo so onClick can toggle it without a lookup.
            viewHolder.selectOne.setTag(R.id.item_index, file[0]);
            viewHolder.selectOne.setOnClickListener(this);
            Uri uri;
            if (file[0].isDocumentFile() && file[0].uri != null)
            {
                uri = file[0].uri;
            } else
            {
                uri = UriUtil.parseUriOrNull("file://" + file[0].path);
            }
            GlideImageLoader.loadRoundedUri(activity, viewHolder.imageOne, uri, 5.0f, false);
            // Checked pictures are dimmed to 0.6 alpha alongside the selected icon; both branches
            // set the state because holders are reused.
            if (file[0].exported)
            {
                viewHolder.selectOne.setSelected(true);
                viewHolder.imageOne.setAlpha(0.6f);
            } else
            {
                viewHolder.selectOne.setSelected(false);
                viewHolder.imageOne.setAlpha(1.0f);
            }
            // Frame tags feed openBigImage: position for the viewer, item_index for the existence
            // check.
            viewHolder.frameOne.setTag(R.id.position, pos_index[0]);
            viewHolder.frameOne.setTag(R.id.item_index, file[0]);
            viewHolder.frameOne.setOnClickListener(createItemClickListener());
        } else
        {
            viewHolder.frameOne.setVisibility(View.INVISIBLE);
        }
        // The second and third cells follow the same binding as the first.
        if (file[1] != null)
        {
            viewHolder.frameTwo.setVisibility(View.VISIBLE);
            viewHolder.sizeTwo.setText(FileSizeUtil.formatSize(file[1].size));
            Uri uri;
            if (file[1].isDocumentFile() && file[1].uri != null)
            {
                uri = file[1].uri;
            } else
            {
                uri = UriUtil.parseUriOrNull("file://" + file[1].path);
            }
            GlideImageLoader.loadRoundedUri(activity, viewHolder.imageTwo, uri, 5.0f, false);
            viewHolder.selectTwo.setTag(R.id.item_index, file[1]);
            viewHolder.selectTwo.setOnClickListener(this);
            if (file[1].exported)
            {
                viewHolder.selectTwo.setSelected(true);
                viewHolder.imageTwo.setAlpha(0.6f);
            } else
            {
                viewHolder.selectTwo.setSelected(false);
                viewHolder.imageTwo.setAlpha(1.0f);
            }
            viewHolder.frameTwo.setTag(R.id.position, pos_index[1]);
            viewHolder.frameTwo.setTag(R.id.item_index, file[1]);
            viewHolder.frameTwo.setOnClickListener(createItemClickListener());
        } else
        {
            viewHolder.frameTwo.setVisibility(View.INVISIBLE);
        }
        if (file[2] != null)
        {
            viewHolder.frameThree.setVisibility(View.VISIBLE);
            viewHolder.sizeThree.setText(FileSizeUtil.formatSize(file[2].size));
            Uri uri;
            if (file[2].isDocumentFile() && file[2].uri != null)
            {
                uri = file[2].uri;
            } else
            {
                uri = UriUtil.parseUriOrNull("file://" + file[2].path);
            }

            GlideImageLoader.loadRoundedUri(activity, viewHolder.imageThree, uri, 5.0f, false);
            viewHolder.selectThree.setTag(R.id.item_index, file[2]);
            viewHolder.selectThree.setOnClickListener(this);
            if (file[2].exported)
            {
                viewHolder.selectThree.setSelected(true);
                viewHolder.imageThree.setAlpha(0.6f);
            } else
            {
                viewHolder.selectThree.setSelected(false);
                viewHolder.imageThree.setAlpha(1.0f);
            }
            viewHolder.frameThree.setTag(R.id.position, pos_index[2]);
            viewHolder.frameThree.setTag(R.id.item_index, file[2]);
            viewHolder.frameThree.setOnClickListener(createItemClickListener());
        } else
        {
            viewHolder.frameThree.setVisibility(View.INVISIBLE);
        }

    }

    @NonNull
    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int type)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View conView = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.item_pic_clean_detail, parent, false);
        return new PicCleanViewHolder(conView);
    }

    public int getCheckedCount()
    {
        return checkedCount;
    }

    /**
     * Builds a new list, in list order, of the entries whose exported flag is set. It returns null
     * rather than an empty list when there are no items at all, so callers must check for both.
     */
    public List<FileInfo> getCheckedItems()
    {
        if (items != null && items.size() > 0)
        {
            ArrayList<FileInfo> checkedItems = new ArrayList<FileInfo>();
            for (FileInfo file : items)
            {
                if (file != null && file.exported)
                {
                    checkedItems.add(file);
                }
            }
            return checkedItems;
        } else
        {
            return null;
        }

    }

    public long getCheckedSize()
    {
        return checkedSize;
    }

    /**
     * Rebuilds both totals from scratch instead of adjusting them: selecting sums every non-null
     * entry, and deselecting leaves 0 and 0. Null entries are skipped, so they keep isAllSelected
     * false. An empty list changes nothing and triggers no redraw.
     */
    public void selectAll(boolean isSelected)
    {
        if (items != null && items.size() > 0)
        {
            checkedCount = 0;
            checkedSize = 0l;
            for (FileInfo file : items)
            {
                if (file != null)
                {
                    file.exported = isSelected;
                    if (isSelected)
                    {
                        checkedCount++;
                        checkedSize += file.size;
                    }

                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Removes only the first entry whose path matches, then lowers the junk type's file count and
     * size, clamped at zero: a size of 100 minus a 150-byte file leaves 0. If that entry was
     * checked, its size and one count also come off the checked totals.
     */
    public void removeByPath(String path)
    {
        if (TextUtils.isEmpty(path) || EmptyUtils.isCollectionEmpty(items)) return;
        FileInfo target = null;
        Iterator<FileInfo> iterator = items.iterator();
        while (iterator.hasNext())
        {
            FileInfo next = iterator.next();
            if (next != null)
            {
                if (TextUtils.equals(path, next.path)) {
                    iterator.remove();
                    target = next;
                    break;
                }
            }

        }
        if (target == null) return;
        if (junkFileType != null) {
            junkFileType.fileCount = Math.max(0, junkFileType.fileCount - 1);
            long size = Math.max(0, junkFileType.getCurrentSize() - target.size);
            junkFileType.setCurrentSize(size);
        }
        if (target.exported) {
            checkedSize = Math.max(0, checkedSize - target.size);
            checkedCount = Math.max(0, --checkedCount);
        }
        notifyDataSetChanged();
    }

    /*列表删除*/
    public void removeItems(List<FileInfo> selectedList)
    {
        if (selectedList == null || selectedList.size() <= 0 || items == null || items.size() <= 0)
        {
            return;
        }
        long totalsize = 0;
        int total = 0;
        Iterator<FileInfo> iterator = items.iterator();
        while (iterator.hasNext())
        {
            FileInfo cur = iterator.next();
            if (cur != null)
            {
                // Matching uses List.contains, so it follows FileInfo equality.
                if (selectedList.contains(cur))
                {
                    iterator.remove();
                    total++;
                    totalsize += cur.size;
                }
            }
        }
        // The caller's list is emptied here, so it holds nothing after the call.
        selectedList.clear();
        if (junkFileType != null) {
            // Count and size are clamped at zero: removing 3 files from a count of 2 leaves 0.
            junkFileType.fileCount=junkFileType.fileCount - total;
            if (junkFileType.fileCount<=0){
                junkFileType.fileCount=0;
            }
            long size = junkFileType.getCurrentSize() - totalsize;
            if (size<0){
                size=0;
            }
            junkFileType.setCurrentSize(size);
        }

        // Totals are zeroed rather than reduced, which matches the exported flags only when
        // selectedList held every checked entry.
        checkedSize = 0l;
        checkedCount = 0;
        notifyDataSetChanged();
    }


    public void setOnItemCheckChangeListener(OnItemCheckChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    /**
     * Compares the running count with the list size, so an empty list with nothing checked counts
     * as all selected, and null entries, which can never be checked, keep it from matching.
     */
    public boolean isAllSelected()
    {
        return items != null && checkedCount == items.size();
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            Object object = v.getTag(R.id.item_index);
            if (object instanceof FileInfo)
            {
                FileInfo file = (FileInfo) object;
                // Toggles the flag and moves both totals by one file and its size, keeping them
                // equal to a sum over the flags; the listener hears of it before the full rebind.
                file.exported = !file.exported;
                if (file.exported)
                {
                    checkedCount++;
                    checkedSize += file.size;
                } else
                {
                    checkedCount--;
                    checkedSize -= file.size;
                }
                if (changeListener != null)
                {
                    changeListener.onChange();
                }
                notifyDataSetChanged();
            }
        }


    }


    /**
     * Holds the three cells of one row, each made of an image, a select icon, a size label and the
     * frame that wraps them.
     */
    public static class PicCleanViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder
    {
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;
        public ImageView selectOne;
        public ImageView selectTwo;
        public ImageView selectThree;
        public TextView sizeOne;
        public TextView sizeTwo;
        public TextView sizeThree;
        public FrameLayout frameOne;
        public FrameLayout frameTwo;
        public FrameLayout frameThree;

        public PicCleanViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageOne = itemView.findViewById(R.id.sdv0);
            imageTwo = itemView.findViewById(R.id.sdv1);
            imageThree = itemView.findViewById(R.id.sdv2);
            selectOne = itemView.findViewById(R.id.iv_selected_one);
            selectTwo = itemView.findViewById(R.id.iv_selected_two);
            selectThree = itemView.findViewById(R.id.iv_selected_three);
            sizeOne = itemView.findViewById(R.id.tv_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_size_two);
            sizeThree = itemView.findViewById(R.id.tv_size_three);
            frameOne = itemView.findViewById(R.id.fl0);
            frameTwo = itemView.findViewById(R.id.fl1);
            frameThree = itemView.findViewById(R.id.fl2);
        }
    }

}
