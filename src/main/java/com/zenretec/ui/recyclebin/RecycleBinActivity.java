/*
 * Shows the picture recycle bin and lets the user restore or permanently delete selected files.
 * The page fragment reports selection changes through onCheckChanged and reports empty data
 * through onPageDataEmpty. The activity keeps the selected files in selectedFiles and shows their
 * count and total size on the restore and delete buttons. Restore runs at once. Delete first asks
 * for confirmation in a dialog. Each call goes to the default recycle-bin presenter, then the
 * first visible page is told which paths were removed, and the selection is cleared. A first-run
 * tips dialog is shown once, based on a flag in CleanConfig.
 */
package com.zenretec.ui.recyclebin;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.app.core.SortableEntry;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.recyclebin.fragment.PicRecycleBinFragment;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecycleBinActivity extends ImmersiveActivity implements View.OnClickListener, OnRecycleBinListener {

    private ImageView checkAllImage;
    private TextView checkAllText;
    private FrameLayout container;
    private TextView resetButton;
    private TextView deleteButton;
    private LinearLayout bottomLayout;

    private PicRecycleBinFragment picFragment;

    //回收站提示弹窗
    private RecycleBinTipsDialog tipsDialog;

    //当前页面选中的item
    private List<File> selectedFiles = new LinkedList<>();
    /**
     * Pages that accept check-all and removal notices. addPicFragment adds the picture page. The
     * loops below act only on the first entry whose pageVisible() is true.
     */
    private List<OnRecycleBinFrameListener> frameListeners = new ArrayList<>();

    /**
     * Hides the check-all control and the bottom buttons while the page has no data, so nothing
     * can be selected or acted on.
     */
    @Override
    public void onPageDataEmpty(boolean empty) {//二级页面数据是否为空
        if (checkAllImage != null) {
            checkAllImage.setVisibility(empty ? View.GONE : View.VISIBLE);//有数据则显示该控件
        }

        if (checkAllText != null) {
            checkAllText.setVisibility(empty ? View.GONE : View.VISIBLE);//有数据则显示该控件
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);//有数据则显示该控件
        }
    }

    /**
     * Implemented by recycle-bin pages. The activity asks pageVisible() to pick a target, sends
     * onCheckAll when check-all is tapped, and sends onRemovedData with isRecover true after a
     * restore or false after a delete.
     */
    public interface OnRecycleBinFrameListener {

        IRecycleBinPresenter<? extends SortableEntry> getItemRecycleBinPresenter();

        void onRemovedData(List<String> paths, boolean isRecover);

        void onCheckAll(boolean tobeChecked);

        boolean pageVisible();
    }

    private void addPicFragment() {
        // On recreation the fragment manager restores the page it already holds; adding another
        // would stack a duplicate in the container.
        picFragment = (PicRecycleBinFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (picFragment == null) {
            picFragment = PicRecycleBinFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, picFragment).commit();
        }
        // Set on the found or new fragment alike, so selection callbacks reach this activity
        // instance after recreation too.
        picFragment.setListener(this);
        frameListeners.add(picFragment);
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        checkAllImage = findViewById(R.id.img_check_all);
        checkAllText = findViewById(R.id.tv_check_all);
        container = findViewById(R.id.fl_container);
        deleteButton = findViewById(R.id.tv_delete);
        resetButton = findViewById(R.id.tv_reset);
        bottomLayout = findViewById(R.id.ll_but_layout);
        checkAllImage.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * The count includes every entry in the list, but the size adds only non-null files. Example:
     * two files of 1000 and 2000 bytes give "恢复2张" and a delete label with 3000 bytes formatted by
     * FileSizeUtil. An empty selection resets both labels.
     */
    private void updateButtonLabels() {
        if (selectedFiles == null || resetButton == null || deleteButton == null) {
            return;
        }

        int size = selectedFiles.size();
        long totalSize = 0;
        for (File selectedFile : selectedFiles) {
            if (selectedFile == null) {
                continue;
            }
            totalSize += selectedFile.length();
        }
        if (size > 0) {
            resetButton.setText("恢复" + size + "张");
            deleteButton.setText("删除" + FileSizeUtil.formatSize(totalSize));
        } else {
            resetButton.setText("恢复");
            deleteButton.setText("删除");
        }
    }

    /**
     * Keeps selectedFiles in line with what a page reports, matching files by path. Example: with
     * a and b selected, selecting [b, c] adds only c, and deselecting [a] leaves b and c.
     */
    @Override
    public void onCheckChanged(List<File> changedInfos, boolean selected) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (EmptyUtils.isCollectionEmpty(changedInfos) || EmptyUtils.isCollectionNull(selectedFiles)) {
            return;
        }
        // Paths that are already selected are removed from changedInfos itself, so the caller must
        // pass a modifiable list. Null entries are not removed here and are added with the rest.
        if (selected) {
            loop:
            for (Iterator<File> changedIterator = changedInfos.iterator(); changedIterator.hasNext();) {
                File noUseInfo = changedIterator.next();
                if (noUseInfo == null) {
                    continue loop;
                }
                String changedPath = noUseInfo.getPath();
                for (File selectedInfo : selectedFiles) {
                    if (selectedInfo != null && TextUtils.equals(selectedInfo.getPath(), changedPath)){
                        changedIterator.remove();
                        continue loop;
                    }
                }
            }
            selectedFiles.addAll(changedInfos);
        } else {
            // Each changed path removes at most one matching entry from the selection, namely the
            // first one found.
            loop:
            for (File noUseInfo : changedInfos) {
                String changedPath = noUseInfo.getPath();
                for (Iterator<File> selectedIterator = selectedFiles.iterator(); selectedIterator.hasNext();) {
                    File selectedInfo = selectedIterator.next();
                    if (selectedInfo != null && TextUtils.equals(changedPath, selectedInfo.getPath())) {
                        selectedIterator.remove();
                        continue loop;
                    }
                }
            }
        }

        updateButtonLabels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
            return;
        } else if (id == R.id.img_check_all || id == R.id.tv_check_all) {
            // The icon's selected state is the only record of check-all. The first visible page
            // gets the opposite state, and then the icon is flipped to match.
            boolean isSelectedAll = checkAllImage.isSelected();

            for (OnRecycleBinFrameListener l : frameListeners) {
                if (l.pageVisible()) {
                    l.onCheckAll(!isSelectedAll);
                    break;
                }
            }

            checkAllImage.setSelected(!isSelectedAll);
        } else if (id == R.id.tv_delete) {
            confirmDelete();
        } else if (id == R.id.tv_reset) {
            recoverSelected();
        }
    }

    /**
     * An empty selection only shows a warning. Otherwise the presenter restores the files, and the
     * first visible page receives their paths with isRecover true.
     */
    private void recoverSelected() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtil.showWarning(getString(R.string.please_select_pic));
            return;
        }
        RecycleBinPresenterFactory.getDefaultPresenter().doRecoverFile(selectedFiles,null);
        if (frameListeners == null) {
            return;
        }

        ToastUtil.showSuccess(getString(R.string.recovered));

        // Selection is cleared only when a visible page is found, so the buttons keep their labels
        // if no page is visible. The loop stops after the first such page.
        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (listener == null || !listener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }
            List<String> paths = new ArrayList<>(selectedFiles.size());
            for (File path : selectedFiles) {
                if (path == null) {
                    continue;
                }
                paths.add(path.getPath());
            }
            selectedFiles.clear();
            updateButtonLabels();
            listener.onRemovedData(paths, true);
            break;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("recyclepic")
                .setPageName("list")
                .setPosition("recovery")
                .build());
    }

    /**
     * The statistic is sent when the dialog opens, before the user confirms or cancels.
     */
    private void confirmDelete() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtil.showWarning(getString(R.string.please_select_pic));
            return;
        }
        DelConfirmDialog dialog = new DelConfirmDialog(this);
        dialog.setContent(Html.fromHtml(getString(R.string.delete_alert)));
        // Deletion runs only from the dialog's delete callback and uses selectedFiles as they are
        // at that moment.
        dialog.setOnDeleteListener(() -> onDelete());
        dialog.show();

        //点击的统计
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("recyclepic")
                .setPageName("list")
                .setPosition("delete")
                .build());
    }

    /**
     * The CleanConfig flag is set right after the first show, so later visits, including ones
     * after the app restarts, skip the dialog.
     */
    private void showTipsIfNeeded() {
        if (CleanConfig.isRecycleDialogShow()) {
            return;
        }
        if (tipsDialog == null) {
            tipsDialog = new RecycleBinTipsDialog(this);
            tipsDialog.show();
            CleanConfig.setRecycleDialogShow(); //展示dialog 后记录，防止dialog 重复弹出
        }
    }

    /**
     * Same flow as recoverSelected, but it uses doDeleteFile and notifies the page with isRecover
     * false.
     */
    private void onDelete() {
        RecycleBinPresenterFactory.getDefaultPresenter().doDeleteFile(selectedFiles,null);
        if (frameListeners == null) {
            return;
        }

        ToastUtil.showWarning(getString(R.string.deleted));

        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (listener == null || !listener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }

            List<String> paths = new ArrayList<>(selectedFiles.size());
            for (File path : selectedFiles) {
                if (path == null) { continue; }
                paths.add(path.getPath());
            }

            selectedFiles.clear();
            updateButtonLabels();
            listener.onRemovedData(paths, false);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The views must be bound before addPicFragment, because the fragment's callbacks use the
     * check-all and button views. The tips check comes last, over the finished layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        initViews();
        addPicFragment();
        showTipsIfNeeded();
    }
}
