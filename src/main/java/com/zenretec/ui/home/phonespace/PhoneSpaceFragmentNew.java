/*
 * Shows how much device storage is used, as text and two segmented bars. Once storage permission
 * is granted it starts a scan on the shared file browser, and the scan listener repaints the bars
 * on the main thread after each data change and again when the scan finishes. Until the scan
 * finishes, the bars show only used space and free space. Afterwards, used space is split into
 * picture, music, video, apk, doc plus zip, and other. The scanFinished flag links the listener to
 * later lazyLoad calls, so a reloaded view keeps whichever layout the last scan reached.
 */
package com.zenretec.ui.home.phonespace;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.zalbevan.shell.sdk.CloudSdkManager;
import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.melrevik.filebrowser.capacity.FileScanListener;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.DateUtil;
import com.app.core.SizeStat;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.view.ClassificationProgress;

import java.util.List;
import java.util.Map;

public class PhoneSpaceFragmentNew extends PhoneSpaceFragmentNewLayer {
    private FileBrowserManager fileBrowser;
    /**
     * Set to true only when a grant arrives while the fragment is attached, and reset in onCreate.
     * Both lazyLoad and onCreateContent check it before asking for permission again.
     */
    private boolean permissionGranted = false;
    private PhoneSpaceFragmentNew.StorageScanListener scanListener;
    /**
     * Cleared by startScan and set by the listener when the scan finishes. refreshStorageUsage
     * uses it to choose between the category breakdown and the used/free bar.
     */
    private boolean scanFinished;

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean isViewRecreate) {
        super.lazyLoad(inflater, rootView, savedInstanceState, isViewRecreate);
        // No request is made when the view is only being recreated or permission was already
        // granted, so the dialog is not shown again.
        if (!isViewRecreate && !permissionGranted) {
            PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> granted) {
                    // If the grant arrives after the fragment is detached, nothing is scanned and
                    // the flag stays false, so the next content load asks again.
                    if (isAdded()) {
                        startScan();
                        permissionGranted = true;
                    }
                }

                @Override
                public void onPermissionsDenied(List<String> denied, List<String> forever) {
                    ToastUtil.showText(R.string.regularization_storage_permission_tip);
                }
            });
        }
        // Runs whether or not permission was granted, so the totals appear before any scan has
        // produced results.
        refreshStorageUsage(scanFinished);
        if (scrollTabHolder != null) {
            scrollTabHolder.onTopVisibility(false);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            StatusBarUtils2.setTransparentStatusBar(activity, false);
        }
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, rootView, savedInstanceState);
        if (permissionGranted) {
            return;
        }
        PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> granted) {
                if (isAdded()) {
                    startScan();
                    permissionGranted = true;
                }
            }

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> forever) {
                ToastUtil.showText(R.string.regularization_storage_permission_tip);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered on the shared manager instance here and unregistered in
        // onDestroy, so callbacks never outlive the fragment.
        fileBrowser = FileBrowserManager.getInstance();
        scanListener = new StorageScanListener();
        fileBrowser.registerListener(scanListener);
        permissionGranted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileBrowser != null) {
            // The scan is stopped before the listener is removed, which stops the manager from
            // doing further work for this screen.
            fileBrowser.stopScan();
            if (scanListener != null) {
                fileBrowser.unregisterListener(scanListener);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Visibility changes are reported as page resume and pause events, keyed by this
            // class's canonical name, before the hint is passed to super.
            CloudSdkManager.onFragmentResume(ActivityTracker.getContext(), this.getClass().getCanonicalName());
        } else {
            CloudSdkManager.onFragmentPause(ActivityTracker.getContext(), this.getClass().getCanonicalName());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sync storage usage information: total capacity, used space, and free space
     */
    private void refreshStorageUsage(boolean scanFinished) {
        // getString needs an attached fragment, so a detached one returns before any text is
        // built.
        if (!isAdded()) return;
        FileBrowserUtil.StorageInfo storageInfo = FileBrowserUtil.getStorageInfo();
        // A missing result or a zero total leaves the previous text and bars unchanged.
        if (storageInfo == null || storageInfo.totalBytes == 0) return;

        // For example, a total of 128 GB with 40 GB free gives 88 GB used.
        long usedSize = storageInfo.totalBytes - storageInfo.freeBytes;

        String[] usedParts = FileSizeUtil.splitSizeParts(usedSize);
        String[] totalParts = FileSizeUtil.splitSizeParts(storageInfo.totalBytes);

        String usedText = usedParts[0] + usedParts[1];
        String totalText = totalParts[0] + totalParts[1];

        // The same used and total strings fill two formats, one per text view. Html.fromHtml
        // applies any markup that the resource strings contain.
        String diskUseStatusFormat = getString(R.string.disk_use_status_number, usedText, totalText);
        String diskUseProgressFormat = getString(R.string.disk_use_status, usedText, totalText);
        if (diskUseText != null) {
            diskUseText.setText(Html.fromHtml(diskUseProgressFormat));
        }
        if (diskUseTopText != null) {
            diskUseTopText.setText(Html.fromHtml(diskUseStatusFormat));
        }
        // Keys 0 to 6 name the bar segments in order. They must match the keys of each view's
        // colors map, because updateClassification looks up each segment's color by key.
        Map<Integer, Long> map = new ArrayMap<>();
        if (scanFinished) {
            if (classificationLayout != null) {
                classificationLayout.setVisibility(View.VISIBLE);
            }
            if (ratioAnalysisView != null) {
                ratioAnalysisView.setVisibility(View.GONE);
                ratioAnalysisView.cancelAnimations();
            }

            if (fileBrowser != null) {
                SizeStat picture = fileBrowser.getCategoryInfo(FileCategory.Picture);
                // A category the manager has not reported yet counts as zero.
                long pictureSize = picture == null ? 0 : picture.itemCount;
                SizeStat video = fileBrowser.getCategoryInfo(FileCategory.Video);
                SizeStat music = fileBrowser.getCategoryInfo(FileCategory.Music);
                long videoSize = video == null ? 0 : video.itemCount;
                long musicSize = music == null ? 0 : music.itemCount;

                SizeStat apk = fileBrowser.getCategoryInfo(FileCategory.Apk);
                long apkSize = apk == null ? 0 : apk.itemCount;

                SizeStat doc = fileBrowser.getCategoryInfo(FileCategory.Doc);
                SizeStat zip = fileBrowser.getCategoryInfo(FileCategory.Zip);
                long docZipSize = (doc == null ? 0 : doc.itemCount) + (zip == null ? 0 : zip.itemCount);

                // Other is whatever the named categories leave. For example, used 88 minus a
                // category sum of 60 gives 28.
                long otherSize = usedSize - pictureSize - musicSize - videoSize - apkSize - docZipSize;
                map.put(0, pictureSize);
                map.put(1, musicSize);
                map.put(2, videoSize);
                map.put(3, apkSize);
                map.put(4, docZipSize);
                map.put(5, otherSize);
                map.put(6, storageInfo.freeBytes);
            }
        } else {
            // Before the scan finishes, all used space sits in segment 0 and the middle segments
            // are zero, so the bar shows only used against free.
            map.put(0, usedSize);
            map.put(1, 0l);
            map.put(2, 0l);
            map.put(3, 0l);
            map.put(4, 0l);
            map.put(5, 0l);
            map.put(6, storageInfo.freeBytes);
        }

        // Both bars get the same map, so they always show the same split.
        updateClassification(diskProgress, map);
        updateClassification(moveableProgress, map);
    }

    private void startScan() {
        if (fileBrowser != null) {
            if (ratioAnalysisView != null) {
                ratioAnalysisView.setVisibility(View.VISIBLE);
                ratioAnalysisView.restartAnimation();
            }
            View layout = classificationLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            // The flag is cleared here, so any refresh during the scan keeps the plain used/free
            // bar. The animation stays visible until onScanComplete hides it again.
            scanFinished = false;
            fileBrowser.setRecentConfig(true, DateUtil.RECENT_WINDOW);
            fileBrowser.startScan();
        }
    }

    /**
     * Scan callbacks may arrive on another thread, so each one is posted to the main thread before
     * it touches views.
     */
    private class StorageScanListener extends FileScanListener {
        private void refreshData() {
            refreshStorageUsage(false);
        }

        private void onScanComplete() {
            // The flag is set before the refresh, so a later lazyLoad also shows the category
            // breakdown.
            scanFinished = true;
            refreshStorageUsage(true);
        }

        @Override
        public void onDataChange(FileCategory category) {
            ThreadUtils.executeOnMain(this::refreshData);
        }

        @Override
        public void onScanTaskFinish() {
            ThreadUtils.executeOnMain(this::onScanComplete);
        }
    }

    /**
     * Replaces the view's sizes with the map and rebuilds the segment colors in the key order of
     * sizes. It then gives each segment a fresh Rect and asks for layout and redraw. A null view
     * or an empty map leaves the bar unchanged.
     */
    private void updateClassification(ClassificationProgress view, Map<Integer, Long> map) {
        if (view == null || EmptyUtils.isMapEmpty(map)) {
            return;
        }
        view.sizes.clear();
        view.sizes.putAll(map);
        view.segments.clear();
        for (Integer type : view.sizes.keySet()) {
            view.segments.add(view.colors.get(type));
        }

        view.rects = new Rect[view.segments.size()];
        for (int i = 0; i < map.size(); i++) {
            view.rects[i] = new Rect();
        }

        view.requestLayout();
        view.invalidate();
    }


}
