/*
 * Shows groups of similar pictures from an earlier scan, lets the user select pictures, and moves
 * the selected ones to the recycle bin. onCreate finds the similar-picture scan item and loads the
 * groups from JunkSimilarPicManage. It drops groups with fewer than two pictures and pre-selects
 * the non-best pictures if the stored setting is on. selectedList is the shared selection state:
 * checkbox clicks, the auto-filter switch and deletions all change it, and updateDeleteButton
 * derives selectedSize and the button label from it. After a delete here or in the preview screen,
 * removeDeletedPics prunes the groups and lowers the scan item's count and size, and a size of
 * zero opens the clean-finished screen.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.pic.scan.SimilarPicJunkType;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.PicCleanManager;
import com.app.core.SortableEntry;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.pic.PicCleanOverActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimilarPicCleanActivity extends ImmersiveActivity implements View.OnClickListener,
        DelConfirmDialog.OnDeleteListener {
    /**
     * Request code for the full-image preview; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int REQUEST_PREVIEW = 3;
    private RecyclerViewPlus recyclerView;
    private SimilarPictureAdapter adapter;
    private CapsuleButton deleteButton;
    private LinearLayout rightLayout;
    private LinearLayout backLayout;
    private ImageView autoFilterSwitch;
    private LinearLayout bottomLayout;
    private List<SimilarPicBO> similarPicList;
    private View divider;
    private IRecycleBinPresenter<? extends SortableEntry> recycleBinPresenter;
    /**
     * Pictures currently checked, each with its selected flag set when added; it is also the list
     * handed to the recycle bin and is then cleared by removeDeletedPics.
     */
    private List<BitmapBO> selectedList = new ArrayList<>();
    // 选中的相似图片大小
    private long selectedSize = 0L;
    /**
     * Similar-picture item of the shared scan content; its file count and current size are lowered
     * as pictures go, and a size of zero or less ends this screen.
     */
    private SimilarPicJunkType scanResult;

    /**
     * Sets every non-best picture's selected flag to isAuto and, when true, appends it to
     * selectedList, while best pictures always end unselected. It only appends, so callers must
     * start from an empty list: toggleAutoFilter clears it first, and the onCreate path runs on
     * the initial empty list.
     */
    private void applyAutoSelect(boolean isAuto) {
        if (similarPicList == null) {
            return;
        }
        for (SimilarPicBO picBO : similarPicList) {
            if(picBO != null && picBO.getSamePics() != null) {
                for (BitmapBO bitmap: picBO.getSamePics()) {
                    if(bitmap != null) {
                        // 最佳照片保留，不选中
                        if(bitmap.isBest()) {
                            bitmap.selected = false;
                            continue;
                        }
                        bitmap.selected = isAuto;
                        if (isAuto) {
                            selectedList.add(bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing scan item counts as empty too, so the finish screen opens and this one closes.
     */
    private void jumpToOverIfEmpty() {
        if (scanResult == null || scanResult.getCurrentSize() <= 0) {
            startActivity(new Intent(this, PicCleanOverActivity.class));
            finish();
        }
    }

    /**
     * Takes the first SimilarPicJunkType among the scan items. If none exists, scanResult stays
     * null, so picture previews never open and removeDeletedPics returns without changing
     * anything.
     */
    private void loadScanResult() {
        TencentContent data = PicCleanManager.getInstance().getContent();
        if (data != null && data.getItems() != null) {
            for (ScanItem item : data.getItems()) {
                if (item instanceof SimilarPicJunkType) {
                    scanResult= (SimilarPicJunkType) item;
                    return;
                }
            }
        }
    }

    /**
     * Needs adapter and deleteButton to exist already, since it fills the adapter and updates the
     * button.
     */
    private void loadSimilarPics() {
        similarPicList = JunkSimilarPicManage.getInstance().getSimilarPicList();
        if (similarPicList == null) {
            return;
        }
        Iterator<SimilarPicBO> iterator = similarPicList.iterator();
        while (iterator.hasNext()) {
            SimilarPicBO item = iterator.next();
            // A group of one picture or none has nothing to compare, so it is dropped before
            // display; for example, a group of 1 is removed and a group of 2 stays.
            if(item == null || item.getSamePicsSize() <= 1) {
                iterator.remove();
            }
        }
        // 是否应用最佳照片设置
        applyAutoSelect(BestPicSetting.isAutoSelect());
        adapter.setData(similarPicList);
        updateDeleteButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview screen reports a single deleted file by path. It is looked up in the scan
        // item and removed as one picture of its own size.
        if (REQUEST_PREVIEW == requestCode && data != null && scanResult != null) {
            boolean isDeleted = data.getBooleanExtra("isDelete", false);
            if (isDeleted) {
                String path = data.getStringExtra("deleted_file_path");
                FileInfo fileInfo = scanResult.findByPath(path);
                if (fileInfo != null) {
                    // The one-element list lets removeDeletedPics strip this file from every
                    // group; that method clears the list when it finishes.
                    List deleteCandidates = new ArrayList<>(1);
                    deleteCandidates.add(fileInfo);
                    selectedList.removeAll(deleteCandidates);
                    removeDeletedPics(1, fileInfo.size, deleteCandidates);
                    jumpToOverIfEmpty();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithChange();
    }

    /**
     * Both the back key and the back layout end here, always returning RESULT_OK with flag_change
     * set to true.
     */
    private void finishWithChange() {
        Intent intent = new Intent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Binds views and click listeners; the data-change callback hides the bottom bar, divider and
     * right-hand controls while the list is empty.
     */
    private void initViews() {
        recyclerView = (RecyclerViewPlus) findViewById(R.id.recyclerview);
        deleteButton = (CapsuleButton) findViewById(R.id.btn_bottom_delete);
        backLayout = (LinearLayout) findViewById(R.id.ll_backlayout);
        autoFilterSwitch = (ImageView) findViewById(R.id.iv_auto_filter_switch);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        divider = findViewById(R.id.divider);

        View emptyView = findViewById(R.id.v_empty);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_pic);
        emptyText.setText(ActivityTracker.getContext().getString(R.string.similar_pic_empty));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {
            @Override
            public void onDataChange(boolean isEmpty) {
                if (isEmpty) {
                    bottomLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The switch shows the stored setting, and toggleAutoFilter flips from this drawn state.
        autoFilterSwitch.setSelected(BestPicSetting.isAutoSelect());
        autoFilterSwitch.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpic);
        recycleBinPresenter = RecycleBinPresenterFactory.getPresenter(0);
        initViews();
        loadScanResult();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimilarPictureAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Runs last because it fills the adapter and updates deleteButton, both of which are set
        // up above.
        loadSimilarPics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The adapter tags each checkbox and photo with its BitmapBO under R.id.click_item.
            // The new state is the opposite of the checkbox's drawn state, and the flag, the list
            // and the button all follow it.
            case R.id.cb_status: {
                Object itemInfo = v.getTag(R.id.click_item);
                if (itemInfo instanceof BitmapBO) {
                    BitmapBO bitmap = (BitmapBO) itemInfo;
                    boolean toSelect = !v.isSelected();
                    bitmap.selected = toSelect;
                    adapter.notifyDataSetChanged();
                    if (toSelect) {
                        selectedList.add(bitmap);
                    } else {
                        selectedList.remove(bitmap);
                    }
                    updateDeleteButton();
                }
                break;
            }

            case R.id.iv_pic: {
                Object target = v.getTag(R.id.click_item);
                if (target instanceof BitmapBO && scanResult != null) {
                    BitmapBO bitmap = (BitmapBO) target;
                    Intent intent = new Intent(SimilarPicCleanActivity.this, FileBigImageActivity.class);
                    intent.putExtra("key_file_type", scanResult.getType());
                    // collectItems gives the picture's index for the viewer, or -1 when it is not
                    // found; in that case no position extra is sent.
                    int pos = scanResult.collectItems(bitmap.path, new ArrayList<>());
                    if(pos != -1) {
                        intent.putExtra("position", pos);
                    }
                    intent.putExtra("key_from", FileBigImageActivity.FROM_FILE_CATEGORY);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
                break;
            }

            case R.id.iv_auto_filter_switch:
                toggleAutoFilter();
                break;

            case R.id.btn_bottom_delete:
                showDeleteConfirm();
                break;

            case R.id.ll_backlayout:
                finishWithChange();
                break;

            default:
                break;
        }
    }

    /**
     * Removes deletedItems from every group, then drops groups left empty or without a picture
     * list, and groups left with one picture. Each one-picture group adds 1 to deletedCount and
     * its getSimilarPicSize to deletedSize before both totals are subtracted from scanResult.
     * Example: a group of 3 with 2 deleted keeps 1, so the whole group leaves the screen and
     * counts as a third deletion. deletedItems is cleared at the end, which empties selectedList
     * when that list is the one passed in.
     */
    private void removeDeletedPics(int deletedCount, long deletedSize, List<BitmapBO> deletedItems) {
        if (similarPicList == null || adapter == null || scanResult == null || selectedList == null) {
            return;
        }

        List<SimilarPicBO> deletedList = new ArrayList<>();
        List<SimilarPicBO> singleList = new ArrayList<>();
        for (SimilarPicBO similarPicBO : similarPicList) {
            if (similarPicBO != null) {
                List<BitmapBO> pics = similarPicBO.getSamePics();
                if (pics != null) {
                    pics.removeAll(deletedItems);
                    if (pics.size() == 0) {
                        deletedList.add(similarPicBO);
                    } else if (pics.size() == 1) {
                        // 只剩一张的，也做删除
                        singleList.add(similarPicBO);
                        // its picture leaves the screen with the group, so it leaves the selection too
                        selectedList.removeAll(pics);

                        // 只剩一张的也计入删除数量和大小
                        deletedCount += 1;
                        deletedSize += similarPicBO.getSimilarPicSize();
                    }
                } else {
                    deletedList.add(similarPicBO);
                }
            }
        }

        // The file count is changed directly on the field, while the size goes through its setter.
        scanResult.fileCount -= deletedCount;
        scanResult.setCurrentSize(scanResult.getCurrentSize() - deletedSize);

        List<SimilarPicBO>  similarPics = scanResult.getSimilarPics();
        if(similarPics != null) {
            // Groups reduced to one picture are taken out of the scan result's list here, and
            // together with emptied groups they are removed from similarPicList below.
            similarPics.removeAll(deletedList);
            similarPics.removeAll(singleList);
        }

        similarPicList.removeAll(deletedList);
        similarPicList.removeAll(singleList);
        adapter.notifyDataSetChanged();
        deletedItems.clear();
        // Recomputes selectedSize and the button label from whatever is still selected.
        updateDeleteButton();
    }

    @Override
    public void onDelete() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)
                || recycleBinPresenter == null
                || similarPicList == null) {
            return;
        }

        // Must run before removeDeletedPics, which clears selectedList.
        recycleBinPresenter.doRecyclingFile(selectedList, null);

        ToastUtil.show(getString(R.string.deleted));
        // selectedSize was last computed by updateDeleteButton from this same selection, so it is
        // the byte total being removed; for example, 1.5 MB plus 2.5 MB gives 4 MB.
        long removedBytes = selectedSize;
        removeDeletedPics(selectedList.size(), removedBytes, selectedList);

        // 删除完以后，如果列表里头没有图片了，就直接跳去清理完成界面。
        jumpToOverIfEmpty();

        // Still runs after jumpToOverIfEmpty, because calling finish() does not return from this
        // method.
        CleanConfig.recordCleanPicFinishTime();
    }

    /**
     * Shows the confirm dialog with the number of selected pictures; confirming calls onDelete. A
     * click statistic is sent each time the dialog opens.
     */
    private void showDeleteConfirm() {
        DelConfirmDialog dialog = new DelConfirmDialog(SimilarPicCleanActivity.this);
        int num = selectedList.size();
        dialog.setContent(Html.fromHtml(ActivityTracker.getContext().getString(R.string.delete_alert_2, String.valueOf(num))));
        dialog.setOnDeleteListener(this);
        dialog.show();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("similarpic")
                .setPageName("list")
                .setPosition("delete").build());
    }

    /**
     * Clears the selection first because applyAutoSelect only appends. It then flips, stores and
     * re-reads the setting, so turning it off leaves nothing selected.
     */
    private void toggleAutoFilter() {
        selectedList.clear();
        boolean isAuto =  !autoFilterSwitch.isSelected();
        BestPicSetting.setAutoSelect(isAuto);
        autoFilterSwitch.setSelected(isAuto);
        // 是否应用最佳照片设置
        applyAutoSelect(BestPicSetting.isAutoSelect());
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    /**
     * Recomputes selectedSize from scratch on every call by summing item sizes and skipping nulls.
     * For example, pictures of 1 MB and 3 MB give 4 MB and a count of 2 in the label. With nothing
     * selected, the button is disabled.
     */
    private void updateDeleteButton() {
        selectedSize = 0L;
        if (selectedList.isEmpty()) {
            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            for (BitmapBO item : selectedList) {
                if(item != null) {
                    selectedSize += item.size;
                }
            }
            deleteButton.setText(getString(R.string.bottom_delete_str,
                    FileSizeUtil.formatSize(selectedSize), selectedList.size()));
        }
    }

}
