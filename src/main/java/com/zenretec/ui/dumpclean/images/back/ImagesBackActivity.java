/*
 * Shows scanned images in a grid, grouped by month or year under a header with the total count,
 * and lets the user delete or recover the selected ones. updateData, called through the
 * ImageBackView interface, pulls the presenter's grouped map and rebuilds groups and the flat
 * items list the adapter displays. groups keeps every image of each group, while items holds only
 * what is shown: the header, the titles, and the images of groups that are not collapsed.
 * Selection lives in selectedPaths and in each group's meta.enabled flag, and the check callbacks
 * keep the two in step. Deletion, recovery and ImageDeleteEvent all go through removeImages, which
 * edits groups, rebuilds items and syncs the image scan result.
 */
package com.zenretec.ui.dumpclean.images.back;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.PicRecycleBinPresenter;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.AsyncFileDeleter;
import com.app.core.AdConfigItem;
import com.app.core.AppLog;
import com.app.core.DateEntry;
import com.app.core.ImageItem2;
import com.app.core.ImageScanResult;
import com.app.core.IntHolder2;
import com.app.core.ThreadUtils;
import com.app.core.VipViewHelper;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageHeadItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageTitleItemViewBinder;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.ui.vip.view.VipView;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesBackActivity extends BaseActivity implements View.OnClickListener, ImageBackView, VipView {
    private View aniView;

    private TitleBar titleBar;
    private RecyclerViewPlus recyclerView;

    /**
     * Full-width header row; its value is the total image count, set in refreshGroups and lowered
     * by one for each image removeImages removes.
     */
    private IntHolder2 headModel = new IntHolder2();

    /**
     * One entry per date group, sorted in refreshGroups; it keeps a group's images even while the
     * group is collapsed, so it is the source for expanding and rebuilding.
     */
    private List<DateEntry> groups = new LinkedList<>();
    /**
     * Backing list handed to the adapter: headModel first, then each group's title and, if the
     * group is expanded, its images.
     */
    private List<Object> items = new LinkedList<>();

    /**
     * Paths currently selected, insertion-ordered and without duplicates; passed to the image
     * binder and cleared after delete or recover.
     */
    private Set<String> selectedPaths = new LinkedHashSet<>();
    /**
     * Group ids whose images are hidden; handed to the title binder, and read here when rebuilding
     * items so collapsed groups show only their title.
     */
    private List<Integer> collapsedGroupIds = new LinkedList<>();


    private MultiTypeAdapter adapter;
    private ImageBackPresenter presenter;
    /**
     * Makes the first non-empty show statistic fire only once per activity.
     */
    private boolean hasShownStat;
    private View emptyView;
    /**
     * Set when VIP payment was asked for before any account existed; onResume consumes it after
     * the user comes back from login.
     */
    private boolean pendingVipOpen;
    /**
     * Status bar height stored by setupMaskView and added into the animation view height; stays 0
     * below API 19 or when the status bar height is not positive.
     */
    private int maskHeight;

    /**
     * 恢复已选择的对象
     */
    private void recoverSelected() {
        if (AppUtil.isFastClick()) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(selectedPaths)) {
            ToastUtil.showToast(getString(R.string.please_select_pic));
            return;
        }

        // Copies the selection because the background task runs after selectedPaths is cleared
        // below, and iterating the live set there could see it changed.
        final ArrayList<String> pathsToRecover = new ArrayList<>(selectedPaths);
        ThreadUtils.execute(() -> {
            List<File> recycledFiles = null;
            for (String path : pathsToRecover) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                //这里 考虑到 zs 的特殊处理 所以,zsrecycle 的 文件需要 特殊 处理下
                if (path.endsWith(".zsrecycle")) {
                    if (recycledFiles == null) {
                        recycledFiles = new ArrayList<>();
                    }
                    recycledFiles.add(new File(path));
                } else {
                    FileUtils.insertIntoMediaStore(ActivityTracker.getContext(), new File(path));
                    FileUtils.deleteFile(path);
                }
            }
            if (!EmptyUtils.isCollectionEmpty(recycledFiles)) {
                PicRecycleBinPresenter.getInstance().doRecoverFile(recycledFiles, null);
            }
        });
        // The list and scan result are updated straight away, with deleteFile false and without
        // waiting for the background task, and the toast is shown at once.
        removeImages(selectedPaths, false);
        selectedPaths.clear();
        ToastUtil.showMessage(getString(R.string.recovered));
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success").setPageName("picback").setType("recovery").build());
    }

    // ------------------------------代码封装-----------------------------------------------------------

    /**
     * 适配布局高度
     */
    private void postUpdateAniHeight() {
        // The delayed post runs after onCreate returns, so maskHeight from setupMaskView is
        // already set; it is skipped while the view is animating.
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.postDelayed(() -> updateAniHeight(), 100);
        }
    }

    /**
     * 获取分组信息，格式化分组的时间
     *
     * @param groupId 分组id
     */
    private String formatGroupTime(int groupId) {
        // Ids 1 to 12 get the month suffix, e.g. 3 gives 3月. An id from 1970 up that is before the
        // current year becomes a years-ago label, e.g. 2021 in 2024 gives 3年前. The current year,
        // future years and every other id stay as the bare number.
        String time = String.valueOf(groupId);
        if (groupId >= 1 && groupId <= 12) {//从分组id中取 月份
            time = groupId + "月";
        } else if (groupId >= 1970) {//年
            int currentYear = AsyncFileDeleter.DateUtils2.getYear(System.currentTimeMillis());
            if (currentYear > groupId) {
                time = currentYear - groupId + "年前";
            }
        }
        return time;
    }

    /**
     * @desc 初始化图片的 recyclerview
     */
    private void initList() {
        adapter = new MultiTypeAdapter();
        // The header goes in before anything else so it is row 0.
        items.add(headModel);
        adapter.setItems(items);

        ImageHeadItemViewBinder imageHeadItemViewBinder = new ImageHeadItemViewBinder();
        adapter.register(IntHolder2.class, imageHeadItemViewBinder);

        // The image binder gets this activity and selectedPaths; its check callbacks route back to
        // onItemChecked and onItemUnchecked to keep each group's title flag in step.
        ImageItemViewBinder imageItemViewBinder = new ImageItemViewBinder(this, selectedPaths);
        adapter.register(ImageItem2.class, imageItemViewBinder);
        //这里实现 选中的逻辑
        imageItemViewBinder.setOnCheckItemListener(new ImageItemViewBinder.OnCheckItemListener() {
            @Override
            public void onItemCheck(int groupId) {
                onItemChecked(groupId);
            }

            @Override
            public void onItemUncheck(int groupId) {
                onItemUnchecked(groupId);
            }
        });

        // Title rows are AdConfigItem entries; their collapse, expand and check-all callbacks
        // drive collapseGroup, expandGroup and checkGroup.
        ImageTitleItemViewBinder imageTitleItemViewBinder = new ImageTitleItemViewBinder(collapsedGroupIds);
        //标题的 adapter
        adapter.register(AdConfigItem.class, imageTitleItemViewBinder);
        imageTitleItemViewBinder.setOnExpandStateListener(new ImageTitleItemViewBinder.OnExpandStateListener() {
            @Override
            public void onItemCollapse(int groupId) {
                collapseGroup(groupId);
            }

            @Override
            public void onItemExpand(int groupId) {
                expandGroup(groupId);
            }
        });
        imageTitleItemViewBinder.setOnCheckListener(new ImageTitleItemViewBinder.OnCheckListener() {
            @Override
            public void onCheckAll(int groupId, boolean checked) {
                checkGroup(groupId, checked);
            }
        });

        // GridLayoutManager的长度（分布）和布局对应的每个条目的长度（占有的布局数多少），它们的布局不同，会有问题
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        //GridLayoutManager与SpanSizeLookup的配合使用
        gridLayoutManager.setSpanSizeLookup(new ImageBackSpanSizeLookup(adapter, 4));
        // The 4 columns given to the layout manager must match the 4 given to
        // ImageBackSpanSizeLookup, or full-width rows would not fill a row.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 初始化 控件
     */
    private void initViews() {
        aniView = findView(R.id.ani_view);
        recyclerView = (RecyclerViewPlus) findView(R.id.rv_content);
        titleBar = (TitleBar) findView(R.id.title_bar);

        //底部 的 删除和恢复
        findViewAndClick(R.id.tv_delete, this);
        findViewAndClick(R.id.tv_recover, this);

        emptyView = findView(R.id.ll_pic_empty);
        // The empty view starts visible and is hidden by refreshGroups once any image shows up.
        emptyView.setVisibility(View.VISIBLE);
        TextView tvEmpty = (TextView) findView(R.id.tv_empty_pic);
        tvEmpty.setText("没有找到更多图片");
    }

    /**
     * 更新动画遮罩层的高度，用于匹配状态栏高度
     */
    private void updateAniHeight() {
        if (ActivityUtils.isFragmentActivityDestroyed(this))
            return;

        if (null != aniView && aniView.getAnimation() == null) {
            // E.g. a 24 px mask, 480 px for 160 dp and a 144 px title bar give a height of 648 px.
            aniView.getLayoutParams().height = maskHeight + ScreenUtils.dp2px(160) + titleBar.getHeight();
            aniView.requestLayout();
        }
    }

    /**
     * 删除已选择的对象
     */
    private void deleteSelected() {
        // Runs only from the confirm dialog; it deletes the files in the background and updates
        // the list and scan result before the selection is cleared.
        removeImages(selectedPaths, true);
        selectedPaths.clear();
        ToastUtil.showToast(getString(R.string.deleted));
    }

    /**
     * 这里实现图片都选中的逻辑、取消全选的逻辑(即对应的TitleItem 的 CheckBox 也跟着变化，这里使用对象的引用，
     * meta 是一个Object 的引用，所以改变meta.enable 的时候，它属于 Titleitem 的引用 也跟着变了)
     *
     * @param groupId
     * @param checked
     */
    private void checkGroup(int groupId, boolean checked) {
        if (EmptyUtils.isCollectionEmpty(groups)) {
            return;
        }
        if (selectedPaths == null || adapter == null) {
            return;
        }

        DateEntry dateEntry = null;
        for (DateEntry data : groups) {
            if (data == null) {
                continue;
            }
            // Takes the first group whose value equals groupId; an unknown or empty group leaves
            // the flag and the selection untouched.
            if (data.value == groupId) {
                dateEntry = data;
                break;
            }
        }
        if (dateEntry == null || EmptyUtils.isCollectionEmpty(dateEntry.items)) {
            return;
        }
        if (dateEntry.meta != null) {
            dateEntry.meta.enabled = checked;//可以改变 item中的Enable,因为对象引用是 同一对象
        }
        for (Iterator<ImageItem2> iterator = dateEntry.items.iterator(); iterator.hasNext(); ) {//全是 照片的那些，每一项都是一张图片
            ImageItem2 imageItem2 = iterator.next();
            if (imageItem2 == null) {
                continue;
            }
            // Adding a path that is already selected does nothing because selectedPaths is a set,
            // so checking a partly selected group just fills it in.
            if (checked) {
                selectedPaths.add(imageItem2.path);
            } else {
                selectedPaths.remove(imageItem2.path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 展开分组
     */
    @SuppressWarnings("unchecked")
    private void expandGroup(int groupId) {
        if (adapter == null) {
            return;
        }
        List<ImageItem2> childs = null;
        for (DateEntry dateEntry : groups) {
            if (dateEntry == null) {
                continue;
            }
            if (dateEntry.value == groupId) {
                childs = dateEntry.items;
                break;
            }
        }
        if (EmptyUtils.isCollectionEmpty(childs)) {
            return;
        }
        //寻找合适的插入位置
        int appendPosition = -1;
        // Images go right after the title whose level equals groupId, e.g. a title at index 3 puts
        // the images from index 4 on.
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof AdConfigItem && ((AdConfigItem) obj).level == groupId) {
                appendPosition = i + 1;
                break;
            }
        }
        // With no matching title in the list, e.g. for a group dropped after its count reached 0,
        // nothing is inserted.
        if (appendPosition == -1) {
            return;
        }
        //插入数据并更新视图
        items.addAll(appendPosition, (List) childs);
        adapter.notifyDataSetChanged();
    }


    /**
     * 收起分组
     */
    @SuppressWarnings("unchecked")
    private void collapseGroup(int groupId) {

        if (adapter == null) {
            return;
        }
        // Works on the adapter's list rather than the groups field, removing the image rows in
        // place.
        List<?> items = adapter.getItems();
        boolean foundGroup = false;
        // Removes the run of images with this groupId and stops at the first non-image row after
        // that run, the next title. The list builders put a group's images right after its title,
        // so the rest need not be scanned.
        for (Iterator<?> iterator = items.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof ImageItem2) {//当前的对象 是 照片的对象 所以 有 group Id
                if (((ImageItem2) object).groupId == groupId) {
                    //移除已经表明该时间的图片的item
                    iterator.remove();
                    foundGroup = true;
                }
            } else if (foundGroup) {
                //当找到下一个分组后，停止循环查找
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理Item项全选的逻辑
     */
    private void onItemChecked(int groupId) {
        if (EmptyUtils.isCollectionEmpty(groups)) {
            return;
        }
        if (adapter == null || selectedPaths == null) {
            return;
        }
        DateEntry dateEntry = null;
        for (DateEntry data : groups) {
            if (data == null) {
                continue;
            }
            if (data.value == groupId) {
                dateEntry = data;
                break;
            }
        }
        if (dateEntry == null || EmptyUtils.isCollectionEmpty(dateEntry.items)) {//数组
            return;
        }

        List<ImageItem2> items = dateEntry.items;
        // Quick exit: if fewer paths are selected in total than the group holds, the group cannot
        // be fully selected, e.g. 3 selected against 5 images.
        if (selectedPaths.size() < items.size()) {//如果选中的数量 比 单次的数量少
            return;
        }

        // Any image of the group that is not selected ends the check without touching the title
        // flag.
        for (Iterator<ImageItem2> iterator = items.iterator(); iterator.hasNext(); ) {
            ImageItem2 imageItem2 = iterator.next();
            if (imageItem2 == null) {
                continue;
            }
            if (!selectedPaths.contains(imageItem2.path)) {
                return;
            }
        }
        if (dateEntry.meta != null) {
            dateEntry.meta.enabled = true;//这个管点击的 全选 标志
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理Item项取消选中的逻辑
     */
    private void onItemUnchecked(int groupId) {
        if (EmptyUtils.isCollectionEmpty(groups)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        DateEntry dateEntry = null;
        for (DateEntry data : groups) {
            if (data == null) {
                continue;
            }
            if (data.value == groupId) {
                dateEntry = data;
                break;
            }
        }
        if (dateEntry == null || dateEntry.meta == null) {
            return;
        }
        // One unchecked image is enough to clear the group's select-all flag, so the other images
        // need not be scanned.
        dateEntry.meta.enabled = false;
        adapter.notifyDataSetChanged();
    }


    /**
     * 删除弹框
     */
    private void showDeleteConfirm() {
        if (AppUtil.isFastClick()) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(selectedPaths)) {
            ToastUtil.showToast(getString(R.string.please_select_pic));
            return;
        }

        DelConfirmDialog delConfirmDialog = new DelConfirmDialog(this);
        delConfirmDialog.setContent(Html.fromHtml(getString(R.string.delete_alert)));
        // Files are deleted only when the dialog's delete listener calls deleteSelected.
        delConfirmDialog.setOnDeleteListener(this::deleteSelected);
        delConfirmDialog.show();
    }

    /**
     * 从列表和扫描结果中移除图片
     *
     * @param readyDeleteImages 待删除图片路径
     * @param deleteFile        是否删除文件
     */
    private void removeImages(Set<String> readyDeleteImages, boolean deleteFile) {
        if (EmptyUtils.isCollectionEmpty(readyDeleteImages)) {
            return;
        }
        // 记录 放回的 ImageScanResult 中 分组内 删除的 图片们
        final Map<Integer, List<String>> readyDeleteImageGroupList = new ArrayMap<>();
        // Matched paths are struck off this copy so the loops can stop once every path is found;
        // the caller's set is not changed here.
        final List<String> localReadyDeleteImages =
                new ArrayList<>(readyDeleteImages);//这里是 全量内存复制,不改变源数据的删除不会影响到

        if (deleteFile) {
            // Deletion runs on a background thread from its own copy of the paths, and the list
            // below is updated without waiting for it.
            final List<String> readyDeletePicPaths = new ArrayList<>(readyDeleteImages);
            //这里执行删除 选中过的图片
            ThreadUtils.execute(() -> {
                for (String imagePath : readyDeletePicPaths) {
                    FileUtils.deleteFile(imagePath);
                }
            }); //执行 删除文件的 线程
        }


        for (DateEntry dateEntry : groups) {//先在 group 里面 删
            if (dateEntry == null) {
                continue;
            }
            // Groups whose count has already dropped to 0 or below are skipped, as the rebuild
            // below also leaves them out.
            if (dateEntry.meta == null || dateEntry.meta.order <= 0) {
                continue;
            }
            List<ImageItem2> curChilds = dateEntry.items;
            if (EmptyUtils.isCollectionEmpty(curChilds)) {
                continue;
            }

            AdConfigItem curMeta = dateEntry.meta;
            for (Iterator<ImageItem2> iterator = curChilds.iterator(); iterator.hasNext(); ) {
                ImageItem2 child = iterator.next();
                if (child == null) {
                    continue;
                }
                if (localReadyDeleteImages.contains(child.path)) {
                    //---1删除的核心代码   group 直接删除child
                    iterator.remove();
                    // Each match lowers the header total and this group's count by one, e.g. 3
                    // picks from a group of 5 leave order 2 and the header 3 lower.
                    localReadyDeleteImages.remove(child.path);
                    //总的 head 数字 减一
                    headModel.value--;//头部的 总数
                    curMeta.order--;//菜单的 分类命名为 n多个照片 - 减一
                    //将被删除的图片放到一个数组中，只通知一次
                    List<String> deletePathCollect = readyDeleteImageGroupList.get(child.groupId);
                    if (deletePathCollect == null) {
                        deletePathCollect = new ArrayList<>();
                        readyDeleteImageGroupList.put(child.groupId, deletePathCollect);
                    }
                    deletePathCollect.add(child.path);

                    //必须所有图片都移除后，才能跳出循环
                    if (localReadyDeleteImages.isEmpty()) {
                        break;
                    }
                }
            }

            //当所有图片都删除后，跳出循环
            if (localReadyDeleteImages.isEmpty()) {
                break;
            }
        }


        if (adapter != null) {//adapter 里面 删
            // Rebuilds items from groups rather than editing it in place. Each group with a
            // positive count and images adds its title, then its images unless collapsed. The
            // header goes in front afterwards.
            List<Object> newItems = new ArrayList<>(groups.size() + headModel.value);
            for (DateEntry dateEntry : groups) {
                if (dateEntry == null) {
                    continue;
                }
                if (dateEntry.meta == null || dateEntry.meta.order <= 0) {
                    continue;
                }

                if (!EmptyUtils.isCollectionEmpty(dateEntry.items)) {
                    newItems.add(dateEntry.meta);
                    //查看末尾是否是展开状态，展开状态把所有的加入
                    if (!this.collapsedGroupIds.contains(dateEntry.value)) {
                        newItems.addAll(dateEntry.items);
                    }
                }
            }
            items.clear();//内存清理
            items.add(headModel);
            items.addAll(newItems);
            //adapter的 把 空数据删除
            adapter.notifyDataSetChanged();

            // The empty view is shown again once the header total reaches 0.
            if (headModel.value <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        //result 源数据 删除过 图片,从 child 层面删除
        IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_IMAGE);
        if (scanResult instanceof ImageScanResult) {
            //同步删除扫描结果中的图片
            ((ImageScanResult) scanResult).removeDeletedImages(readyDeleteImageGroupList);
        }
    }

    /**
     * 停止动画效果并隐藏遮罩层
     */
    private void hideAni() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (null != aniView) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置mask的高度，用于覆盖statusbar
     */
    private void setupMaskView() {
        // On API 19 and up the status bar is made transparent and the mask view is given its
        // height so content starts below it. A status bar height that is not positive leaves
        // maskHeight at 0 and the status bar unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);

            maskHeight = statusBarHeight;
            View maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    private void refreshGroups(Map<Integer, List<ImageItem2>> groupedImages) {
        AppLog.debugTag("ImagesBackActivity_log", "updateData()");
        // An empty map leaves the previous groups and list as they are.
        if (EmptyUtils.isMapEmpty(groupedImages) || this.adapter == null) {
            return;
        }
        //更新内存数据
        this.groups.clear();
        for (Integer yearMonthInt : groupedImages.keySet()) {//这里是 一个年份 一个 标题头
            List<ImageItem2> list = groupedImages.get(yearMonthInt);
            if (EmptyUtils.isCollectionEmpty(list)) {
                continue;
            }
            DateEntry dateEntry = new DateEntry();
            this.groups.add(dateEntry);
            dateEntry.value = yearMonthInt;
            // meta.order starts as the group's image count and is what removeImages lowers; level
            // holds the group id that expandGroup and the collapsed check match on.
            dateEntry.meta.order = list.size();//标题的数量
            dateEntry.meta.level = yearMonthInt;
            dateEntry.meta.label = formatGroupTime(yearMonthInt);
            dateEntry.items.addAll(list);//纯图片 那里
        }
        //更新数据
        this.items.clear();
        this.items.add(this.headModel);
        //时间排序
        Collections.sort(this.groups);

        boolean everHasData = false;
        int headCount = 0;
        for (DateEntry dateEntry : this.groups) {
            if (dateEntry == null
                    || dateEntry.meta == null
                    || EmptyUtils.isCollectionEmpty(dateEntry.items)) {
                continue;
            }
            this.items.add(dateEntry.meta);
            //查看末尾是否是展开状态，展开状态把所有的加入
            if (!this.collapsedGroupIds.contains(dateEntry.meta.level)) {
                this.items.addAll(dateEntry.items);
            }
            // Collapsed groups still count toward the header total.
            headCount += dateEntry.items.size();
        }
        // More than just the header means at least one group is shown. The empty view is then
        // hidden, and the show statistic is sent only once per activity.
        if (this.items.size() > 1) {
            everHasData = true;
        }
        if (everHasData && emptyView != null) {
            //只要存在过就不显示了
            emptyView.setVisibility(View.GONE);
        }
        this.headModel.value = headCount;
        //adapter 的更新数据
        this.adapter.notifyDataSetChanged();
        //只要存在过就不再提示
        if (!this.hasShownStat && everHasData) {
            this.hasShownStat = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName(
                    "picback").setType("pic").build());
        }
    }
    // ------------------------------实现接口-----------------------------------------------------------

    /**
     * 会员 充值 失败
     *
     * @param msg
     */
    @Override
    public void adVipRechargeFail(String msg) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showMessage(msg);
        }
    }

    /**
     * 会员 充值 成功 之后执行
     */
    @Override
    public void adVipRechargeSuccess() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        ToastUtil.showMessage("已成功解锁图片压缩功能");
    }


    /**
     * view 的 点击回调事件，图片下面的删除和恢复
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        String result = "";
        int id = v.getId();
        if (id == R.id.tv_delete) {
            showDeleteConfirm();
            result = "delete";
        } else if (id == R.id.tv_recover) {
            // Recovery is gated on VIP function 3; without it a recharge dialog opens instead. The
            // click statistic is sent either way.
            if (VipFunctionHelper.isFunctionAvailable(3)) {
                recoverSelected();
            } else {
                VipRechargeDialog.showDialog(this, 3, new VipViewHelper(this));
            }
            result = "recovery";
        }
        if (!TextUtils.isEmpty(result)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("picback").setType(result).build());
        }
    }

    // ------------------------------生命周期-----------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_images);
        //初始化 控件
        initViews();
        //初始化 列表
        initList();//初始化 图片的 recyclerview
        //适配布局高度
        postUpdateAniHeight();
        //设置mask的高度，用于覆盖statusbar
        setupMaskView();
        //扫描器 ---- 图片 开始扫描
        presenter = new ImageBackPresenter(this);
        // The presenter is created only after the views and the list exist, because updateData and
        // refreshGroups use the adapter.
        presenter.initQuery();

        // Registered here and unregistered in onDestroy, so ImageDeleteEvent reaches
        // onEventMainThread only while the activity lives.
        EventBus.getDefault().register(this);

        //开始扫描图片
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_IMAGE);
        presenter.startTimer();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("picback").build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * 收到图片删除事件后，移除对应图片
     *
     * @param event 删除事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageDeleteEvent event) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.filePath)) {
            return;
        }
        Set<String> set = new LinkedHashSet<>(1);
        set.add(event.filePath);
        // Removes the image from the list and the scan result and deletes its file, then drops the
        // path from the selection so a later delete or recover leaves it out.
        this.removeImages(set, true);
        //移除触发事件的图片的路径
        selectedPaths.remove(event.filePath);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pauseQuery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resumeQuery();
        }
        // pendingVipOpen is set by startVipPayActivity when no account existed. On return, the pay
        // page opens only if an account now exists and is not a member.
        if (pendingVipOpen) {
            pendingVipOpen = false;
            if (Account.getExistedInstance().isLocalExisted() && !Account.getExistedInstance().isMemberUser(this)) {
                VipPayActivity.start(this);
            }
        }
    }

    // ------------------------------ImageBackView-----------------------------------------------------------

    @Override
    public void startAnim() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Starts the loop animation only if none is running, so repeated calls do not restart it.
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.setVisibility(View.VISIBLE);
            ViewAnimationUtils.startLoopAnimation(this, aniView);
        }
    }

    @Override
    public void refreshListView() {

    }

    @Override
    public void startVipPayActivity() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Without a local account, login starts and the pay page waits for onResume. With one,
        // non-members go straight to the pay page and members get nothing, and the VIP click
        // statistic is sent in every case.
        if (!Account.getExistedInstance().isLocalExisted()) {
            pendingVipOpen = true;
            UserCenterManager.getInstance().login();
        } else {
            if (!Account.getExistedInstance().isMemberUser(this)) {
                VipPayActivity.start(this);
            }
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("picback").setType("VIP").build());
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        // Acts only while the view is visible, so a second call does nothing.
        if (aniView != null && aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(long currentTimeMillis) {
        // Pulls the presenter's current grouped images and rebuilds the list, unless the activity
        // is being destroyed.
        if (!ActivityUtils.isFragmentActivityDestroyed(this)) {
            ImageBackPresenter presenter = this.presenter;
            if (presenter != null) {
                Map<Integer, List<ImageItem2>> groupedImages = presenter.getGroupedImages();
                this.refreshGroups(groupedImages);
            }
        }
    }
}
