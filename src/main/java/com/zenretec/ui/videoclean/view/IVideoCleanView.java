package com.zenretec.ui.videoclean.view;

import com.melrevik.libclean.mode.VideoCacheGroup;

import java.util.List;

/**
 * Events of the video-clean screen. Scan progress and results arrive as VideoCacheGroup lists;
 * selection, totals and clean results arrive as long sizes, and expand changes as a group
 * position.
 */
public interface IVideoCleanView {

    /**
     * 扫描开始的情况
     */
    void onScanStart();

    /**
     * 数据发生变化的情况
     *
     * @param videoCaches 新的数据
     */
    void onDataChange(List<VideoCacheGroup> videoCaches);

    /**
     * 数据全部扫描完毕的情况
     *
     * @param total       扫描出来的大小
     * @param videoCaches 扫描到的数据
     */
    void onScanOver(long total, List<VideoCacheGroup> videoCaches);

    /**
     * 当己选中数据大小被改变的情况
     *
     * @param selectSize 己选中大小
     */
    void onSelectedSizeChange(long selectSize);

    /**
     * 扫描出来的数据大小发生改变的情况
     *
     * @param total 改变的大小
     */
    void onTotalSizeChange(long total);

    /**
     * 当分组打开或关闭的情况
     *
     * @param groupPosition 组的位置
     */
    void onGroupExpandedChange(int groupPosition);

    /**
     * 清理结束后的情况
     *
     * @param cleanSize 清理出来的垃圾大小
     */
    void onCleanOver(long cleanSize);

}
