/*
 * Shows the images of one picture folder, picked by the "index" extra, in a grid and lets the user
 * select and delete them. The folder name and image list are read from the FileBrowserManager
 * singleton, and the adapter shares the selectedItems map with this activity, keyed by grid
 * position, so both see the same selection. In normal mode a tap opens the image in
 * FileBigImageActivity; edit mode is entered from the top delete icon or a long press, and the
 * bottom button confirms and sends the selected files to the recycle bin. After any deletion the
 * result intent carries isDelete and dirName so the caller can refresh.
 */
package com.zenretec.ui.filebrowser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.app.core.DownloadInfo;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.filebrowser.adapter.ImageGridAdapter;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileImageActivity extends ImmersiveActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView topDeleteIcon;
    private CheckBox selectAllCheckBox;
    private View bottomDeleteBar;
    private TextView bottomDeleteButton;
    private GridView imageGridView;
    private View noDataView;
    /**
     * Keys are adapter positions, so entries are only valid for the current list; setEditMode
     * clears the map on every mode change, including after a deletion shifts positions.
     */
    private Map<Integer, DownloadInfo> selectedItems;
    private String directoryName;
    /**
     * Passed on to the preview screen so it can resolve the same folder.
     */
    private int folderIndex;
    private ImageGridAdapter imageAdapter;
    private static final int REQUEST_CODE_IMAGE = 1;
    private ArrayList<DownloadInfo> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_image_activity_layout);
        // Order matters: initViews sets directoryName, which loadImages uses to look up the group,
        // and loadImages creates the adapter that the listeners bound afterwards rely on.
        initViews();
        loadImages();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title tap first leaves edit mode; only a tap outside edit mode closes the
                // screen.
                if (imageAdapter != null && imageAdapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    finish();
                }
            }
        });
        topDeleteIcon = (ImageView) findViewById(R.id.iv_top_delete);
        topDeleteIcon.setVisibility(View.VISIBLE);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        imageGridView = (GridView) findViewById(R.id.gv_image);
        noDataView = findViewById(R.id.no_data);
        TextView file = (TextView) noDataView.findViewById(R.id.tv_no_data);
        file.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_image, 0,
            0);
        file.setText("没有任何图片");
        // An index outside the folder list keeps the default title, e.g. index 5 with 3 folders,
        // and that default name is then used for the group lookup.
        folderIndex = getIntent().getIntExtra("index", 0);
        ArrayList<String> pictureFolders = FileBrowserManager.getInstance()
            .getPictureFolders();
        directoryName = "图片";
        if (pictureFolders != null) {
            if (folderIndex < pictureFolders.size()) {
                directoryName = pictureFolders.get(folderIndex);
            }
        }
        titleBar.setTitle(directoryName);
        TextView fileTypeText = (TextView) findViewById(R.id.tv_file_type);
        fileTypeText.setText(directoryName);
    }

    private void loadImages() {
        FileBrowserManager browserManager = FileBrowserManager.getInstance();
        // Sets the manager's stop-scan flag before the groups are read.
        browserManager.setStopScanPic(true);
        Map<String, ArrayList<DownloadInfo>> picutreGroups = browserManager
            .getPictureGroups();
        // If the map is empty or has no entry for this folder, imageList stays null, the adapter
        // gets null and the grid shows noDataView.
        if (!EmptyUtils.isMapEmpty(picutreGroups)) {
            imageList = picutreGroups.get(directoryName);
        }
        selectedItems = new HashMap<>();
        imageAdapter = new ImageGridAdapter(this, imageList, selectedItems);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setEmptyView(noDataView);
        if (imageList != null && imageList.size() > 0) {
            imageAdapter.notifyDataSetChanged();
        } else {
            // With no images this hides the top delete icon and the edit controls.
            setEditMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:// 图片返回数据
                // The preview reports deletions through the isDelete extra; the result is then
                // forwarded and the grid redrawn from imageList.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    setResult();
                    BaseAdapter adapter = imageAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // imageAdapter is always set here because loadImages runs in onCreate.
        if (imageAdapter.isEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setEditMode(boolean isEdit) {
        // Selection is dropped on every mode switch so no stale checks carry into the new mode.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (imageAdapter != null) {
            imageAdapter.setEditMode(isEdit,
                imageGridView.getLastVisiblePosition(), imageGridView.getCount());
        }
        if (isEdit) {
            topDeleteIcon.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            // The delete button stays disabled until refreshSelectionUi sees at least one selected
            // item.
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("删除" + directoryName);
        } else {
            // Outside edit mode the delete icon is shown only when the folder still has images.
            if (imageList != null) {
                topDeleteIcon
                    .setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
            } else {
                topDeleteIcon.setVisibility(View.GONE);
            }
            selectAllCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("全选");
            bottomDeleteBar.setVisibility(View.GONE);
            titleBar.setTitle(directoryName);
        }
    }

    private void bindListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteIcon.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                DownloadInfo item = imageAdapter.getItem(position);
                if (imageAdapter.isEditMode()) {
                    CheckBox checkbox = (CheckBox) view
                        .findViewById(R.id.cb_checked);
                    // The item's checkbox view and the shared map are toggled together so the
                    // visible state matches the selection.
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        selectedItems.remove(position);
                    } else {
                        checkbox.setChecked(true);
                        selectedItems.put(position, item);
                    }
                    // Select-all is ticked only when every position is selected, e.g. 4 of 4
                    // images, and unticked as soon as one is removed.
                    selectAllCheckBox.setChecked(
                        selectedItems.size() == imageList.size());
                    refreshSelectionUi();
                } else {// 普通模式，跳转到图片预览界面
                    Intent intent = new Intent(FileImageActivity.this,
                        FileBigImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("index", folderIndex);
                    intent.putExtra("key_from", 3);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE);
                }

            }
        });
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                View view, int position, long id) {
                // A long press does nothing extra once edit mode is on.
                if (imageAdapter.isEditMode()) {
                    return false;
                }
                if (imageList != null && imageList.size() > 0) {
                    // Unlike setEditMode(true), this path does not clear the selection first; it
                    // preselects the pressed image and switches the controls by hand so the title
                    // shows the count instead of the plain delete title.
                    selectedItems.put(position, imageList.get(position));
                    selectAllCheckBox
                        .setChecked(selectedItems.size() == imageList.size());
                }
                topDeleteIcon.setVisibility(View.GONE);
                selectAllCheckBox.setVisibility(View.VISIBLE);
                bottomDeleteBar.setVisibility(View.VISIBLE);
                refreshSelectionUi();
                imageAdapter.setEditMode(true,
                    imageGridView.getLastVisiblePosition(),
                    imageGridView.getCount());
                return true;
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_file_management:
                finish();
                break;
            case R.id.iv_top_delete:
                setEditMode(true);
                break;
            case R.id.cb_top_select_all:
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state; checking it fills every position from 0 to size-1.
                if (selectAllCheckBox.isChecked()) {
                    int size = imageList.size();
                    for (int i = 0; i < size; i++) {
                        if (!selectedItems.containsKey(i)) {
                            selectedItems.put(i, imageList.get(i));
                        }
                    }
                } else {
                    selectedItems.clear();
                }
                // Re-enters edit mode on the adapter and notifies it so every visible cell redraws
                // with the new checks.
                imageAdapter.setEditMode(true,
                    imageGridView.getLastVisiblePosition(),
                    imageGridView.getCount());
                imageAdapter.notifyDataSetChanged();
                refreshSelectionUi();
                break;
            case R.id.btn_bottom_delete:
                showDeleteConfirm(selectedItems.size());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新删除按钮的选择数量统计
     */
    private void refreshSelectionUi() {
        // The title shows the count, e.g. 3 selected gives the "已选中" text with 3, and falls back
        // to the delete title when none are selected.
        bottomDeleteButton.setEnabled(selectedItems.size() != 0);
        selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? "取消" : "全选");
        if (selectedItems.size() == 0) {
            titleBar.setTitle("删除" + directoryName);
        } else {
            titleBar.setTitle("已选中" + selectedItems.size() + "项");
        }
    }

    /**
     * 弹出删除提醒
     *
     * @param size 删除条目的个数
     */
    private void showDeleteConfirm(final int size) {
        // No dialog is shown with an empty selection.
        if (EmptyUtils.isMapEmpty(selectedItems)) {
            return;
        }
        DelConfirmDialog dialog = new DelConfirmDialog(this);
        int count = selectedItems.size();
        CharSequence text = Html
            .fromHtml(ActivityTracker.getContext().getString(R.string.delete_alert_2, count + ""));
        dialog.setContent(text);
        dialog.setOnDeleteListener(new DelConfirmDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                deleteSelectedFiles();
            }
        });
        dialog.show();
        // The statistic event is sent when the dialog opens, not when deletion is confirmed.
        StatisticSpec.sendNewEvent("click", "spaceTab", "main", "picClean");
    }

    private void deleteSelectedFiles() {
        if (EmptyUtils.isMapEmpty(selectedItems)) {
            return;
        }

        // The selection is copied out because setEditMode at the end clears the shared map.
        List<DownloadInfo> fileInfos = new ArrayList<>(selectedItems.values());
        List<FileInfo> list = new ArrayList<>(fileInfos.size());
        List<String> pathList = new ArrayList<>(fileInfos.size());

        for (DownloadInfo itemInfo : fileInfos) {
            if (itemInfo == null) continue;

            FileInfo fileInfo = new FileInfo();
            // Each entry's versionName is used as the file path for the recycle bin.
            fileInfo.path = itemInfo.versionName;
            list.add(fileInfo);
            // Entries flagged deleted also add their uri path, so they can be matched in the list
            // by either value.
            if (itemInfo.deleted) {
                Uri uri = itemInfo.uri;
                if (uri != null) {
                    pathList.add(uri.getPath());
                }
            }
            pathList.add(itemInfo.versionName);
        }
        // 移入回收站
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(list, null);

        // If nothing was collected or the list is empty, the list is left as is, but edit mode is
        // still exited below.
        if (EmptyUtils.isCollectionEmpty(pathList) || EmptyUtils.isCollectionEmpty(imageList)) {

        } else {
            setResult();
            Iterator<DownloadInfo> iterator = imageList.iterator();
            for (; iterator.hasNext(); ) {
                DownloadInfo imageInfo = iterator.next();
                if (imageInfo == null) continue;

                // Entries flagged deleted are matched by uri path, and are dropped outright when
                // the uri or its path is missing; other entries are matched by versionName and
                // skipped when it is empty.
                if (imageInfo.deleted) {
                    if (imageInfo.uri == null || TextUtils.isEmpty(imageInfo.uri.getPath())) {
                        iterator.remove();
                        continue;
                    }

                    if (pathList.contains(imageInfo.uri.getPath())) {
                        iterator.remove();
                    }
                } else {
                    if (TextUtils.isEmpty(imageInfo.versionName)) continue;
                    if (pathList.contains(imageInfo.versionName)) {
                        iterator.remove();
                    }
                }
            }

        }
        // Clears the now-invalid position keys, restores the folder title and hides the delete
        // icon if the list became empty.
        setEditMode(false);
    }

    private void setResult() {
        // Reuses the launching intent and returns it with RESULT_CANCELED, so a caller has to read
        // the isDelete extra rather than the result code.
        Intent intent = getIntent();
        intent.putExtra("isDelete", true);
        intent.putExtra("dirName", directoryName);
        setResult(RESULT_CANCELED, intent);
    }

}
