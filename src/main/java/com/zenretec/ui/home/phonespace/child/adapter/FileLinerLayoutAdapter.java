/*
 * Feeds a RecyclerViewPlus list of DownloadInfo records for one file category, music, video,
 * document, archive or APK, fixed by the constructor's type. The type picks the holder class and
 * row layout in onCreateContentViewHolder, and bind fills each row's name, size and duration or
 * time from record fields, restores the checkbox from the record's flag and sets a click that
 * opens the file and sends a click statistic. Checkbox toggles write into the record's flag and
 * then ask the listener to update its delete icon, so the records themselves carry the selection.
 * Document and archive rows look up their icon in static extension maps built by the constructor.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.app.core.DownloadInfo;
import com.zenretec.R;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.phonespace.child.callback.ICheckedStatusChangedListener;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.DateUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileLinerLayoutAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private Context context;

    private List<DownloadInfo> fileInfos;

    private LayoutInflater inflater;

    /**
     * Values for the constructor's type argument; each selects the holder, the layout, the icon
     * source and the statistic label sent on click.
     */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_DOCUMENT = 3;
    public static final int TYPE_COMPRESS = 4;
    public static final int TYPE_APK = 5;

    /**
     * Fixed for the adapter's life, so every holder it creates is of one kind.
     */
    private int fileType;

    /**
     * Passed to every bind as params[0]; DocumentViewHolder shows or hides its checkbox from it.
     * Already bound rows follow a change only after a notify call.
     */
    public boolean showCheckBox = false;

    /**
     * Handed to each holder, which keeps it only through a WeakReference.
     */
    private ICheckedStatusChangedListener checkedListener;

    /**
     * Shared by every adapter instance. Each document adapter replaces it in its constructor, and
     * the other types leave whatever map was there before, so document icon lookups use the map
     * of the last document adapter created.
     */
    private static Map<String, Integer> extensionIconMap;

    /**
     * Archive counterpart of extensionIconMap, replaced in the same way by each compress adapter.
     */
    private static Map<String, Integer> compressIconMap;

    /**
     * type decides which icon map, if any, is rebuilt here; the other map keeps whatever an
     * earlier adapter left in it.
     */
    public FileLinerLayoutAdapter(Context context, int type, ICheckedStatusChangedListener checkedListener) {
        this.context = context;
        this.fileType = type;
        this.checkedListener = checkedListener;

        inflater = LayoutInflater.from(context);

        // Only document and archive rows look icons up by extension; video, music and APK types
        // build no map.
        if (type == TYPE_DOCUMENT) {
            extensionIconMap = new ArrayMap<>(26);
            extensionIconMap.put("doc", R.drawable.file_management_word_type_doc);
            extensionIconMap.put("dot", R.drawable.file_management_word_type_doc);
            extensionIconMap.put("wps", R.drawable.file_management_word_type_wps);
            extensionIconMap.put("docx", R.drawable.file_management_word_type_doc);
            extensionIconMap.put("dotx", R.drawable.file_management_word_type_doc);
            extensionIconMap.put("ppt", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("pps", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("pos", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("pptx", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("ppsx", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("potx", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("dps", R.drawable.file_management_word_type_ppt);
            extensionIconMap.put("xls", R.drawable.file_management_word_type_xls);
            extensionIconMap.put("xlt", R.drawable.file_management_word_type_xls);
            extensionIconMap.put("xlsx", R.drawable.file_management_word_type_xls);
            extensionIconMap.put("xltx", R.drawable.file_management_word_type_xls);
            extensionIconMap.put("et", R.drawable.file_management_word_type_xls);
            extensionIconMap.put("pdf", R.drawable.file_management_word_type_pdf);
            extensionIconMap.put("txt", R.drawable.file_management_word_type_txt);
            extensionIconMap.put("ebk", R.drawable.file_management_word_type_ebk3);
            extensionIconMap.put("ebk3", R.drawable.file_management_word_type_ebk3);
            extensionIconMap.put("htm", R.drawable.file_management_word_type_html);
            extensionIconMap.put("html", R.drawable.file_management_word_type_html);
            extensionIconMap.put("xht", R.drawable.file_management_word_type_html);
            extensionIconMap.put("xhtm", R.drawable.file_management_word_type_html);
            extensionIconMap.put("xhtml", R.drawable.file_management_word_type_html);
        } else if (type == TYPE_COMPRESS) {
            compressIconMap = new ArrayMap<>(4);
            compressIconMap.put("7z", R.drawable.file_management_compress_type_7zip);
            compressIconMap.put("zip", R.drawable.file_management_compress_type_zip);
            compressIconMap.put("rar", R.drawable.file_management_compress_type_rar);
            compressIconMap.put("iso", R.drawable.file_management_compress_type_iso);
        }
    }

    @Override
    public int getContentItemCount() {
        // A list never set counts as empty, so the adapter can be attached before any data
        // arrives.
        return fileInfos == null ? 0 : fileInfos.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder viewHolder, int position) {
        // A position beyond the list leaves the holder as it was.
        if (fileInfos == null || position >= fileInfos.size()) {
            return;
        }

        // showCheckBox travels as the first vararg, which DocumentViewHolder reads as the
        // edit-mode flag.
        viewHolder.bind(fileInfos.get(position), showCheckBox);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder viewHolder = null;

        // The holder class comes from the adapter's file type, not from viewType, so all content
        // rows in one adapter share a layout.
        switch (fileType) {
            case TYPE_VIDEO:
                viewHolder = new VideoViewHolder(
                        inflater.inflate(R.layout.file_management_video_item_layout, parent, false),
                        checkedListener
                );
                break;
            case TYPE_MUSIC:
                viewHolder = new MusicViewHolder(
                        inflater.inflate(R.layout.item_file_line_layout, parent, false),
                        checkedListener
                );
                break;
            // These three types share one layout and holder class; the holder keeps fileType to
            // choose its icon source and statistic key.
            case TYPE_DOCUMENT:
            case TYPE_COMPRESS:
            case TYPE_APK:
                viewHolder = new DocumentViewHolder(
                        inflater.inflate(R.layout.file_management_document_item_layout, parent, false),
                        fileType,
                        checkedListener
                );
                break;
            default:
                break;
        }

        return viewHolder;
    }

    public List<DownloadInfo> getFileInfos() {
        return fileInfos;
    }

    /**
     * Appends one record and refreshes the whole list; null is ignored, and the backing list is
     * created on first use.
     */
    public void addFileInfo(DownloadInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }

        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }

        fileInfos.add(fileInfo);
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and keeps the current rows; an empty list clears them.
     */
    public void setFileInfos(List<DownloadInfo> fileInfos) {
        if (fileInfos == null) {
            return;
        }

        if (this.fileInfos == null) {
            this.fileInfos = new ArrayList<>();
        } else {
            this.fileInfos.clear();
        }

        // The elements are copied into the adapter's own list, so later additions or removals on
        // the caller's list do not reach the adapter, while the DownloadInfo objects themselves
        // are shared and flag changes are seen by both.
        this.fileInfos.addAll(fileInfos);
        notifyDataSetChanged();
    }

    /**
     * Music row with name, duration, size and a checkbox, but no picture.
     */
    private static class MusicViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        private View rootView;

        private WeakReference<ICheckedStatusChangedListener> listener;

        private TextView nameView;
        private TextView durationView;
        private TextView sizeView;

        private CheckBox checkBox;

        public MusicViewHolder(View itemView, ICheckedStatusChangedListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.listener = new WeakReference<>(listener);

            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            durationView = (TextView) itemView.findViewById(R.id.tv_music_duration);
            sizeView = (TextView) itemView.findViewById(R.id.tv_music_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checked);
        }

        /**
         * Builds the duration text: with a positive currentPosition it becomes current, a slash
         * and total, with the first current.length() characters red; otherwise it is only the
         * formatted total.
         */
        private SpannableStringBuilder formatDuration(int currentPosition, int duration) {
            if (currentPosition > 0) {
                String current = FileBrowserUtil.formatDuration(currentPosition);
                String total = FileBrowserUtil.formatDuration(duration);
                StringBuilder sb = new StringBuilder();
                SpannableStringBuilder builder = new SpannableStringBuilder(sb.append(current).append("/").append(total));
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right at the end of the red part
                // take the red colour too.
                builder.setSpan(new ForegroundColorSpan(Color.RED), 0, current.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return builder;
            } else {
                return new SpannableStringBuilder(FileBrowserUtil.formatDuration(duration));
            }
        }

        /**
         * Stores the new state in the record so it survives recycling, then asks the listener to
         * refresh the delete icon; if the listener has been collected only the flag changes.
         */
        private void onCheckedChanged(final DownloadInfo downloadInfo, CompoundButton button, boolean isChecked) {
            downloadInfo.flag = isChecked;

            WeakReference<ICheckedStatusChangedListener> reference = listener;
            if (reference != null) {
                ICheckedStatusChangedListener loadListener = reference.get();
                if (loadListener != null) {
                    loadListener.updateDeleteIcon();
                }
            }
        }

        @Override
        public void bind(Object data, Object... params) {
            if (!(data instanceof DownloadInfo)) {
                return;
            }

            final DownloadInfo downloadInfo = (DownloadInfo) data;
            // A fixed -1 selects the plain total-duration form of formatDuration.
            final int currentPosition = -1;
            // priority is shown as the duration, and downloadId is the byte count passed to
            // formatFileSize.
            final int duration = downloadInfo.priority;
            durationView.setText(formatDuration(currentPosition, duration));
            nameView.setText(downloadInfo.packageName);
            sizeView.setText(ActivityStackUtil.formatFileSize(downloadInfo.downloadId));
            // Detach the listener of the recycled item before restoring this item's state
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(downloadInfo.flag);
            // A fresh listener captures this bind's record, so a toggle updates the item now shown
            // rather than one bound earlier.
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                onCheckedChanged(downloadInfo, button, isChecked);
            });

            // A click opens versionName as the file path, with iconUrl as the second argument, and
            // records a music click statistic.
            rootView.setOnClickListener(v -> {
                FileBrowserUtil.openFile(
                        ActivityTracker.getContext(),
                        downloadInfo.versionName,
                        downloadInfo.iconUrl
                );

                StatisticSpec.sendNewEvent("click", "spaceTab", "main", "music");
            });
        }
    }

    /**
     * Video row: a thumbnail from the file path plus name, size and duration, with the same
     * checkbox handling as the music row.
     */
    private static class VideoViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        View rootView;

        WeakReference<ICheckedStatusChangedListener> listener;

        SimpleDraweeView picView;
        TextView nameView;
        TextView durationView;
        TextView sizeView;
        CheckBox checkBox;

        public VideoViewHolder(View itemView, ICheckedStatusChangedListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.listener = new WeakReference<>(listener);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checked);

            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);

            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_duration);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
        }

        private void onCheckedChanged(final DownloadInfo downloadInfo, CompoundButton button, boolean isChecked) {
            downloadInfo.flag = isChecked;

            WeakReference<ICheckedStatusChangedListener> reference = listener;
            if (reference != null) {
                ICheckedStatusChangedListener loadListener = reference.get();
                if (loadListener != null) {
                    loadListener.updateDeleteIcon();
                }
            }
        }

        @Override
        public void bind(Object data, Object... params) {
            if (!(data instanceof DownloadInfo)) {
                return;
            }

            final DownloadInfo downloadInfo = (DownloadInfo) data;

            // The thumbnail is loaded from a file URI of the path; an empty path skips the image
            // call.
            String path = downloadInfo.versionName;
            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.fromFile(new File(path));
                picView.setImageURI(uri);
            }

            nameView.setText(downloadInfo.packageName);
            sizeView.setText(ActivityStackUtil.formatFileSize(downloadInfo.downloadId));
            durationView.setText(FileBrowserUtil.formatDuration(downloadInfo.priority));

            // Detach the listener of the recycled item before restoring this item's state
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(downloadInfo.flag);
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                onCheckedChanged(downloadInfo, button, isChecked);
            });

            rootView.setOnClickListener(v -> {
                FileBrowserUtil.openFile(
                        ActivityTracker.getContext(),
                        downloadInfo.versionName,
                        downloadInfo.iconUrl
                );

                StatisticSpec.sendNewEvent("click", "spaceTab", "main", "video");
            });
        }
    }

    /**
     * Row for documents, archives and APKs with a picture, name, size, time and a checkbox shown
     * only in edit mode.
     */
    private static class DocumentViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        View rootView;
        WeakReference<ICheckedStatusChangedListener> listener;

        CheckBox checkBox;
        SimpleDraweeView picView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;

        int fileType;

        public DocumentViewHolder(View itemView, int fileType, ICheckedStatusChangedListener listener) {
            super(itemView);

            this.fileType = fileType;
            this.rootView = itemView;
            this.listener = new WeakReference<>(listener);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checked);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }

        /**
         * Returns the text after the last dot, or null for empty names, names without a dot and
         * names ending in a dot. For example "report.DOCX" has its last dot at index 6 and gives
         * "DOCX", "archive." gives null, and ".nomedia" gives "nomedia".
         */
        private String getFileExtension(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }

            int index = fileName.lastIndexOf(".");
            if (index == -1 || index == fileName.length() - 1) {
                return null;
            }

            return fileName.substring(index + 1);
        }

        private void onCheckedChanged(final DownloadInfo downloadInfo, CompoundButton button, boolean isChecked) {
            downloadInfo.flag = isChecked;

            WeakReference<ICheckedStatusChangedListener> reference = listener;
            if (reference != null) {
                ICheckedStatusChangedListener loadListener = reference.get();
                if (loadListener != null) {
                    loadListener.updateDeleteIcon();
                }
            }
        }

        /**
         * A record with deleted set and a non-null uri opens through that uri; otherwise the
         * versionName path is used when present. When neither applies nothing opens, but the
         * statistic is still sent.
         */
        private void onItemClick(final DownloadInfo downloadInfo, View v) {
            if (downloadInfo.deleted && downloadInfo.uri != null) {
                FileBrowserUtil.openFileUri(
                        ActivityTracker.getContext(),
                        downloadInfo.uri,
                        downloadInfo.iconUrl
                );
            } else if (!TextUtils.isEmpty(downloadInfo.versionName)) {
                FileBrowserUtil.openFile(
                        ActivityTracker.getContext(),
                        downloadInfo.versionName,
                        downloadInfo.iconUrl
                );
            }

            // Maps the holder's type to a statistic label; an unmatched type leaves the key empty
            // and no event is sent.
            String key = "";
            switch (fileType) {
                case TYPE_DOCUMENT:
                    key = "word";
                    break;
                case TYPE_COMPRESS:
                    key = "rar";
                    break;
                case TYPE_APK:
                    key = "apk";
                    break;
            }

            if (!TextUtils.isEmpty(key)) {
                StatisticSpec.sendNewEvent("click", "spaceTab", "main", key);
            }
        }

        private void loadIcon(SimpleDraweeView ivPic, String name, String path) {
            if (ivPic == null) {
                return;
            }

            if (fileType == TYPE_DOCUMENT && extensionIconMap != null) {
                String extension = getFileExtension(name);
                if (TextUtils.isEmpty(extension)) {
                    ivPic.setImageResource(R.drawable.file_management_word_type_txt);
                } else {
                    // Lowercasing makes the lookup case-insensitive: "Slides.PPTX" yields "pptx"
                    // and the ppt icon, while an unlisted extension such as "odt" falls back to
                    // the txt icon, as does a name without one.
                    Integer iconId = extensionIconMap.get(extension.toLowerCase(Locale.CHINA));
                    ivPic.setImageResource(iconId != null ? iconId : R.drawable.file_management_word_type_txt);
                }
            } else if (fileType == TYPE_COMPRESS && compressIconMap != null) {
                String extension = getFileExtension(name);
                if (TextUtils.isEmpty(extension)) {
                    ivPic.setImageResource(R.drawable.file_management_compress_type_zip);
                } else {
                    // Same rule with the zip icon as fallback: "disk.ISO" gives the iso icon and
                    // "backup.tar" the zip icon.
                    Integer iconId = compressIconMap.get(extension.toLowerCase(Locale.CHINA));
                    ivPic.setImageResource(iconId != null ? iconId : R.drawable.file_management_compress_type_zip);
                }
            } else if (fileType == TYPE_APK && !TextUtils.isEmpty(path)) {
                Uri uri = UriUtil.parseUriOrNull("apk://" + path);
                ivPic.setImageURI(uri);
            }
        }

        @Override
        public void bind(Object data, Object... params) {
            if (!(data instanceof DownloadInfo)) {
                return;
            }

            final DownloadInfo downloadInfo = (DownloadInfo) data;
            // Edit mode is decided only when the first param is a Boolean; with no params or
            // another type the checkbox is hidden. onBindContentViewHolder always passes
            // showCheckBox, so there true shows the box and false hides it.
            final boolean isEditMode = !EmptyUtils.isArrayEmpty(params) && params[0] instanceof Boolean;

            if (isEditMode) {
                checkBox.setVisibility((boolean) params[0] ? View.VISIBLE : View.GONE);
                // Detach the listener of the recycled item before restoring this item's state
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(downloadInfo.flag);
                checkBox.setOnCheckedChangeListener((button, isChecked) -> onCheckedChanged(downloadInfo, button, isChecked));
            } else {
                checkBox.setVisibility(View.GONE);
            }

            nameView.setText(downloadInfo.packageName);
            sizeView.setText(ActivityStackUtil.formatFileSize(downloadInfo.downloadId));
            // totalBytes is formatted as a time with the pattern year/month/day hour:minute.
            timeView.setText(DateUtil.formatTime(downloadInfo.totalBytes, "yyyy/MM/dd HH:mm"));
            // The display name supplies the extension for the icon lookup, and versionName the
            // path for APK pictures.
            loadIcon(picView, downloadInfo.packageName, downloadInfo.versionName);

            // The click listener is replaced on every bind so it always refers to the record now
            // shown.
            rootView.setOnClickListener(v -> onItemClick(downloadInfo, v));
        }
    }
}
