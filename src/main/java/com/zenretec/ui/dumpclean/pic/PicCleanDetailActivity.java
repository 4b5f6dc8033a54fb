/*
 * Shows the files of one picture category taken from the shared PicCleanManager scan content, lets
 * the user check files, and sends the checked ones to the recycle bin after a confirmation dialog.
 * The category is chosen by a display name passed in EXTRA_SCAN_NAME, which also sets the title,
 * the empty-state text and the statistics type. The order in onCreate matters: loadScanResult must
 * fill picScanItem before initRecyclerView hands it to the adapter, and the title and bottom bars
 * must be bound before refreshCleanButton writes to them. Adapter check changes, the select-all
 * toggle, deletions here and deletions reported back from the image viewer all end in
 * refreshCleanButton, and removals also call finishIfEmpty.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.PicCleanManager;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanDetailAdapter;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.CleanConfig;

import java.util.List;

/**
 * 展示在图片清理后面 点击进入的图片详情页
 */
public class PicCleanDetailActivity extends ImmersiveActivity implements DelConfirmDialog.OnDeleteListener {
    /**
     * Statistics label derived in onCreate from the category name; it stays null for any name
     * other than the three known ones.
     */
    private String statisticsType;
    private TextView selectAllText;
    private ImageView selectAllButton;
    private CapsuleButton cleanButton;
    private View divider;
    private FrameLayout bottomLayout;
    /**
     * onActivityResult acts on this request code only when the returned intent is non-null and
     * carries isDelete true and a non-empty deleted_file_path.
     */
    public static final int REQUEST_CODE_DELETE = 2;// 进入查看原图的请求码
    public static final String EXTRA_SCAN_NAME = "pic_scan_name";// 传递扫描结果展示在扫描结果中的名字

    private String scanName; // 扫描结果的展示名称 ，点击进入此结果时候 使用此名称取出对应的数据
    /**
     * Category whose files are listed; null when no PicJunkFileType in the manager's content has a
     * name equal to scanName.
     */
    private PicJunkFileType picScanItem;

    private PicCleanDetailAdapter adapter;

    /**
     * Replaces the empty-state text for the three categories named by pic_wx, pic_screen_shot and
     * fuzzy_images by comparing scanName with those strings; any other name keeps the layout's
     * default text.
     */
    private void setupEmptyView(View emptyView) {
        if (TextUtils.isEmpty(scanName)) {
            return;
        }
        if (emptyView != null) {
            if (scanName.equals(ActivityTracker.getContext().getString(R.string.pic_wx))) {
                TextView textView = emptyView.findViewById(R.id.tv_empty_pic);
                textView.setText(ActivityTracker.getContext().getString(R.string.wx_pic_empty));
            } else if (scanName.equals(ActivityTracker.getContext().getString(R.string.pic_screen_shot))) {
                TextView textView = emptyView.findViewById(R.id.tv_empty_pic);
                textView.setText(ActivityTracker.getContext().getString(R.string.screen_shot_pic_empty));
            } else if (scanName.equals(getString(R.string.fuzzy_images))) {
                TextView textView = emptyView.findViewById(R.id.tv_empty_pic);
                textView.setText(ActivityTracker.getContext().getString(R.string.fuzzy_images_empty));
            }
        }
    }

    /**
     * 如果当前扫描结果的可展示信息为空 就返回到 加载动画进行完 之后的页面
     */
    private void finishIfEmpty() {
        // A null category counts as empty too, so a missing or unmatched name also leads to the
        // over screen. This activity is finished right after starting it, so going back does not
        // return to an empty list.
        if (picScanItem == null || picScanItem.getCurrentSize() <= 0) {
            Intent intent = new Intent(this, PicCleanOverActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 通过intent 取到是哪个分类的点击 展示出来的数据 然后从管理类中 找到对应的数据存入
     */
    private void loadScanResult() {
        if (getIntent() == null) {
            return;
        }
        // The title is set from the raw extra before the content lookup, so it shows even when no
        // matching category is found.
        scanName = getIntent().getStringExtra(EXTRA_SCAN_NAME);
        if (TextUtils.isEmpty(scanName)) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(scanName);
        TencentContent tencentContent = PicCleanManager.getInstance().getContent();
        if (tencentContent == null || tencentContent.getItems() == null) {
            return;
        }
        // Only PicJunkFileType items are considered and the first one with a matching file name
        // wins; later items with the same name are ignored.
        for (ScanItem scanItem : tencentContent.getItems()) {
            if (!(scanItem instanceof PicJunkFileType)) {
                continue;
            }

            if (scanName.equals(scanItem.getFileName())) {
                picScanItem = (PicJunkFileType) scanItem;
                break;
            }
        }
    }

    private void initBottomBar() {
        cleanButton = findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(this::onCleanClick);
        divider = findViewById(R.id.divider);
        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);
    }

    private void initRecyclerView() {
        RecyclerViewPlus recyclerView = (RecyclerViewPlus) findViewById(R.id.rv_list);
        View parent = super.findViewById(R.id.v_empty);
        setupEmptyView(parent);
        // The empty view gets its message before it is attached, so the right text is already in
        // place when the list reports empty.
        recyclerView.setEmptyView(parent);
        // Empty and non-empty changes hide or show the bottom bar and the select-all controls
        // through updateEmptyState.
        recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {
            @Override
            public void onDataChange(boolean isEmpty) {
                updateEmptyState(isEmpty);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(PicCleanDetailActivity.this);
        recyclerView.setLayoutManager(manager);
        adapter = new PicCleanDetailAdapter(this, picScanItem);
        recyclerView.setAdapter(adapter);
        // Every checkbox change in a row goes through onDataChanged to recompute the button label.
        adapter.setOnItemCheckChangeListener(new PicCleanDetailAdapter.OnItemCheckChangeListener() {
            @Override
            public void onChange() {
                onDataChanged();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initTitleBar() {
        View root = findViewById(R.id.ll_title);
        root.setBackgroundResource(R.color.white);

        ImageView backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener(this::onBackClick);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_text1));

        selectAllText = (TextView) findViewById(R.id.tv_right);
        selectAllText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_text1));
        selectAllText.setText("全选");
        selectAllText.setVisibility(View.VISIBLE);

        selectAllButton = (ImageView) findViewById(R.id.iv_top_right);
        selectAllButton.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllButton.setSelected(false);
        // Toggles between selecting all and none, using the button's own selected state to decide.
        // refreshCleanButton may then reset that state from the adapter's counts.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllButton == null || adapter == null) {
                    return;
                }
                if (selectAllButton.isSelected()) {
                    selectAllButton.setSelected(false);
                    adapter.selectAll(false);
                } else {
                    selectAllButton.setSelected(true);
                    adapter.selectAll(true);
                }
                refreshCleanButton();
            }
        });
    }

    /**
     * Opens the confirmation only when something is checked. The message is rendered from HTML
     * with the checked count, and confirming calls onDelete because this activity is the dialog's
     * listener.
     */
    private void onCleanClick(View v) {
        if (adapter == null) {
            return;
        }
        if (adapter.getCheckedCount() > 0) {
            DelConfirmDialog dialog = new DelConfirmDialog(this);
            int countChecked = adapter.getCheckedCount();
            dialog.setContent(Html.fromHtml(ActivityTracker.getContext().getString(R.string.delete_alert_2, String.valueOf(countChecked))));
            dialog.setOnDeleteListener(this);
            dialog.show();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Driven by RecyclerViewPlus data changes; with an empty list there is nothing to select or
     * delete, so the whole action area is hidden.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新清理文件按钮显示的 大小 数量
     */
    private void refreshCleanButton() {
        if (adapter == null) {
            return;
        }
        int count = 0;
        long size = 0;
        count = adapter.getCheckedCount();
        size = adapter.getCheckedSize();
        // Example: with 3 files checked, the label is built from pic_clean_detail_clean with the
        // formatted total size and "3", and the button is enabled. With none checked, the label
        // falls back to the plain delete text, the button is disabled and select-all is cleared.
        if (count != 0) {
            String number = "" + count;
            String formattedSize = FileSizeUtil.formatSize(size);
            cleanButton.setText(ActivityTracker.getContext().getString(R.string.pic_clean_detail_clean, formattedSize, number));
            cleanButton.setEnabled(true);
        } else {
            cleanButton.setText("删除");
            if (selectAllButton != null) {
                selectAllButton.setSelected(false);
            }
            cleanButton.setEnabled(false);
        }
        // Checked after the count branch so a full selection re-ticks select-all, including when
        // the user has checked every row one by one.
        if (adapter.isAllSelected()) {
            if (selectAllButton != null) {
                selectAllButton.setSelected(true);
            }
        }
    }

    /**
     * Adapter check callback; it only refreshes the button.
     */
    private void onDataChanged() {
        refreshCleanButton();
    }

    /**
     * Reuses the launching intent as the result, so the caller also gets back its original extras.
     */
    private void setResult() {
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Every finish, including back and the empty redirect, reports RESULT_OK with flag_change set
     * to true.
     */
    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DELETE && data != null) {
            // 1.判断 当前更新后是否为空，如果为空 就返回
            // 2.刷新右下角选中文件数量
            // 3.对比item的数量 如果包含则删除
            if (adapter == null) {
                return;
            }
            // The viewer's result is matched to a row by path alone; a missing isDelete flag
            // defaults to false, so nothing is removed.
            boolean isDeleted = data.getBooleanExtra("isDelete", false);
            String path = data.getStringExtra("deleted_file_path");
            if (isDeleted && !TextUtils.isEmpty(path)) {
                adapter.removeByPath(path);
                refreshCleanButton();
                finishIfEmpty();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        loadScanResult();
        initTitleBar();
        initBottomBar();
        initRecyclerView();
        refreshCleanButton();
        // Maps the category name to a statistics label using the same three strings as
        // setupEmptyView.
        if (!TextUtils.isEmpty(scanName)) {
            if (scanName.equals(ActivityTracker.getContext().getString(R.string.pic_wx))) {
                statisticsType = "wechatpic";
            } else if (scanName.equals(ActivityTracker.getContext().getString(R.string.pic_screen_shot))) {
                statisticsType = "screenshot";
            } else if (scanName.equals(getString(R.string.fuzzy_images))) {
                statisticsType = "vaguePic";
            }
        }


    }

    @Override
    public void onDelete() {
        // The checked list is read once, and that same list is both recycled and removed from the
        // adapter, so the UI drops exactly the files sent to the recycle bin.
        List<FileInfo> infos = adapter.getCheckedItems();
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(infos, null);
        ToastUtil.showToast(getString(R.string.deleted));
        if (adapter != null) {
            adapter.removeItems(infos);
        }
        refreshCleanButton();
        finishIfEmpty();
        // The finish time is recorded after the list is updated, even when the activity is about
        // to finish because the list is now empty.
        CleanConfig.recordCleanPicFinishTime();
    }
}
