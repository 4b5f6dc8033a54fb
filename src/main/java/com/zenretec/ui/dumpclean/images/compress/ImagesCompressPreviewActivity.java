/*
 * Shows one image before and after compression and lets a member overwrite the original with the
 * compressed copy. onCreate reads the source path from the intent and seeds a two-page ViewPager
 * with it. Once storage permission is granted, compressImage writes a temporary compressed file;
 * its path becomes the second page and drives the before/after size labels. A tap on compress goes
 * through login and membership checks, and members get an ImagesCompressingDialog while doCompress
 * moves the temporary file on a worker thread and posts the outcome back to the main thread.
 * Dismissing the dialog finishes the activity, and onStop then deletes the temporary file if it is
 * still there.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.libclean.utils.FileUtils;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.AppLog;
import com.app.core.CompressEvent;
import com.app.core.CompressRecordDao;
import com.app.core.NonNullMarker;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CircularProgress;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.filebrowser.photoview.PhotoView;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

import org.greenrobot.eventbus.EventBus;

public class ImagesCompressPreviewActivity extends BaseActivity {

    /**
     * Holds exactly two pages: index 0 is the original image and index 1 the compressed copy, once
     * that copy exists.
     */
    private ViewPager viewPager;
    private View topLayout, bottomLayout;
    private TextView afterText, beforeText;
    private View loadingView;

    /**
     * The adapter holds this same list instance, so appending here and calling
     * notifyDataSetChanged is what adds the compressed page.
     */
    private List<String> imagePaths = new ArrayList<>(2);
    private InnerAdapter adapter;
    /**
     * Path of the temporary compressed file, null until compression succeeds; it gates both the
     * compress dialog and the cleanup in onStop.
     */
    private String compressedPath;
    /**
     * Absolute byte difference between original and compressed file, computed in updateSizeText
     * and later passed to the dialog as the saved size.
     */
    private long sizeDifference;
    private String sourcePath;
    /**
     * Set when compress is tapped while logged out, so that onResume can re-check membership once
     * after the login flow returns.
     */
    private boolean pendingVipCheck;

    private void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        loadingView = findView(R.id.loading);
        viewPager = findViewById(R.id.vp_viewpager);
        topLayout = findView(R.id.ll_top_layout);
        bottomLayout = findView(R.id.ll_but_layout);

        // The visible window frame becomes the Fresco resize target for every page, which bounds
        // decoded bitmaps to the visible area.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        adapter = new InnerAdapter(this, imagePaths, rect);

        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both pages alive, so switching between them does
        // not reload either image.
        viewPager.setOffscreenPageLimit(1);

        findViewAndClick(R.id.prl_top_back, v -> onBackClick(v));
        findViewAndClick(R.id.tv_compress, v -> onCompressClick(v));

        afterText = (TextView) findViewAndClick(R.id.tv_after, v -> onAfterClick(v));
        beforeText = (TextView) findViewAndClick(R.id.tv_before, v -> onBeforeClick(v));

        // Keeps the before/after tab highlight in sync when the user swipes instead of tapping a
        // tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showBeforePage();
                } else if (position == 1) {
                    showAfterPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Picks one of three paths: a logged-out user is sent to login, a logged-in non-member to the
     * pay page, and a member gets the compress dialog. Each path sends its own analytics event.
     */
    private void onCompressClick(View v) {
        if (!Account.getExistedInstance().isLocalExisted()) {
            // Raised before login starts, so the onResume that follows the login screen can
            // redirect a non-member to the pay page.
            pendingVipCheck = true;
            UserCenterManager.getInstance().login();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .setPosition("signin")
                    .build());
            return;
        }

        if (!Account.getExistedInstance().isMemberUser(this)) {
            startVipPayActivity();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .setPosition("VIP")
                    .build());
        } else {
            showCompressDialog();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .build());
        }
    }

    private void onAfterClick(View v) {
        showAfterPage();
    }

    private void onBeforeClick(View v) {
        showBeforePage();
    }

    /**
     * Does nothing for a null context or an empty path. FLAG_ACTIVITY_NEW_TASK allows starting
     * from a context that is not an activity.
     */
    public static void start(Context context, String imagePath) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Intent intent = new Intent(context, ImagesCompressPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This extra key must match the one onCreate reads, or the activity finishes immediately.
        intent.putExtra("need_preview_path", imagePath);
        context.startActivity(intent);
    }

    /**
     * Returns without any feedback if the source is missing or not a regular file, in which case
     * the loading view stays visible.
     */
    private void compressImage() {
        if (TextUtils.isEmpty(sourcePath)) return;

        File sourceFile = new File(sourcePath);
        if (!(sourceFile.isFile() && sourceFile.exists())) return;

        // Quality 90 with the compressor strategy. The cache name is the current millisecond time
        // plus a .temp_zs suffix, so each run writes to a new file name.
        Compress.with(this, sourceFile)
                .setQuality(90)
                .setCacheNameFactory(compressFormat -> String.valueOf(System.currentTimeMillis()).concat(".temp_zs"))
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        AppLog.debugTag("ImagesCompressPreviewActivity_tag",
                                "CompressListener>>>onSuccess()");
                        // A null result leaves compressedPath null, so a later compress tap shows
                        // the failure toast instead of opening the dialog.
                        if (file == null) return;
                        compressedPath = file.getPath();
                        updateSizeText();
                        // Appending the second path and notifying makes the adapter rebuild its
                        // pages, because getItemPosition returns POSITION_NONE.
                        if (adapter != null && imagePaths != null && viewPager != null) {
                            imagePaths.add(file.getPath());
                            adapter.notifyDataSetChanged();
                        }
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(@NonNullMarker Throwable e) {
                        AppLog.debugTag("ImagesCompressPreviewActivity_tag",
                                "CompressListener>>>onError()---" + (e == null ? "" : e.getMessage()));
                        // Without a compressed copy there is nothing to compare or save, so any
                        // compression error closes the screen.
                        finish();
                    }

                    @Override
                    public void onStart() {
                        AppLog.debugTag("ImagesCompressPreviewActivity_tag",
                                "CompressListener>>>onStart()");
                    }
                })
                .strategy(Strategies.compressor())
                .launch();
    }

    private void showCompressDialog() {
        // Both paths are needed, because doCompress moves the compressed file using the source
        // path as its destination.
        if (TextUtils.isEmpty(compressedPath) || TextUtils.isEmpty(sourcePath)) {
            ToastUtil.show("瘦身失败");
            return;
        }
        final ImagesCompressingDialog dialog = new ImagesCompressingDialog(this);
        // The dialog cannot be cancelled, so closing it through its close or confirm button is
        // what finishes this activity.
        dialog.setOnDismissListener(this::onDialogDismiss);
        dialog.show();

        // The file move, database insert and media scan run off the main thread. The dialog is
        // handed over so the result can be shown on it later.
        ThreadUtils.execute(() -> doCompress(dialog));
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * A non-empty returned path counts as success: the source-to-destination pair is recorded, the
     * media store is told to scan that path, and success is posted to the main thread. An empty
     * path posts failure.
     */
    private void doCompress(final ImagesCompressingDialog dialog) {
        String realDestinationPath = FileUtils.moveFileResolvingDuplicates(compressedPath,
                sourcePath,false, true);
        if (!TextUtils.isEmpty(realDestinationPath)) {
            new CompressRecordDao(ActivityTracker.getContext())
                    .insert(sourcePath, realDestinationPath);
            FileUtils.scanMediaFile(new File(realDestinationPath), ActivityTracker.getContext());
            // The activity is checked before posting so no UI work is queued for a destroyed
            // screen. The main-thread handlers check again, because destruction can happen between
            // the post and the run.
            if (!ActivityUtils.isFragmentActivityDestroyed(this)) {
                ThreadUtils.executeOnMain(() -> onCompressSuccess(dialog));
            }
        } else {
            if (!ActivityUtils.isFragmentActivityDestroyed(this)) {
                ThreadUtils.executeOnMain(() -> onCompressFail(dialog));
            }
        }
    }

    /**
     * Posts two CompressEvents, one with code 1 and one with code 3 that carries the source path
     * and its length. That length is read after the move, so it is the length of whatever file now
     * sits at the source path.
     */
    private void onCompressSuccess(final ImagesCompressingDialog dialog) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) return;

        EventBus.getDefault().post(new CompressEvent(1));

        CompressEvent event = new CompressEvent(3);
        List<String> value = new ArrayList<>(1);
        value.add(sourcePath);
        event.paths = value;
        event.fileSize = new File(sourcePath).length();
        EventBus.getDefault().post(event);

        if (dialog != null) {
            // sizeDifference was computed in updateSizeText before the move, so it compares the
            // original size with the temporary copy's size.
            dialog.onCompressDone(sizeDifference);
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("success")
                .setPageName("compress")
                .setPosition("single")
                .build());
    }

    /**
     * Marks the dialog as failed with one failure out of the default single task, so a success
     * count would be zero. The dialog then shows its result once its animation has looped.
     */
    private void onCompressFail(final ImagesCompressingDialog dialog) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) return;

        if (dialog != null) {
            dialog.setCompressFailed(true);
            dialog.setFailCount(1);
            dialog.onCompressDone(sizeDifference);
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("fail")
                .setPageName("compress")
                .build());
    }

    /**
     * Example: an original of 2,000,000 bytes and a copy of 1,500,000 bytes give a sizeDifference
     * of 500,000. Math.abs keeps the figure positive even when the copy is larger. splitSizeParts
     * returns a number and a unit, which are joined for each label.
     */
    @SuppressLint("SetTextI18n")
    private void updateSizeText() {
        if (TextUtils.isEmpty(sourcePath)) return;
        if (TextUtils.isEmpty(compressedPath)) return;
        if (afterText == null || beforeText == null) return;
        File before = new File(sourcePath);
        File after = new File(compressedPath);
        sizeDifference = Math.abs(before.length() - after.length());
        String[] beforeParts = FileSizeUtil.splitSizeParts(before.length());
        String[] afterParts = FileSizeUtil.splitSizeParts(after.length());
        beforeText.setText("瘦身前 " + beforeParts[0] + beforeParts[1]);
        afterText.setText("瘦身后 " + afterParts[0] + afterParts[1]);
    }

    /**
     * Moves the pager to the compressed page and gives that tab the highlighted background and
     * white text, while the other tab is dimmed. showBeforePage is the mirror of this.
     */
    private void showAfterPage() {
        if (afterText == null || beforeText == null) return;
        if (viewPager == null) return;
        viewPager.setCurrentItem(1, true);
        afterText.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        afterText.setTextColor(ContextCompat.getColor(this, R.color.white));
        beforeText.setBackgroundResource(R.color.transparent_100);
        beforeText.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    private void showBeforePage() {
        if (afterText == null || beforeText == null) return;
        if (viewPager == null) return;
        viewPager.setCurrentItem(0, true);
        beforeText.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        beforeText.setTextColor(ContextCompat.getColor(this, R.color.white));
        afterText.setBackgroundResource(R.color.transparent_100);
        afterText.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    private void startVipPayActivity() {
        VipPayActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress_preview);

        // A missing extra leaves sourcePath null, which the next check treats like an empty path
        // and finishes the activity.
        if (getIntent() != null && getIntent().hasExtra("need_preview_path")) {
            sourcePath = getIntent().getStringExtra("need_preview_path");
        }

        if (TextUtils.isEmpty(sourcePath)) {
            finish();
            return;
        }

        // The source must be in the list before initViews builds the adapter, so page 0 exists
        // from the start.
        imagePaths.add(sourcePath);
        initViews();

        // Compression starts only after storage permission is granted. A denial closes the screen.
        PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                compressImage();
            }

            @Override
            public void onPermissionsDenied(List<String> permissions, List<String> alwaysDeniedPermissions) {
                finish();
            }
        });
    }

    /**
     * Consumes pendingVipCheck once. If login succeeded but the user is not a member, the pay page
     * opens; a member, or a user still logged out, sees nothing until compress is tapped again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!pendingVipCheck) {
            return;
        }
        pendingVipCheck = false;
        if (Account.getExistedInstance().isLocalExisted()
                && !Account.getExistedInstance().isMemberUser(this)) {
            startVipPayActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleans up only when the activity is really finishing, not when it is just going to the
        // background.
        if (!isFinishing()) return;
        if (TextUtils.isEmpty(compressedPath)) return;
        // The path is copied into a final local so the worker thread uses the value taken at this
        // moment.
        final String path = compressedPath;
        ThreadUtils.execute(() -> {
            File compressedFile = new File(path);
            // The existence check skips the delete when no regular file remains at that path, for
            // example after it was moved.
            if (!compressedFile.exists() || !compressedFile.isFile()) return;
            compressedFile.delete();
        });
    }

    /**
     * Builds each page from the shared path list it was given. The list is not copied, so the
     * activity's changes show up after a notify call.
     */
    private static class InnerAdapter extends PagerAdapter {
        private Context context;
        private List<String> data;
        private Resources resources;
        private OnShowHideListerer listener;
        private Rect outRect;

        public InnerAdapter(Context context, List<String> paths, Rect outRect) {
            this.context = context;
            data = paths;
            resources = context.getResources();
            this.outRect = outRect;
        }

        /**
         * Photo taps are forwarded to this listener, and only if one has been set.
         */
        public interface OnShowHideListerer {
            void onChange();
        }

        public void setOnShowHideListener(OnShowHideListerer listener) {
            this.listener = listener;
        }

        private void onPhotoClick(View v) {
            if (listener != null) {
                listener.onChange();
            }
        }

        /**
         * Loads a local file into a PhotoView through Fresco, resized to the window frame. The
         * spinner is shown on submit and hidden on failure or when the final image is set. Failed
         * or retried loads show break_bg, scaled with FIT_CENTER like the image.
         */
        private void loadImage(final PhotoView photoView, final String path, final CircularProgress loading) {
            if (photoView == null || loading == null) return;
            if (TextUtils.isEmpty(path)) return;

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(com.facebook.common.util.UriUtil.parseUriOrNull("file://" + path))
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(outRect.width(), outRect.height()))
                    .build();
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline
                    .Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(photoView.getController())
                    .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            super.onSubmit(id, callerContext);
                            loading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            loading.setVisibility(View.GONE);
                        }
                    }).build();

            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
            ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
            GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(scaleType)
                    .setFailureImage(resources.getDrawable(R.drawable.break_bg), scaleType)
                    .setRetryImage(resources.getDrawable(R.drawable.break_bg), scaleType)
                    .build();
            photoView.setHierarchy(hierarchy);
            photoView.setController(controller);
            photoView.setOnClickListener(this::onPhotoClick);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = View.inflate(context, R.layout.scroll_page_view, null);
            PhotoView photoView = layout.findViewById(R.id.photoview);
            CircularProgress loading = layout.findViewById(R.id.loading);
            String path = null;
            // An out-of-range position leaves the path null, so loadImage returns early and the
            // page stays blank.
            if (position < data.size() && position >= 0) {
                path = data.get(position);
            }
            loadImage(photoView, path, loading);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page on
            // notifyDataSetChanged, which is how the newly appended compressed page appears.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated layout itself, so identity comparison is
            // enough here.
            return view == object;
        }
    }
}
