/*
 * Backs an expandable list of video caches grouped by app. Each group row shows an icon, name,
 * total size and a select toggle, and each child row shows up to three video thumbnails, each with
 * its size and its own toggle. Data enters only through setGroups as a private copy, and the list
 * reads counts and items through the adapter getters, which fall back to zero or null when
 * positions or data are missing. Clicks return to onClick, which identifies the target by view id
 * and by positions stored as view tags. Selection and expansion clicks go to
 * VideoSelectedCallback, and preview clicks open the video, so changes show only after the caller
 * passes new data to setGroups.
 */
package com.zenretec.ui.videoclean.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.zenretec.R;
import com.app.core.FileUriUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;

import java.io.File;
import java.util.List;

public class VideoCleanAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Converted from dp once, when the class loads; used as the bottom padding for every child row
     * except the last.
     */
    private static final int verticalPadding = ScreenUtils.dp2px(9f);
    /**
     * Used as left and right padding on every child row, and as the larger bottom padding on the
     * last row of a group.
     */
    private static final int horizontalPadding = ScreenUtils.dp2px(15f);
    /**
     * Used for Glide loads and for starting the player; layout inflation uses
     * ActivityTracker.getContext() instead.
     */
    private Context context;
    /**
     * Private copy built by setGroups; null when there is no data, which makes the group count
     * zero.
     */
    private List<VideoCacheGroup> groups;
    private VideoSelectedCallback callback;
    /**
     * Built on the first thumbnail bind and then shared by every later thumbnail load.
     */
    private RequestOptions glideOptions;

    VideoCleanAdapter(VideoSelectedCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public VideoCacheChild getChild(int groupPosition, int childPosition) {
        // Returns null for a missing group, a null child list or a child index past the end, so
        // callers must check for null.
        VideoCacheGroup group = getGroup(groupPosition);
        return group != null && group.videoCacheChildList != null && childPosition < group.videoCacheChildList.size()
                ? group.videoCacheChildList.get(childPosition)
                : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public VideoCacheGroup getGroup(int groupPosition) {
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    /**
     * Stores a deep copy of the given groups (via a JSON round trip) and refreshes the list.
     */
    public void setGroups(List<VideoCacheGroup> groups) {
        // A null or empty list and a failed copy all end with groups set to null. Because the
        // adapter keeps a copy, later changes to the caller's list do not show until setGroups is
        // called again.
        if (groups != null && groups.size() > 0) {
            try {
                Gson gson = new Gson();
                this.groups = gson.fromJson(gson.toJson(groups), new TypeToken<List<VideoCacheGroup>>() {
                }.getType());
            } catch (Throwable e) {
                this.groups = null;
            }
        } else {
            this.groups = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View childView = convertView;
        // Inflates and caches the views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ChildViewHolder();
            View childLayout = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.layout_video_clean_child, parent, false);
            holder.container = (LinearLayout) childLayout.findViewById(R.id.ll_child_layout);
            holder.preview1Frame = childLayout.findViewById(R.id.fl_video_preview1);
            holder.preview1Image = (ImageView) holder.preview1Frame.findViewById(R.id.iv_video_preview);
            holder.preview1Size = (TextView) holder.preview1Frame.findViewById(R.id.tv_video_size);
            holder.preview1Indicator = (ImageView) holder.preview1Frame.findViewById(R.id.iv_video_selected_indicator);
            holder.preview2Frame = childLayout.findViewById(R.id.fl_video_preview2);
            holder.preview2Image = (ImageView) holder.preview2Frame.findViewById(R.id.iv_video_preview);
            holder.preview2Size = (TextView) holder.preview2Frame.findViewById(R.id.tv_video_size);
            holder.preview2Indicator = (ImageView) holder.preview2Frame.findViewById(R.id.iv_video_selected_indicator);
            holder.preview3Frame = childLayout.findViewById(R.id.fl_video_preview3);
            holder.preview3Image = (ImageView) holder.preview3Frame.findViewById(R.id.iv_video_preview);
            holder.preview3Size = (TextView) holder.preview3Frame.findViewById(R.id.tv_video_size);
            holder.preview3Indicator = (ImageView) holder.preview3Frame.findViewById(R.id.iv_video_selected_indicator);
            childView = childLayout;
            childView.setTag(holder);
        } else {
            Object tag = childView.getTag();
            holder = tag instanceof ChildViewHolder ? (ChildViewHolder) tag : null;
        }
        // A recycled view whose tag is not a ChildViewHolder is returned unchanged and not bound.
        if (holder == null) {
            return childView;
        }
        VideoCacheChild child = getChild(groupPosition, childPosition);
        if (child != null) {
            // The first-row check comes before the last-row check. In a group with a single child,
            // that row is both, so it gets the 9dp bottom padding, not 15dp.
            if (childPosition == 0) {
                holder.container.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
            } else if (isLastChild) {
                holder.container.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
            } else {
                holder.container.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
            }
            // Each child row carries three video slots; videoPosition 0 to 2 tells the callback
            // which one was toggled.
            bindVideoPreview(child.videoCache1, groupPosition, childPosition, 0, holder.preview1Frame, holder.preview1Image, holder.preview1Size, holder.preview1Indicator);
            bindVideoPreview(child.videoCache2, groupPosition, childPosition, 1, holder.preview2Frame, holder.preview2Image, holder.preview2Size, holder.preview2Indicator);
            bindVideoPreview(child.videoCache3, groupPosition, childPosition, 2, holder.preview3Frame, holder.preview3Image, holder.preview3Size, holder.preview3Indicator);
        }
        return childView;
    }

    private void bindVideoPreview(VideoCache video, int groupPosition, int childPosition, int videoPosition, View videoPreview, ImageView videoImage, TextView videoSize, ImageView indicator) {
        if (videoPreview != null && videoImage != null && videoSize != null && indicator != null) {
            // INVISIBLE keeps the empty slot's space, so the other previews stay in their columns.
            // Because rows are recycled, a slot hidden here must be made VISIBLE again at the end
            // of a later bind.
            if (video == null) {
                videoPreview.setVisibility(View.INVISIBLE);
            } else {
                if (context != null) {
                    try {
                        if (glideOptions == null) {
                            // Uses the first bound image view's layout width for both sides of the
                            // decode size, and every later thumbnail is decoded at that size.
                            int imageSize = videoImage.getLayoutParams().width;
                            // frameOf takes microseconds, so the thumbnail is the frame at 100
                            // microseconds into the video, decoded as RGB_565 and center-cropped
                            // with 5dp rounded corners.
                            glideOptions = RequestOptions.frameOf(100L)
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .override(imageSize, imageSize)
                                    .centerCrop()
                                    .placeholder(R.color.gray94)
                                    .transform(new RoundedCorners(ScreenUtils.dp2px(5f)))
                                    .error(R.color.gray94);
                        }
                        // Errors thrown while starting the load are swallowed, so the size, toggle
                        // and tags below are still bound.
                        Glide.with(context).load(Uri.fromFile(new File(video.path))).apply(glideOptions).into(videoImage);
                    } catch (Throwable ignore) {
                    }
                }
                videoSize.setText(FileSizeUtil.formatSize(video.size));
                indicator.setSelected(video.isSelected);
                // The three-int tag identifies the video because all three indicators share the
                // same view id.
                indicator.setTag(R.id.position, new int[]{groupPosition, childPosition, videoPosition});
                indicator.setOnClickListener(this);
                VideoCacheGroup group = getGroup(groupPosition);
                // onClick reads this two-string tag back as the file path and the package name
                // used in the statistics event.
                videoPreview.setTag(new String[]{video.path, group != null ? group.packageName : null});
                videoPreview.setOnClickListener(this);
                videoPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        VideoCacheGroup group = getGroup(groupPosition);
        // A group with a null child list reports zero children.
        return group != null && group.videoCacheChildList != null ? group.videoCacheChildList.size() : 0;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View groupView = convertView;
        if (convertView == null) {
            holder = new GroupViewHolder();
            View groupLayout = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.layout_video_clean_group, parent, false);
            holder.groupLayout = groupLayout.findViewById(R.id.rl_group_layout);
            holder.appIcon = (SimpleDraweeView) groupLayout.findViewById(R.id.iv_app_icon);
            holder.appName = (TextView) groupLayout.findViewById(R.id.tv_app_name);
            holder.groupSize = (TextView) groupLayout.findViewById(R.id.tv_group_size);
            holder.selectedIndicator = (ImageView) groupLayout.findViewById(R.id.iv_group_selected_indicator);
            holder.topLine = groupLayout.findViewById(R.id.view_line_top);
            holder.bottomLine = groupLayout.findViewById(R.id.view_line_bottom);
            groupView = groupLayout;
            groupView.setTag(holder);
        } else {
            Object tag = groupView.getTag();
            holder = tag instanceof GroupViewHolder ? (GroupViewHolder) tag : null;
        }
        if (holder == null) {
            return groupView;
        }
        // Returns the view unbound when no group exists at this position.
        VideoCacheGroup group = getGroup(groupPosition);
        if (group == null) {
            return groupView;
        }
        // The same position tag is read back by onClick for both expansion clicks and group
        // selection clicks.
        holder.groupLayout.setTag(R.id.position, groupPosition);
        holder.groupLayout.setOnClickListener(this);
        if (holder.appIcon != null) {
            // The app icon is requested through an app scheme URI built from the package name.
            holder.appIcon.setImageURI(UriUtil.parseUriOrNull("app://" + group.packageName));
        }
        holder.appName.setText(group.name);
        holder.groupSize.setText(FileSizeUtil.formatSize(group.totalSize));
        holder.selectedIndicator.setSelected(group.isSelected);
        holder.selectedIndicator.setTag(R.id.position, groupPosition);
        holder.selectedIndicator.setOnClickListener(this);
        // With one group, lastGroupPosition is 0, so that group takes the first-group branch. For
        // example, with five groups, group 0 collapsed shows only its bottom line, groups 1 to 3
        // show only a top line, and group 4 shows both.
        int lastGroupPosition = groups == null ? 0 : groups.size() - 1;
        if (groupPosition == 0) {
            if (isExpanded) {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else if (groupPosition == lastGroupPosition) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no list item clicks; their inner views set their own click listeners
        // instead.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each branch checks the tag's type, and the array branches also
        // check its length, before using it, so an unbound view is ignored.
        switch (view.getId()) {
            case R.id.rl_group_layout: {
                Object tag = view.getTag(R.id.position);
                // With no callback set, expansion and selection clicks do nothing.
                if (callback != null && tag instanceof Integer) {
                    callback.onGroupExpandedClick((Integer) tag);
                }
                break;
            }
            case R.id.iv_group_selected_indicator: {
                Object tag = view.getTag(R.id.position);
                if (callback != null && tag instanceof Integer) {
                    callback.onGroupSelectedClick((Integer) tag);
                }
                break;
            }
            // All three preview frames open the tapped video and send a statistics event whose
            // name ends with the group's package name.
            case R.id.fl_video_preview1:
            case R.id.fl_video_preview2:
            case R.id.fl_video_preview3: {
                Object tag = view.getTag();
                if (tag instanceof String[]) {
                    String[] tags = (String[]) tag;
                    if (tags.length == 2) {
                        openVideo(tags[0]);
                        StatisticSpec.sendEvent("videoclean_click_" + tags[1]);
                    }
                }
                break;
            }
            case R.id.iv_video_selected_indicator: {
                Object tag = view.getTag(R.id.position);
                if (callback != null && tag instanceof int[]) {
                    int[] tags = (int[]) tag;
                    if (tags.length == 3) {
                        callback.onChildSelectedClick(tags[0], tags[1], tags[2]);
                    }
                }
                break;
            }
        }
    }

    private void openVideo(String path) {
        // Only an existing regular file is opened; an empty path, a null context or a missing file
        // does nothing.
        if (!TextUtils.isEmpty(path) && context != null) {
            File videoFile = new File(path);
            if (videoFile.exists() && videoFile.isFile()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(FileUriUtils.getFileUri(ActivityTracker.getContext(), videoFile), "video/*");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; the
                // read grant lets the receiving app open the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reports only positions; the implementer owns all changes to selection and expansion.
     */
    public interface VideoSelectedCallback {
        void onGroupSelectedClick(int groupPosition);

        void onGroupExpandedClick(int groupPosition);

        void onChildSelectedClick(int groupPosition, int childPosition, int videoPosition);
    }

    /**
     * Caches a group row's views in the row's tag so recycled rows skip findViewById.
     */
    private static class GroupViewHolder {
        private View groupLayout;
        private SimpleDraweeView appIcon;
        private TextView appName;
        private TextView groupSize;
        private ImageView selectedIndicator;
        private View topLine;
        private View bottomLine;
    }

    /**
     * Caches the frame, image, size label and toggle for each of a child row's three preview
     * slots.
     */
    private static class ChildViewHolder {
        private LinearLayout container;
        private View preview1Frame;
        private ImageView preview1Image;
        private TextView preview1Size;
        private ImageView preview1Indicator;
        private View preview2Frame;
        private ImageView preview2Image;
        private TextView preview2Size;
        private ImageView preview2Indicator;
        private View preview3Frame;
        private ImageView preview3Image;
        private TextView preview3Size;
        private ImageView preview3Indicator;
    }
}
