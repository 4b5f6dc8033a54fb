/*
 * Displays the progress screen of a junk scan: a header whose background can be a flat color or an
 * animated transition, a line naming the path being scanned, a size figure with its unit, and five
 * category rows that each swap a progress view for an image once their task finishes. onCreateView
 * inflates the layout, caches the "scanning" prefix string and binds every view, so the host
 * should call the public update methods only after that. updateItemStates fetches the foreground
 * scan result from ScanTaskManager itself instead of taking it as an argument, so it can be called
 * again at any time to re-sync all rows.
 */
package com.zenretec.ui.dumpclean.main;

import android.annotation.TargetApi;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.JunkScanResult2;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class ScanningFragment extends BaseFragment {

    private FrameLayout headLayout;
    private TextView scanProgressText;
    private TextView sizeText;
    private TextView unitText;



    private View ramImage;
    private View ramProgress;
    private View cacheImage;
    private View cacheProgress;
    private View residualImage;
    private View residualProgress;
    private View apkImage;
    private View apkProgress;
    private View videoImage;
    private View videoProgress;

    /**
     * Prefix read from resources in onCreateView and put in front of every path shown by
     * setScanningPath.
     */
    private String scanningText;


    /**
     * Caches view references from the inflated layout; a null root leaves every field null.
     */
    private void bindViews(View v) {
        if (v == null) {
            return;
        }

        headLayout = v.findViewById(R.id.fl_head);
        scanProgressText = v.findViewById(R.id.tv_scan_progress);
        sizeText = v.findViewById(R.id.tv_size);
        unitText = v.findViewById(R.id.tv_unit);
        ramProgress = v.findViewById(R.id.junk_sort_item_ram_progress);
        ramImage = v.findViewById(R.id.junk_sort_item_ram_image);
        cacheProgress = v.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImage = v.findViewById(R.id.junk_sort_item_cache_image);
        residualProgress = v.findViewById(R.id.junk_sort_item_residual_progress);
        residualImage = v.findViewById(R.id.junk_sort_item_residual_image);
        apkProgress = v.findViewById(R.id.junk_sort_item_apk_progress);
        apkImage = v.findViewById(R.id.junk_sort_item_apk_image);
        videoProgress = v.findViewById(R.id.junk_sort_item_video_progress);
        videoImage = v.findViewById(R.id.junk_sort_item_video_image);
    }


    public static ScanningFragment newInstance() {
        return new ScanningFragment();
    }

    /**
     * setBackground needs API 16, hence the target annotation. The drawable is mutated before use
     * so starting its transition does not change other drawables that share its constant state.
     * Nothing happens before the header is bound or with a null drawable; duration is in
     * milliseconds.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startBackgroundTransition(TransitionDrawable transitionDrawable, int duration) {
        if (null != headLayout && null != transitionDrawable) {
            headLayout.setBackground(transitionDrawable.mutate());
            transitionDrawable.startTransition(duration);
        }
    }


    /**
     * Sets a flat background color, replacing any transition drawable set earlier.
     */
    public void setHeadColor(int color) {
        if (null != headLayout) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * Reads the main foreground scan result on each call; if it is not a JunkScanResult2 (null
     * included) the rows keep their current state. Each row is tied to one task id and shows its
     * progress view while that task runs and its image once it has finished, so repeated calls
     * flip rows as their tasks end.
     */
    public void updateItemStates() {
        IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        if (result instanceof JunkScanResult2) {
            JunkScanResult2 junkResult = (JunkScanResult2) result;
            if (junkResult.isTaskFinished(4)) {
                ramProgress.setVisibility(View.GONE);
                ramImage.setVisibility(View.VISIBLE);
            } else {
                ramProgress.setVisibility(View.VISIBLE);
                ramImage.setVisibility(View.GONE);
            }
            if (junkResult.isTaskFinished(3)) {
                apkProgress.setVisibility(View.GONE);
                apkImage.setVisibility(View.VISIBLE);
            } else {
                apkProgress.setVisibility(View.VISIBLE);
                apkImage.setVisibility(View.GONE);
            }
            if (junkResult.isTaskFinished(2)) {
                cacheProgress.setVisibility(View.GONE);
                cacheImage.setVisibility(View.VISIBLE);
            } else {
                cacheProgress.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
            }
            if (junkResult.isTaskFinished(6)) {
                residualProgress.setVisibility(View.GONE);
                residualImage.setVisibility(View.VISIBLE);
            } else {
                residualProgress.setVisibility(View.VISIBLE);
                residualImage.setVisibility(View.GONE);
            }
            if (junkResult.isTaskFinished(7)) {
                videoProgress.setVisibility(View.GONE);
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoProgress.setVisibility(View.VISIBLE);
                videoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects exactly two strings, the number then the unit, for example {"12.5", "MB"}; null or
     * any other length is ignored and the previous text stays.
     */
    public void setSizeAndUnit(String[] size) {
        if (null == size || size.length != 2) {
            return;
        }
        String number = size[0];
        String unit = size[1];
        sizeText.setText(number);
        unitText.setText(unit);
    }

    /**
     * Shows the cached prefix followed by the path, e.g. the prefix plus "/sdcard/DCIM"; a null or
     * empty path keeps the last line shown.
     */
    public void setScanningPath(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(scanningText);
        builder.append(text);
        scanProgressText.setText(builder.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        scanningText = getResources().getString(R.string.scanning);
        bindViews(view);
        return view;
    }
}
