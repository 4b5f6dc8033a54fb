/*
 * Feeds an expandable list of received files. Each ListDataMode group shows its name, its total
 * size, an expand arrow and an all-checked indicator, and each child row shows a file's name,
 * size, type icon and checkbox. Checkbox and indicator taps go to the presenter, which changes the
 * checked flags, and the adapter then calls notifyDataSetChanged to redraw. A row tap opens the
 * file by document URI or by path. Expansion state lives on each ListDataMode: the collapse and
 * expand callbacks update it, and group binding reads it.
 */
package com.app.core;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Implements AdapterOp so the detail screen can push a new group list through setData.
 */
public class ReceivedFileAdapter extends BaseExpandableListAdapter implements OnClickListener, TencentDetailActivity.AdapterOp {
    /**
     * Groups in display order; setData replaces the whole list and never sets it to null.
     */
    private List<ListDataMode> dataList;

    private LayoutInflater inflater;

    private Resources resources;

    // Icon resources keyed by the hash code of the lower-case file suffix (dot included)
    private SparseArrayCompat<Integer> fileIconMap;

    private TencentDetailPresenter presenter;

    /**
     * When true, child checkboxes are removed from layout and group indicators shrink to an
     * invisible 1-pixel slot.
     */
    private boolean hideCheckBox = false;

    /**
     * The inflater and resources come from the context held by ActivityTracker, not from a
     * passed-in context; the icon map is built once here.
     */
    public ReceivedFileAdapter(List<ListDataMode> dataList, TencentDetailPresenter presenter) {
        this.dataList = dataList;
        this.presenter = presenter;

        inflater = LayoutInflater.from(ActivityTracker.getContext());
        resources = ActivityTracker.getContext().getResources();

        initFileIconMap();
    }

    /**
     * Returns true only if every non-null entry is checked. Null entries are skipped, so a list
     * holding only nulls counts as all checked, while a null or empty list counts as not checked.
     */
    private boolean isGroupAllChecked(List<FileInfo> list) {
        boolean result = true;
        if (list == null || list.size() == 0) {
            return false;
        }

        for (FileInfo fileInfo : list) {
            if (fileInfo != null) {
                if (!fileInfo.checked) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Picks an icon from the text starting at the last dot: '/x/Report.PDF' gives '.PDF'. Paths
     * with no dot, with a trailing dot such as 'notes.', or with an unmapped suffix get the
     * unknown icon.
     */
    private int getFileIconRes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return R.drawable.received_unknown;
        }

        int index = filePath.lastIndexOf(".");
        if (index == -1 || index == filePath.length() - 1) {
            return R.drawable.received_unknown;
        }

        // The last dot may sit in a directory name, so '/a.b/file' yields '.b/file', which matches
        // nothing and falls back to the unknown icon.
        filePath = filePath.substring(index);

        filePath = filePath.toLowerCase(Locale.CHINA);

        // Keys are String hash codes so the map can be int-keyed; the QQConstants suffix lists
        // must hold the same dotted lower-case form for lookups to hit.
        int key = filePath.hashCode();

        Integer icon = fileIconMap.get(key);
        if (icon == null) {
            return R.drawable.received_unknown;
        } else {
            return icon;
        }

    }

    /**
     * The fixed suffixes go in first and the QQConstants groups follow. A later put with the same
     * key overwrites an earlier one, so a suffix listed in two groups takes the icon of the later
     * loop.
     */
    private void initFileIconMap() {
        fileIconMap = new SparseArrayCompat<>();
        fileIconMap.put(".wps".hashCode(), R.drawable.file_management_word_type_wps);
        fileIconMap.put(".txt".hashCode(), R.drawable.file_management_word_type_txt);
        fileIconMap.put(".pdf".hashCode(), R.drawable.file_management_word_type_pdf);
        fileIconMap.put(".html".hashCode(), R.drawable.file_management_word_type_html);
        fileIconMap.put(".ebk3".hashCode(), R.drawable.file_management_word_type_ebk3);
        fileIconMap.put(".csv".hashCode(), R.drawable.received_csv);
        fileIconMap.put(".apk".hashCode(), R.drawable.received_apk);
        fileIconMap.put(".exe".hashCode(), R.drawable.received_exe);

        // Document, sheet and presentation suffixes share an icon per group, as do the image,
        // audio, video and archive groups below.
        for (String doc : QQConstants.WINDOWS_DOC) {
            fileIconMap.put(doc.hashCode(), R.drawable.file_management_word_type_doc);
        }
        for (String xls : QQConstants.WINDOWS_SHEET) {
            fileIconMap.put(xls.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String ppt : QQConstants.WINDOWS_PPT) {
            fileIconMap.put(ppt.hashCode(), R.drawable.file_management_word_type_ppt);
        }

        for (String img : QQConstants.PIC_SUFFIXES) {
            fileIconMap.put(img.hashCode(), R.drawable.received_pic);
        }
        for (String audio : QQConstants.MUSIC_SUFFIXES) {
            fileIconMap.put(audio.hashCode(), R.drawable.received_music);
        }
        for (String video : QQConstants.VIDEO_SUFFIXES) {
            fileIconMap.put(video.hashCode(), R.drawable.received_video);
        }
        for (String zip : QQConstants.ARCHIVE_SUFFIXES) {
            fileIconMap.put(zip.hashCode(), R.drawable.file_management_compress);
        }
    }

    @Override
    public FileInfo getChild(int groupPosition, int childPosition) {
        // Returns null for an unknown group, for a group with no file list, or for a child index
        // past the end of the list.
        List<FileInfo> infos;

        ListDataMode listDataMode = getGroup(groupPosition);

        if (listDataMode != null) {
            infos = listDataMode.getInfos();
            if (infos != null && childPosition < infos.size()) {
                return infos.get(childPosition);
            }

        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * Reuses the holder kept in a recycled view's tag. The FileInfo is also tagged under
     * item_index on both the checkbox and the row, which is how each click handler finds its
     * entry.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.qq_received_file_item, parent, false);
            holder.checkBox = convertView.findViewById(R.id.cb_checked);
            holder.icon = convertView.findViewById(R.id.iv_pic);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ListDataMode listDataMode = getGroup(groupPosition);
        if (listDataMode != null) {
            List<FileInfo> infos = listDataMode.getInfos();
            if (infos != null && childPosition < infos.size()) {
                FileInfo info = infos.get(childPosition);
                holder.sizeView.setText(FileSizeUtil.formatSize(info.size));
                // The shown name is the part after the last separator: '/sdcard/recv/a.txt' shows
                // 'a.txt'. A path with no separator, or one that ends in a separator, is shown
                // whole.
                int index = info.path.lastIndexOf(File.separator);
                String fileName;
                if (index != -1 && index != info.path.length() - 1) {
                    fileName = info.path.substring(index + 1);
                } else {
                    fileName = info.path;
                }
                holder.nameView.setText(fileName);

                holder.icon.setImageResource(getFileIconRes(info.path));

                holder.checkBox.setTag(R.id.item_index, info);
                // The adapter's own onClick handles checkbox taps.
                holder.checkBox.setOnClickListener(this);

                // Set on every bind because a recycled checkbox still carries the previous row's
                // state.
                holder.checkBox.setChecked(info.checked);

                convertView.setTag(R.id.item_index, info);
                // A document-backed entry with a URI opens through that URI; otherwise a non-empty
                // path is opened, and an entry with neither does nothing.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v != null) {
                            Object tag = v.getTag(R.id.item_index);
                            if (tag instanceof FileInfo) {
                                FileInfo itemInfo = (FileInfo) tag;
                                if (itemInfo.isDocumentFile() && itemInfo.uri != null) {
                                    FileBrowserUtil.openFileUri(ActivityTracker.getContext(), itemInfo.uri, null);
                                } else if (!TextUtils.isEmpty(itemInfo.path)) {
                                    FileBrowserUtil.openFile(ActivityTracker.getContext(), itemInfo.path, null);
                                }
                            }
                        }

                    }
                });
            }
        }

        // Runs after binding, so it applies to new and recycled rows alike.
        if (hideCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the end of the list count as having no children.
        if (groupPosition < dataList.size()) {
            List<FileInfo> fileInfoList = dataList.get(groupPosition).getInfos();
            return fileInfoList == null ? 0 : fileInfoList.size();
        }

        return 0;
    }

    @Override
    public ListDataMode getGroup(int groupPosition) {
        if (groupPosition < dataList.size()) {
            return dataList.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        final ListDataMode group = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);

            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.statusIcon = convertView.findViewById(R.id.cb_status);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (group != null) {
            holder.timeView.setText(group.getName());
            holder.sizeView.setText(FileSizeUtil.formatSize(group.getTotalSize()));

            // The arrow follows the flag kept by onGroupExpanded and onGroupCollapsed: it points
            // down when the group is expanded and up when it is collapsed.
            if (group.isExpanded()) {
                holder.timeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            } else {
                holder.timeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }

            // The listener below captures allChecked, so a tap asks for the opposite state: a
            // fully checked group is cleared, and any other group is fully checked.
            final boolean allChecked = isGroupAllChecked(group.getInfos());
            if (allChecked) {
                holder.statusIcon.setSelected(true);
            } else {
                holder.statusIcon.setSelected(false);
            }

            holder.statusIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeList(group.getInfos(), !allChecked);
                    // Redraws so the indicator and the child checkboxes reflect the presenter's
                    // change.
                    notifyDataSetChanged();
                }
            });

            if (hideCheckBox) {
                holder.statusIcon.setVisibility(View.INVISIBLE);
                // INVISIBLE alone still reserves the view's space, so the width is forced to 1
                // pixel.
                holder.statusIcon.getLayoutParams().width = 1;
            }

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Takes effect on the next bind, so set it before the list draws or refresh afterwards.
     */
    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows take clicks through the listener set in getChildView, not through the list's
        // child-click path.
        return false;
    }

    @Override
    public void setData(List<ListDataMode> modeList) {
        // A null list is ignored and the current groups stay shown.
        if (modeList == null) {
            return;
        }

        dataList = modeList;
        super.notifyDataSetChanged();
    }

    /**
     * Handles checkbox taps only: the tag holds the FileInfo, the presenter flips that entry, and
     * the list is redrawn.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.item_index);
            if (tag instanceof FileInfo) {
                presenter.changeSingle((FileInfo) tag);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the group's expanded flag in step with the widget so getGroupView draws the right
     * arrow after a rebind.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            group.setExpanded(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            group.setExpanded(true);
        }
    }

    /**
     * The group indicator has package access, unlike the public text fields; all are filled once
     * per inflated view.
     */
    private static class GroupViewHolder {
        public TextView timeView;
        public TextView sizeView;

        ImageView statusIcon;
    }

    private static class ChildViewHolder {
        public TextView nameView;

        public TextView sizeView;

        CheckBox checkBox;
        ImageView icon;
    }
}
