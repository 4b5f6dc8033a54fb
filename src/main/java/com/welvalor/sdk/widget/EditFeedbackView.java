/*
 * Builds a feedback entry form with a content box that counts down from 200 characters, a
 * four-slot image grid, optional WeChat and QQ contact rows, and a commit button. Images passed to
 * setImageList are compressed on a worker thread, then uploaded on the main thread, one request
 * per pending item. Each upload callback finds its ImageItem by id, records the result and
 * schedules a debounced grid refresh. Commit blocks while uploads are unfinished, checks the
 * trimmed text length, then hands a Bundle with text, contact and comma-joined uploaded ids to
 * EditFeedbackCallback. The add slot runs a permission check on the stored activity and, when it
 * passes, hands a FeedbackSubmission to the same callback.
 */
package com.welvalor.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.app.core.PermissionHelper;
import com.welvalor.sdk.FeedbackPrefs;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity.FeedbackSubmission;
import com.welvalor.sdk.feedback.FeedbackApi;
import com.welvalor.sdk.feedback.FeedbackResultCallback;
import com.welvalor.sdk.util.ImageCompressor;
import com.welvalor.sdk.util.ContactHelper;
import com.welvalor.sdk.util.ClickThrottle;
import com.welvalor.sdk.util.ImageLoader;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.model.UploadResult;

import java.io.File;
import java.util.ArrayList;

/**
 * 提交反馈页面Layout
 */
public class EditFeedbackView extends LinearLayout {

    /**
     * The four grid cells, added in initView in fixed order, so cell i always shows imageItems
     * entry i.
     */
    private final ArrayList<View> imageViews = new ArrayList<>();
    /**
     * Singleton configuration read for hints, contact numbers, section titles and the minimum
     * input length.
     */
    private FeedbackPrefs feedbackConfig = FeedbackPrefs.getInstance();
    private EditFeedbackCallback editFeedbackCallback;
    private Activity activity;
    private TextView headTitleView, contentCountView, pictureTitleView, pictureCountView, contactTitleView;
    private TextView commitButton, qqNumberView, wechatNumberView;
    private EditText contentEditText, contactEditText;
    private View contactDividerView, contactLayout; // 分割线
    /**
     * Drives commit button text, empty and too-short toasts, and the type 1/0 used for title
     * lookups; it is also passed to every upload call.
     */
    private boolean fromProblemsAction; // 1:问题单  0:问题不单
    private View seeMoreTitleView;
    /**
     * setImageList replaces this reference with the caller's list, so later removals and clearAll
     * change that same list object.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * qqPackageName is filled from getQqSecretKey and only used for the installed-app check in the
     * QQ row handler.
     */
    private String qqNumber, qqPackageName, wechatNumber;
    // Batch and debounce image grid refresh to reduce UI work
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshImageGrid(false);
        }
    };

    public EditFeedbackView(Context context) {
        super(context);
        initView(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns 0 when resources are missing or the lookup throws; as an ARGB int that is a fully
     * transparent color, not an exception.
     */
    private int getColorSafe(int resId) {
        try {
            if (getResources() != null) return getResources().getColor(resId);
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Returns null on failure; showToast ignores null or empty text, so a missing string just
     * shows no toast.
     */
    private String getStringSafe(int resId) {
        try {
            if (getResources() != null) return getResources().getString(resId);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Same fallback for format strings; updateImageCountText and updateContentCount replace a null
     * result with "".
     */
    private String getFormattedString(int resId, Object... args) {
        try {
            if (getResources() != null) return getResources().getString(resId, args);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Shared by all three constructors. The contact numbers are read before updateContactViews
     * runs and the views are looked up before any listener or count update touches them, so this
     * order must stay.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.feedback_edit_feedback_view, this);

        qqNumber = feedbackConfig.getQqNumber();
        wechatNumber = feedbackConfig.getWechatNumber();
        qqPackageName = feedbackConfig.getQqSecretKey();

        headTitleView = findViewById(R.id.feedback_content_head_title_view);
        contentCountView = findViewById(R.id.feedback_content_left_tips_text_view);
        contentEditText = findViewById(R.id.feedback_content_edit_text);
        pictureTitleView = findViewById(R.id.feedback_upload_picture_title_view);
        pictureCountView = findViewById(R.id.feedback_pictures_upload_count_text_view);
        contactTitleView = findViewById(R.id.feedback_contact_us_title_view);
        contactEditText = findViewById(R.id.feedback_contact_edit_text);
        wechatNumberView = findViewById(R.id.feedback_contact_wechat_number_text_view);
        contactLayout = findViewById(R.id.feedback_contact_us_layout);
        contactDividerView = findViewById(R.id.feedback_contact_divider_view);
        qqNumberView = findViewById(R.id.feedback_contact_qq_number_text_view);
        commitButton = findViewById(R.id.commit_button);
        seeMoreTitleView = findViewById(R.id.feedback_see_more_title_view);

        // A configured hint wins; otherwise the default hint is formatted with the configured
        // minimum input length.
        if (!TextUtils.isEmpty(feedbackConfig.getEditTextHint())) {

            contentEditText.setHint(feedbackConfig.getEditTextHint());
        } else {
            String defaultHint = getFormattedString(R.string.feedback_edit_hint_q_and_a_text,
                    feedbackConfig.getMinInputLength());
            contentEditText.setHint(defaultHint);
        }

        if (!TextUtils.isEmpty(feedbackConfig.getContactEditTextHint())) {

            contactEditText.setHint(feedbackConfig.getContactEditTextHint());

        }
        updateContactViews();

        // The counter starts at 200 remaining and the watcher recomputes 200 minus the current
        // length after every edit: 37 characters give 163, and 205 characters give -5, which
        // updateContentCount shows in the over color.
        updateContentCount(200);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int leftCount = 200;
                if (!TextUtils.isEmpty(s)) {
                    int length = s.length();
                    leftCount = 200 - length;
                }
                updateContentCount(leftCount);
            }
        });

        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickThrottle reports the click as throttled, so rapid repeat
                // taps do not run validation twice.
                if (ClickThrottle.isThrottled()) {
                    return;
                }
                validateAndCommit();
            }
        });

        // The add order fixes slot indexes 0 to 3, which refreshImageGrid and bindImageItem rely
        // on.
        imageViews.clear();
        imageViews.add(findViewById(R.id.feedback_show_image_item_1));
        imageViews.add(findViewById(R.id.feedback_show_image_item_2));
        imageViews.add(findViewById(R.id.feedback_show_image_item_3));
        imageViews.add(findViewById(R.id.feedback_show_image_item_4));

        // With the empty list the count shows 0 of 4 and the grid puts the add slot in cell 0.
        updateImageCountText();
        refreshImageGrid(false);
    }

    /**
     * 设置图集数据
     */
    public void setImageList(ArrayList<ImageItem> feedbackImageList) {
        // Null or empty input leaves the current list untouched, so this method cannot clear
        // images; clearAll does that.
        if (feedbackImageList == null || feedbackImageList.size() <= 0) {
            return;
        }
        // 保留已有条目的状态
        if (imageItems != null && imageItems.size() > 0) {
            // 回填状态
            for (ImageItem item : feedbackImageList) {
                int idx = imageItems.indexOf(item);
                if (idx >= 0) {
                    item.copyStateFrom(imageItems.get(idx));
                }
            }
            this.imageItems = feedbackImageList;
        } else {
            this.imageItems = feedbackImageList;
        }
        // The count updates at once, while the grid refresh waits until compression has finished.
        updateImageCountText(); // 更新附件数量
        compressImagesAsync(); // 压缩图片并触发上传
    }

    private void updateImageCountText() {
        if (pictureCountView != null) {
            // For example, three items format the count text with arguments 3 and 4.
            int uploadCount = imageItems == null ? 0 : imageItems.size();
            String countText = getFormattedString(R.string.feedback_pictures_count_text,
                    uploadCount,
                    4);
            pictureCountView.setText(countText == null ? "" : countText);
        }
    }

    /**
     * Compression runs off the main thread, then the result is posted back so uploading and the
     * grid refresh run on the UI thread, where view changes must happen.
     */
    private void compressImagesAsync() {
        // 后台压缩待上传的图片
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks the list object and walks a snapshot copy rather than the live list.
                synchronized (imageItems) {
                    ArrayList<ImageItem> tempitems=new ArrayList<>(imageItems);
                    for (ImageItem it : tempitems) {
                        // Only pending items are compressed; items in any other state pass through
                        // untouched.
                        if (it.isPendingUpload()) {
                            // 第一步：压缩到600x600
                            File resized = ImageCompressor.compressFile(getContext(), it.getPath(), 600, 600);
                            if (resized != null) {
                                // The limit is 200 * 1024 = 204800 bytes: a 250 KB result at
                                // 600x600 is redone from the original at 300x300 and the first
                                // file deleted, while a 150 KB result is kept as is.
                                if (resized.length() > 200 * 1024) {
                                    // 第二步：进一步压缩到300x300
                                    File resized2 = ImageCompressor.compressFile(getContext(), it.getPath(), 300, 300);
                                    // If the second pass returns null the compressed path stays
                                    // unset, and uploadImages then falls back to the original
                                    // path.
                                    if (resized2 != null) {
                                        it.setCompressedPath(resized2.getAbsolutePath());
                                    }
                                    // 删除第一次压缩产生的临时文件（非原图）
                                    ContactHelper.deleteFile(resized.getAbsolutePath());
                                } else {
                                    // 600以内大小合规，直接使用600结果
                                    it.setCompressedPath(resized.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                // 切回主线程刷新与上传
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Upload starts before the refresh so the grid's first paint already shows
                        // the status and progress set in uploadImages.
                        uploadImages();
                        // Single refresh after status updates
                        refreshImageGrid(false);
                    }
                });
            }
        });
        worker.start();
    }

    /**
     * Every callback reports the item id it was given, so updateImageUploadState can find the item
     * by id after the list has changed and skip it if it was removed.
     */
    private void uploadImages() {
        if (imageItems == null || imageItems.size() <= 0) {
            return;
        }

        for (ImageItem it : imageItems) {
            if (it.isPendingUpload()) {
                // 标记为上传中并初始化进度
                it.setStatus(1);
                it.setProgress(15);
                // Prefers the compressed file and falls back to the original when compression
                // produced no path.
                String safePath = it.getCompressedPath();
                if (TextUtils.isEmpty(safePath)) {
                    safePath = it.getPath();
                }
                FeedbackApi.uploadImage(getContext(), safePath, fromProblemsAction, it.getId(),
                        new FeedbackResultCallback() {
                            @Override
                            public void onSuccess(long backId,  String backJson) {

                                // Only a non-null parse that reports success stores the file id,
                                // as a string, in the uploaded url; a failed parse and onError
                                // both pass null and count as failure.
                                UploadResult parse = UploadResult.parse(backJson);
                                if (parse != null && parse.isSuccess()) {
                                    updateImageUploadState(backId, parse.getFileId() + "");
                                } else {
                                    // 解析失败或非成功，按失败处理
                                    updateImageUploadState(backId, null);
                                }
                            }

                            @Override
                            public void onError(long backId,  Throwable throwable) {
                                // 失败：按失败处理
                                updateImageUploadState(backId, null);
                            }
                        });
            }
        }

    }

    /**
     * A success sets url, progress 100 and status 2; a failure sets progress 0 and status 3. Both
     * delete the compressed file and schedule a refresh; an id that is no longer in the list is
     * ignored.
     */
    private void updateImageUploadState(long targetId, String url) {
        if (imageItems == null || imageItems.size() <= 0) {
            return;
        }
        ImageItem target = null;
        for (ImageItem it : imageItems) {
            if (it.getId() == targetId) {
                target = it;
                break;
            }
        }
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // 上传失败：回退状态与进度
            target.setProgress(0);
            target.setStatus(3);
        } else {
            target.setUploadedUrl(url);
            target.setProgress(100);
            target.setStatus(2);
        }
        // 删除压缩文件以节省空间
        ContactHelper.deleteFile(target.getCompressedPath());
        // Clearing the path after deletion keeps later code from pointing at a file that has been
        // removed.
        target.setCompressedPath(null);
        // Single refresh after status updates
        scheduleRefresh();
    }

    /**
     * Debounce: each call cancels any pending refresh and posts it again 250 ms later, so
     * callbacks at 0, 100 and 200 ms produce a single refresh at about 450 ms.
     */
    private void scheduleRefresh() {
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 250);
    }

    /**
     * Comma-joins getUploadedUrl of every item that has one, in list order, for example
     * "11,12,13". With no such items it returns "".
     */
    private String getUploadImageList() {
        String fileIds = "";
        if (imageItems != null && imageItems.size() > 0) {
            for (ImageItem it : imageItems) {
                if (TextUtils.isEmpty(it.getUploadedUrl())) {
                    continue;
                }
                if (!TextUtils.isEmpty(fileIds)) {
                    fileIds += "," + it.getUploadedUrl();
                } else {
                    fileIds += it.getUploadedUrl();
                }
            }
        }
        return fileIds;

    }

    /**
     * Stores the item id rather than a position, so a delete button still removes the right image
     * after earlier items shift.
     */
    class ImageDeleteListener implements OnClickListener {

        private long itemId;

        ImageDeleteListener(long itemId) {
            this.itemId = itemId;
        }


        @Override
        public void onClick(final View v) {
            removeImageById(itemId);
        }
    }

    /**
     * Removes the first item with a matching id and breaks at once; going on with the for-each
     * loop after remove would throw ConcurrentModificationException. The count text is refreshed
     * even when nothing matched.
     */
    private void removeImageById(long id) {
        if (imageItems != null && imageItems.size() > 0) {
            for (ImageItem it : imageItems) {
                if (it.getId() == id) {
                    imageItems.remove(it);
                    scheduleRefresh();
                    break;
                }
            }

            updateImageCountText();
        }
    }

    /**
     * The whole block is hidden when both numbers are empty, the divider shows only when both are
     * set, and each row shows only when its own number is set.
     */
    private void updateContactViews() {
        if (TextUtils.isEmpty(qqNumber) && TextUtils.isEmpty(wechatNumber)) {
            contactLayout.setVisibility(GONE);
        } else {
            contactLayout.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(wechatNumber) && !TextUtils.isEmpty(qqNumber)) {
                contactDividerView.setVisibility(VISIBLE);
            } else {
                contactDividerView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(wechatNumber)) {
                contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(VISIBLE);
                wechatNumberView.setText(wechatNumber);

                contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.copyToClipboard(getContext(), wechatNumber);
                        showToast(getStringSafe(R.string.feedback_clipboard_text));
                    }
                });
            } else {
                contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(qqNumber)) {
                contactLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(VISIBLE);
                qqNumberView.setText(qqNumber);

                contactLayout.findViewById(R.id.feedback_qq_contact_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copying the number and showing the toast happen only when ContactHelper
                        // reports that the package is not installed.
                        if (!ContactHelper.isAppInstalled(getContext(), qqPackageName)) {
                            ContactHelper.copyToClipboard(getContext(), qqNumber);
                            showToast(getStringSafe(R.string.feedback_clipboard_text));
                        }
                    }
                });
            } else {
                contactLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(GONE);
            }
        }
    }

    private void showToast(String msg) {
        if (getContext() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the context or theme is missing or the attribute does not resolve, so
     * callers fall back to color resources.
     */
    private TypedValue resolveThemeAttr(int attr) {
        TypedValue tv = new TypedValue();
        if (getContext() == null || getContext().getTheme() == null) return null;
        boolean ok = getContext().getTheme().resolveAttribute(attr, tv, true);
        return ok ? tv : null;
    }

    /**
     * A count above 0 uses the normal text color and the left-number highlight; 0 or below uses
     * the over color for both. For example, 163 highlights "163" in the left-number color, and -5
     * shows "-5" in the over color.
     */
    private void updateContentCount(int count) {
        if (contentCountView != null) {
            TypedValue overColorTv = resolveThemeAttr(R.attr.feedbackContentOverColor);
            int overColor = overColorTv != null ? overColorTv.data : getColorSafe(R.color.feedback_red_color);
            TypedValue normalColorTv = resolveThemeAttr(R.attr.feedbackInnerTitleRightTextColor);
            int normalColor = normalColorTv != null ? normalColorTv.data : getColorSafe(R.color.feedback_common_text_light_color);
            contentCountView.setTextColor(count > 0 ? normalColor : overColor);

            TypedValue leftNumberColorTv = resolveThemeAttr(R.attr.feedbackContentLeftNumberColor);
            int highLightColor = leftNumberColorTv != null ? leftNumberColorTv.data : getColorSafe(R.color.feedback_blue_color);
            int currentHighLight = count > 0 ? highLightColor : overColor;

            String countStr = String.valueOf(count);

            String highLightStr = getFormattedString(R.string.feedback_q_and_a_content_tips_html_text, countStr);
            if (highLightStr == null) highLightStr = "";

            // The span covers the first place the number text appears inside the formatted string.
            int indexOfHighLightStr = highLightStr.indexOf(countStr);
            SpannableStringBuilder styledStr = new SpannableStringBuilder(highLightStr);
            if (currentHighLight != -1) {
                styledStr.setSpan(
                        new ForegroundColorSpan(currentHighLight),
                        indexOfHighLightStr,
                        indexOfHighLightStr + countStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentCountView.setText(styledStr);
        }
    }

    /**
     * positionReset true stops bindImageItem from loading thumbnails; clearAll passes true.
     */
    private void refreshImageGrid(boolean positionReset) {
        if (imageViews != null && imageViews.size() > 0) {
            int currentSize = imageItems != null ? imageItems.size() : 0;

            for (int i = 0; i < imageViews.size(); i++) {
                View itemView = imageViews.get(i);
                bindImageItem(itemView, i, currentSize, positionReset);
            }
        }

    }

    /**
     * With two items, slots 0 and 1 show images, slot 2 shows the add button and slot 3 is
     * invisible; with four items no slot has index 4, so no add button appears.
     */
    private void bindImageItem(View v, int index, int currentSize, boolean positionReset) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ImageView pic = v.findViewById(R.id.feedback_show_image_image);
        ProgressBar progress = v.findViewById(R.id.feedback_show_image_progress);
        View close = v.findViewById(R.id.feedback_show_image_close);
        if (index < currentSize) {
            v.setVisibility(VISIBLE);
            // Removes the add listener this slot may still hold from when it was the add slot.
            pic.setOnClickListener(null);
            ImageItem feedbackImageItem = imageItems.get(index);
            close.setOnClickListener(new ImageDeleteListener(feedbackImageItem.getId()));
            // 位置重置时不加载图片
            if (!positionReset) {
                int res = R.drawable.feedback_empty_default_image;
                RequestOptions options = RequestOptions.placeholderOf(res)
                        .error(res)
                        .centerCrop();
                ImageLoader.load(getContext(), feedbackImageItem.getPath(), options, pic);
            }

            // While an item is pending or uploading, the close button is hidden so it cannot be
            // deleted mid-upload, and the bar shows its progress.
            if (feedbackImageItem.isPendingUpload() || feedbackImageItem.isUploading()) {
                progress.setVisibility(VISIBLE);
                close.setVisibility(INVISIBLE);
                progress.setProgress(feedbackImageItem.getProgress());
            } else if (feedbackImageItem.isUploaded()) {
                progress.setVisibility(INVISIBLE);
                close.setVisibility(VISIBLE);
            } else {
                // Any other state, such as a failed upload, shows the placeholder instead of the
                // thumbnail but leaves the image deletable.
                progress.setVisibility(INVISIBLE);
                close.setVisibility(VISIBLE);
                pic.setImageResource(R.drawable.feedback_empty_default_image);
            }
        } else if (index == currentSize) {
            // 在下一个位置显示“添加图片”按钮（最多到4张）
            v.setVisibility(VISIBLE);
            // The close listener is cleared too, because this reused cell may have held an item's
            // delete listener.
            pic.setImageResource(R.drawable.feedback_add_image_default);
            progress.setVisibility(INVISIBLE);
            close.setVisibility(INVISIBLE);
            pic.setOnClickListener(pictureClickListener);
            close.setOnClickListener(null);
        } else {
            // 其余位置隐藏
            v.setVisibility(INVISIBLE);
            // INVISIBLE rather than GONE keeps the hidden cells' space, so the grid layout stays
            // the same.
            pic.setOnClickListener(null);
            close.setOnClickListener(null);
        }
    }

    /**
     * When disabled, the button shows the in-progress commit text; when enabled again, it shows
     * the text for the current mode.
     */
    public void setCommitEnabled(boolean enabled) {
        if (commitButton != null) {
            commitButton.setEnabled(enabled);
            if (enabled) {
                commitButton.setText(fromProblemsAction ? R.string.feedback_problem_commit_content_text : R.string.feedback_commit_content_text);
            } else {
                commitButton.setText(R.string.feedback_is_commit);
            }
        }
    }

    /**
     * Titles come from configuration for type 1 or 0 and fall back to resource strings when the
     * configured text is empty.
     */
    public void setFromProblemsAction(boolean fromProblemsAction) {
        this.fromProblemsAction = fromProblemsAction;

        if (commitButton != null) {
            commitButton.setText(fromProblemsAction ? R.string.feedback_problem_commit_content_text : R.string.feedback_commit_content_text);
        }
        int type=this.fromProblemsAction ? 1 : 0;

        if (headTitleView != null) {
            int res = type != 0 ? R.string.feedback_problem_question_and_advice_text : R.string.feedback_question_and_advice_text;
            setTextOrDefault(headTitleView, feedbackConfig.getInputSectionTitle(type), res);
        }

        if (pictureTitleView != null) {
            int res = R.string.feedback_pictures_title_text;
            setTextOrDefault(pictureTitleView, feedbackConfig.getUploadPicSectionTitle(type), res);
        }

        if (contactTitleView != null) {
            int res = R.string.feedback_contact_title_text;
            setTextOrDefault(contactTitleView, feedbackConfig.getUsSectionTitle(type), res);
        }
    }

    private void setTextOrDefault(TextView textView, String text, int defaultResId) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText(defaultResId);
        }
    }

    public void setSeeMoreViewVisibility(int visibility) {
        if (seeMoreTitleView != null) {
            seeMoreTitleView.setVisibility(visibility);
        }
    }

    /**
     * Checks run in order: unfinished uploads, empty text, then minimum length on the trimmed
     * text; only when all pass is the Bundle built.
     */
    private void validateAndCommit() {
        // 存在未完成的上传，禁止提交
        if (hasPendingUploads()) {
            showToast(getStringSafe(R.string.feedback_uploading_images_tips_text));
            return;
        }
        String inputText = contentEditText.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            if (fromProblemsAction) {
                showToast(getStringSafe(R.string.feedback_commit_empty_problem_tips_text));
            } else {
                showToast(getStringSafe(R.string.feedback_commit_empty_content_tips_text));
            }
            return;
        }
        // The minimum is capped at 200, the counter's limit. With a minimum of 10, "  hello  "
        // trims to 5 characters and is rejected; a configured 300 is treated as 200.
        String trimmedContent = inputText.trim();
        int defaultMinLength = feedbackConfig.getMinInputLength();
        if (defaultMinLength > 200) {
            defaultMinLength = 200;
        }
        if (trimmedContent.length() < defaultMinLength) {
            if (fromProblemsAction) {
                showToast(getFormattedString(R.string.feedback_problem_commit_less_content_tips_text, defaultMinLength));
            } else {
                showToast(getFormattedString(R.string.feedback_commit_less_content_tips_text, defaultMinLength));
            }
            return;
        }
        // Images whose upload failed have no uploaded url, so getUploadImageList leaves them out
        // of the id list.
        Bundle param = FeedbackApi.createFeedbackBundle(trimmedContent,
                contactEditText.getText().toString().trim(),
                null,
                getUploadImageList(),
                null);
        if (editFeedbackCallback != null) {
            editFeedbackCallback.onSubmit(param);
        }
    }

    /**
     * 是否存在待上传或上传中的图片
     */
    private boolean hasPendingUploads() {
        if (imageItems == null || imageItems.size() <= 0) {
            return false;
        }
        // Returns true on the first pending or uploading item found.
        for (ImageItem it : imageItems) {
            if (it.isPendingUpload() || it.isUploading()) {
                return true;
            }
        }
        return false;
    }

    public void setEditFeedbackCallback(EditFeedbackCallback editFeedbackCallback) {
        this.editFeedbackCallback = editFeedbackCallback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;

    }

    /**
     * Empties the list in place, clears both text fields, and refreshes with positionReset true so
     * no thumbnails are loaded.
     */
    public void clearAll() {
        if (imageItems != null) {
            imageItems.clear();
        }
        contentEditText.setText("");
        contactEditText.setText("");
        updateImageCountText();
        refreshImageGrid(true);
    }

    /**
     * Runs when the add slot is tapped. With permissions granted it opens the submission flow; if
     * the requested flag is set it asks for permissions through the stored activity; otherwise it
     * shows the permission tip.
     */
    private View.OnClickListener pictureClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionHelper.hasPermissions(activity, PermissionHelper.PERMISSIONS)) {
                submitFeedback();
            } else if (FeedbackPrefs.getInstance().isPermissionRequested()) {
                PermissionHelper.requestPermissions(activity, 4608
                        , PermissionHelper.PERMISSIONS
                );
            } else {
                if (activity != null) {
                    showToast(activity.getString(R.string.feedback_permission_tips));
                }
            }

        }
    };

    /**
     * Problem mode and submit type are set before initialize, and the current images are attached
     * afterwards, before the instance is passed to the FeedbackSubmission overload of the
     * callback.
     */
    public void submitFeedback() {
        FeedbackSubmission fbs = FeedbackSubmission.getInstance();
        fbs.setProblemMode(false);
        fbs.setSubmitType(4);
        fbs.initialize();
        if (imageItems != null && imageItems.size() > 0) {
            fbs.setImageItems(imageItems);
        }
        if (editFeedbackCallback != null) {
            editFeedbackCallback.onSubmit(fbs);
        }
    }

    /**
     * The add-image slot uses the FeedbackSubmission overload and the commit button uses the
     * Bundle overload, so a host must implement both.
     */
    public interface EditFeedbackCallback {
        void onSubmit(FeedbackSubmission fbs);

        void onSubmit(Bundle param);
    }
}
