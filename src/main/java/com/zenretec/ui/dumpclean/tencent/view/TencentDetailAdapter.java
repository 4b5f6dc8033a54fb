/*
 * Shows groups of files in an expandable list, with each child row holding up to three files side
 * by side. Group rows show the group name, total size, an arrow for the expanded state and a
 * checkbox for the whole group; each cell shows a size, either a date or an export badge, a
 * thumbnail or fixed icon, and its own checkbox. Checkbox clicks go to the presenter (changeSingle
 * or changeList) and then notifyDataSetChanged, so every selected state is re-read from
 * FileInfo.exported on the next bind. Expanded state is kept on each ListDataMode by
 * onGroupExpanded/onGroupCollapsed. hideSelect shrinks the checkboxes and turns off image preview.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.ScreenUtils;
import com.app.core.FileUriUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.List;

class TencentDetailAdapter extends BaseExpandableListAdapter
        implements OnClickListener, TencentDetailActivity.AdapterOp {
    private Activity activity;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Passed to the preview activity as key_file_type; a value of 1 also turns on isVideo.
     */
    private int type;
    /**
     * When true, cells show a date and a fixed drawable, with no thumbnail and no preview click.
     */
    private boolean isVideo;
    private TencentDetailPresenter presenter;
    private List<ListDataMode> data;
    /**
     * Pixel width and height requested for each thumbnail, fixed once in the constructor from the
     * screen width.
     */
    private int itemWidth = 0;
    /**
     * Chooses the key_from extra (and the permanent-delete flag) sent to the preview.
     */
    private String action;

    /**
     * When true, every checkbox is collapsed to 1 px and invisible, and image cells do nothing on
     * click.
     */
    private boolean hideSelect = false;

    /**
     * The inflater and resources come from the tracked app context, while the activity is kept for
     * starting activities and for image loading.
     */
    TencentDetailAdapter(Activity activity, int type, List<ListDataMode> data, TencentDetailPresenter presenter, String action) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(ActivityTracker.getContext());
        this.resources = ActivityTracker.getContext().getResources();
        this.presenter = presenter;
        this.isVideo = type == 1;

        this.type = type;
        this.action = action;

        this.data = data;

        initItemWidth(activity);
    }

    /**
     * modeName and trueIndex are captured when the cell is bound, but the FileInfo is read from
     * the view tag at click time, so a recycled view opens whatever file it shows now.
     */
    private OnClickListener createItemClickListener(final String modeName, final int trueIndex) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Object tag = v.getTag(R.id.item_index);
                    if (tag instanceof FileInfo) {
                        FileInfo fileInfo = (FileInfo) tag;
                        final String path = fileInfo.path;
                        // file is null only when path is empty, and the next check tests path
                        // first, so exists() is never called on null.
                        final File file = TextUtils.isEmpty(path) ? null : new File(path);
                        if (!TextUtils.isEmpty(path) && file.exists()) {
                            // Paths ending in mp4 open in an external video viewer with read
                            // permission granted on the content URI; all other files go to the
                            // in-app preview.
                            if (path.endsWith("mp4")) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(FileUriUtils.getFileUri(activity, file), "video/*");
                                activity.startActivity(intent);
                            } else {
                                if (!hideSelect) {
                                    Intent intent = new Intent(activity, FileBigImageActivity.class);
                                    intent.putExtra("key_file_type", type);
                                    intent.putExtra("key_mode_name", modeName);
                                    // trueIndex is the file's index in the group's full list, e.g.
                                    // 7 for the middle cell of the third row.
                                    intent.putExtra("position", trueIndex);
                                    // key_from tells the preview which screen opened it.
                                    if (TextUtils.equals(action, "clean_pic")) {
                                        intent.putExtra("key_from", FileBigImageActivity.FROM_FILE_CATEGORY);
                                        intent.putExtra("key_permanently_delete_pic", true);
                                    } else if (TextUtils.equals(action, "clean_qq")) {
                                        intent.putExtra("key_from", FileBigImageActivity.FROM_SCAN_RESULT);
                                    } else {
                                        intent.putExtra("key_from", FileBigImageActivity.FROM_SCAN_RESULT_MODE);
                                    }
                                    // REQUEST_DELETE lets the activity pick up the preview's
                                    // result.
                                    activity.startActivityForResult(intent, TencentDetailActivity.REQUEST_DELETE);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Each child is a row of three, so the row's first file is at childPosition * 3; row 2 returns
     * the file at index 6.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ListDataMode group = getGroup(groupPosition);
        return group == null ? null : group.getInfos().get(childPosition * 3);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ListDataMode group = getGroup(groupPosition);

        ChildViewHolder holder;
        FileInfo[] infos = new FileInfo[3];
        // Index in the group's list of this row's first file; cells 0, 1 and 2 map to trueIndex,
        // +1 and +2.
        final int trueIndex = childPosition * 3;
        if (group != null) {
            List<FileInfo> infoList = group.getInfos();
            int listSize = infoList.size(); // 总数
            // Copies at most three files, stopping at the end of the list. With 7 files, row 2
            // gets only index 6, and infos[1] and infos[2] stay null.
            for (int i = 0, j = trueIndex; i < 3 && j < listSize; i++, j++) {
                infos[i] = infoList.get(j);
            }
        }
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);

            holder.frame0 = convertView.findViewById(R.id.fl0);
            holder.image0 = (ImageView) convertView.findViewById(R.id.sdv0);
            holder.play0 = convertView.findViewById(R.id.iv_video_play0);
            holder.checkBox0 = (ImageView) convertView.findViewById(R.id.cb_status0);
            holder.size0 = (TextView) convertView.findViewById(R.id.tv_size0);
            holder.time0 = (TextView) convertView.findViewById(R.id.tv_time0);

            holder.frame1 = convertView.findViewById(R.id.fl1);
            holder.image1 = (ImageView) convertView.findViewById(R.id.sdv1);
            holder.play1 = convertView.findViewById(R.id.iv_video_play1);
            holder.checkBox1 = (ImageView) convertView.findViewById(R.id.cb_status1);
            holder.size1 = (TextView) convertView.findViewById(R.id.tv_size1);
            holder.time1 = (TextView) convertView.findViewById(R.id.tv_time1);

            holder.frame2 = convertView.findViewById(R.id.fl2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.sdv2);
            holder.play2 = convertView.findViewById(R.id.iv_video_play2);
            holder.checkBox2 = (ImageView) convertView.findViewById(R.id.cb_status2);
            holder.size2 = (TextView) convertView.findViewById(R.id.tv_size2);
            holder.time2 = (TextView) convertView.findViewById(R.id.tv_time2);
            // The fixed drawable is set only once, when the view is inflated; in video mode
            // loadImage is never called, so recycled cells keep it.
            if (isVideo) {
                loadVoiceIcon(holder.image0);
                loadVoiceIcon(holder.image1);
                loadVoiceIcon(holder.image2);
            }

            // The holder is stored on the row so that recycled views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Every field set here is set on both branches or per file, because convertView may still
        // show another row's data.
        if (infos[0] != null) {
            holder.frame0.setVisibility(View.VISIBLE);
            holder.size0.setText(FileSizeUtil.formatSize(infos[0].size));
            // The checkbox carries its FileInfo so the shared onClick knows which file was
            // toggled.
            holder.checkBox0.setTag(R.id.item_index, infos[0]);
            holder.checkBox0.setOnClickListener(this);

            applySelectVisibility(holder.checkBox0);

            // The checkbox's selected state mirrors FileInfo.exported, which the presenter changes
            // on click.
            if (infos[0].exported) {
                holder.checkBox0.setSelected(true);
            } else {
                holder.checkBox0.setSelected(false);
            }
            if (isVideo) {
                holder.time0.setVisibility(View.VISIBLE);
                String date = DateUtils2.formatDate(infos[0].time);
                holder.time0.setText(date);
            } else {
                bindExportStatus(holder.time0, infos[0]);

                holder.frame0.setTag(R.id.item_index, infos[0]);
                // A new listener is made on each bind so that the captured index matches the
                // current row.
                holder.frame0.setOnClickListener(createItemClickListener(group == null ? "" : group.getName(), trueIndex));

                Uri uri = null;
                if (infos[0].isDocumentFile() && infos[0].uri != null) {
                    uri = infos[0].uri;
                } else {
                    uri = UriUtil.parseUriOrNull("file://" + infos[0].path);
                }
                // The file's selected flag is passed as the loader's last argument.
                loadImage(holder.image0, uri, infos[0].selected);
            }

            // The play overlay is based on the path suffix only, whatever the adapter type.
            if (infos[0].path.endsWith("mp4")) {
                holder.play0.setVisibility(View.VISIBLE);
            } else {
                holder.play0.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's width, so a short last row does
            // not stretch its remaining cells.
            holder.frame0.setVisibility(View.INVISIBLE);
        }
        if (infos[1] != null) {
            holder.frame1.setVisibility(View.VISIBLE);
            holder.size1.setText(FileSizeUtil.formatSize(infos[1].size));
            holder.checkBox1.setTag(R.id.item_index, infos[1]);
            holder.checkBox1.setOnClickListener(this);

            applySelectVisibility(holder.checkBox1);

            if (infos[1].exported) {
                holder.checkBox1.setSelected(true);
            } else {
                holder.checkBox1.setSelected(false);
            }
            if (isVideo) {
                holder.time1.setVisibility(View.VISIBLE);
                String date = DateUtils2.formatDate(infos[1].time);
                holder.time1.setText(date);
            } else {
                bindExportStatus(holder.time1, infos[1]);

                holder.frame1.setTag(R.id.item_index, infos[1]);
                holder.frame1.setOnClickListener(createItemClickListener(group == null ? "" : group.getName(), trueIndex + 1));

                Uri uri = null;
                if (infos[1].isDocumentFile() && infos[1].uri != null) {
                    uri = infos[1].uri;
                } else {
                    uri = UriUtil.parseUriOrNull("file://" + infos[1].path);
                }
                loadImage(holder.image1, uri, infos[1].selected);
            }

            if (infos[1].path.endsWith("mp4")) {
                holder.play1.setVisibility(View.VISIBLE);
            } else {
                holder.play1.setVisibility(View.GONE);
            }
        } else {
            holder.frame1.setVisibility(View.INVISIBLE);
        }
        if (infos[2] != null) {
            holder.frame2.setVisibility(View.VISIBLE);
            holder.size2.setText(FileSizeUtil.formatSize(infos[2].size));
            holder.checkBox2.setTag(R.id.item_index, infos[2]);
            holder.checkBox2.setOnClickListener(this);

            applySelectVisibility(holder.checkBox2);

            if (infos[2].exported) {
                holder.checkBox2.setSelected(true);
            } else {
                holder.checkBox2.setSelected(false);
            }
            if (isVideo) {
                holder.time2.setVisibility(View.VISIBLE);
                String date = DateUtils2.formatDate(infos[2].time);
                holder.time2.setText(date);
            } else {
                bindExportStatus(holder.time2, infos[2]);

                holder.frame2.setTag(R.id.item_index, infos[2]);
                holder.frame2.setOnClickListener(createItemClickListener(group == null ? "" : group.getName(), trueIndex + 2));

                Uri uri = null;
                if (infos[2].isDocumentFile() && infos[2].uri != null) {
                    uri = infos[2].uri;
                } else {
                    uri = UriUtil.parseUriOrNull("file://" + infos[2].path);
                }
                loadImage(holder.image2, uri, infos[2].selected);
            }

            if (infos[2].path.endsWith("mp4")) {
                holder.play2.setVisibility(View.VISIBLE);
            } else {
                holder.play2.setVisibility(View.GONE);
            }
        } else {
            holder.frame2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void initItemWidth(Activity context) {
        // Three equal columns after 12dp is taken off the screen width; if 12dp came to 36 px on a
        // 1080 px screen, each cell would be (1080 - 36) / 3 = 348 px.
        this.itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 12.0F)) / 3;
    }

    /**
     * Requests a square itemWidth by itemWidth image, with the default grid drawable as
     * placeholder.
     */
    private void loadImage(ImageView imageView, Uri uri, boolean isGif) {
        if (imageView == null) {
            return;
        }
        GlideImageLoader.loadSized(activity, imageView, uri, R.drawable.image_item_griw_default, itemWidth, itemWidth, isGif);
    }

    /**
     * Turns the time label into an export badge; the same TextView shows a date in video mode.
     */
    private void bindExportStatus(TextView tv, FileInfo fileInfo) {
        if (tv != null && fileInfo != null) {

            int exportStatus = fileInfo.getExportStatus();

            // 1: export succeeded, 2: export failed
            if (exportStatus == 1) {
                tv.setVisibility(View.VISIBLE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tv.setTextColor(Color.WHITE);
                tv.setText(R.string.has_export);
                tv.setPadding(4, 2, 4, 2);
                tv.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
            } else if (exportStatus == 2) {
                tv.setVisibility(View.VISIBLE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tv.setTextColor(Color.WHITE);
                tv.setPadding(4, 2, 4, 2);
                tv.setText(R.string.export_fail);
                tv.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
            } else {
                // Any status other than 1 or 2 hides the label, which clears a badge left on a
                // recycled view.
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both the placeholder and the image are R.drawable.voice_default.
     */
    private void loadVoiceIcon(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        GlideImageLoader.loadResourceWithPlaceholder(activity, imageView,
                R.drawable.voice_default, R.drawable.voice_default, false);
    }

    /**
     * Rows of three, rounded up: 7 files give 3 rows, 6 give 2 and 0 give 0. A null list gives 0
     * too.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            ListDataMode group = data.get(groupPosition);
            List<FileInfo> infoList = group.getInfos();
            if (infoList == null) {
                return 0;
            }
            int size = infoList.size();
            return (int) Math.ceil(size / 3.0);
        } catch (Exception e) {
            // invalid position or missing data: treat as empty
        }
        return 0;
    }

    @Override
    public ListDataMode getGroup(int groupPosition) {
        // Positions past the end give null, which every caller checks before use.
        return groupPosition < data.size() ? data.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        final ListDataMode group = getGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_status);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (group != null) {
            holder.time.setText(group.getName());
            holder.size.setText(FileSizeUtil.formatSize(group.getTotalSize()));
            // The arrow follows the flag stored by onGroupExpanded/onGroupCollapsed, not the
            // isExpanded argument.
            if (group.isExpanded() == true) {
                holder.time.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            } else {
                holder.time.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }
            // Worked out once per bind; the click handler below uses this value, so one click
            // always sends its inverse.
            final boolean allSelected = isAllSelected(group.getInfos());
            if (allSelected) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects or clears every file in the group through the presenter, then
                    // redraws so that the cells and this box pick up the new exported flags.
                    presenter.changeList(group.getInfos(), !allSelected);
                    TencentDetailAdapter.this.notifyDataSetChanged();
                }
            });
        }

        // Runs even for a null group, so a recycled header still follows the current hideSelect.
        if (holder != null && holder.checkBox != null) {
            applySelectVisibility(holder.checkBox);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; clicks are handled by the listeners on each
        // cell and checkbox.
        return false;
    }

    /**
     * Shared by all per-file checkboxes; views without a FileInfo tag are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.item_index);
            if (tag instanceof FileInfo) {
                // The presenter toggles this one file; the redraw then shows its new state.
                presenter.changeSingle((FileInfo) tag);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            // Stored on the model so that getGroupView draws the matching arrow on the next bind.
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
     * A null list is ignored and the current data stays; otherwise the list is replaced by
     * reference and redrawn.
     */
    @Override
    public void setData(List<ListDataMode> data) {
        if (data == null) {
            return;
        }
        this.data = data;
        super.notifyDataSetChanged();
    }

    /**
     * A null or empty list counts as not all selected, so an empty group's box is never checked.
     * Null entries are skipped, so they never make the result false.
     */
    private boolean isAllSelected(List<FileInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return false;
        }
        for (FileInfo info : infos) {
            if (info != null && !info.exported) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes effect on the next bind of each view; nothing is redrawn here.
     */
    public void setHideSelect(boolean hideSelect) {
        this.hideSelect = hideSelect;
    }

    /**
     * The checkbox's original width is saved in its own tag under R.id.cb_status the first time it
     * is hidden, so later hides, which set the width to 1, never overwrite it. When shown again,
     * the width is restored only if one was saved; a box that was never hidden keeps its layout
     * width.
     */
    private void applySelectVisibility(View checkBox) {
        ViewGroup.LayoutParams lp = checkBox.getLayoutParams();
        Object saved = checkBox.getTag(R.id.cb_status);
        if (hideSelect) {
            if (saved == null) {
                checkBox.setTag(R.id.cb_status, lp.width);
            }
            checkBox.setVisibility(View.INVISIBLE);
            lp.width = 1;
        } else if (saved instanceof Integer) {
            checkBox.setVisibility(View.VISIBLE);
            lp.width = (Integer) saved;
            checkBox.setLayoutParams(lp);
        }
    }

    private static class GroupViewHolder {
        TextView time;
        TextView size;
        ImageView checkBox;
    }

    /**
     * The digit suffix of each field matches the cell's slot in the infos array: 0, 1 or 2.
     */
    private static class ChildViewHolder {
        TextView size0;
        TextView time0;
        TextView size1;
        TextView time1;
        TextView size2;
        TextView time2;
        ImageView checkBox1;
        ImageView checkBox0;
        ImageView checkBox2;
        View play0;
        View frame0;
        View play2;
        View frame2;
        View play1;
        View frame1;
        ImageView image0;
        ImageView image1;
        ImageView image2;
    }
}
