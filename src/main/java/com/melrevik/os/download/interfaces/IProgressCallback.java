/*
 * Contract for a view-like target that displays a download's progress, status, size, speed and
 * remaining time, plus View-style tag storage. The nested base class supplies that tag storage, so
 * implementers only write the display methods.
 */
package com.melrevik.os.download.interfaces;

import android.util.SparseArray;

import com.melrevik.os.download.DownloadTask2;

public interface IProgressCallback {
    /**
     * 显示Progress
     */
    void showProgress(float percent);

    /**
     * 设置当前的下载状态
     */
    void showStatus(DownloadTask2 task2);

    /**
     * 显示当前的进度
     */
    void showCurrentSize(String currProgress);

    /**
     * 显示网速
     */
    void showSpeed(String speed);

    /**
     * leftTime
     */
    void setLeftTime(String leftTime);

    /**
     * 设置可见性
     */
    void setVisible(boolean isVisible);

    /**
     * 同View.setTag
     */
    void setTag(int key, Object tag);

    /**
     * 同View.getTag
     */
    Object getTag(int key);

    /**
     * 基础的回调信息
     */
    abstract class ProgressCallbackBase implements IProgressCallback{
        /**
         * Created on the first setTag, so an instance that is never tagged holds no array and
         * getTag returns null.
         */
        private SparseArray<Object> tags;

        private void putTag(int key, Object tag) {
            if (null == tags) {
                tags = new SparseArray<Object>(2);
            }
            tags.put(key, tag);
        }

        @Override
        public Object getTag(int key) {
            if (null != tags) {
                return tags.get(key);
            }
            return null;
        }

        @Override
        public void setTag(int key, final Object tag) {
            // The key's top byte must be at least 2, as View.setTag requires. For example, 5 >>>
            // 24 is 0 and is rejected, while 0x7f0a0012 >>> 24 is 0x7f and passes.
            if (key >>> 24 < 2) {
                throw new IllegalArgumentException("The key must be an application-specific "
                        + "resource id.");
            }
            putTag(key, tag);
        }
    }
}
