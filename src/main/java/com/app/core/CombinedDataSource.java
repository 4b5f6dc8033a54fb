/*
 * Combines several data sources of closeable references into one that succeeds only after every
 * source has finished. create gives each non-null source its own InnerSubscriber, and callbacks
 * run on whichever thread notifies that source. Each subscriber counts its source at most once
 * toward finishedCount, which is read and changed only under this object's lock. A single failure
 * or cancellation fails the whole, and progress is the mean over all sources. The combined source
 * stores no value of its own; getResult builds the list from the sources on each call.
 */
package com.app.core;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * 合并多个DataSource，所有DataSource都完成后才有结果
 *
 * @param <T> 引用的数据类型
 */
public class CombinedDataSource<T> extends AbstractDataSource<List<CloseableReference<T>>> {

    private final DataSource<CloseableReference<T>>[] sources;

    /**
     * Number of sources that have reported finishing; null entries in sources are never
     * subscribed, so they never add to it.
     */
    @GuardedBy("this")
    private int finishedCount;

    protected CombinedDataSource(DataSource<CloseableReference<T>>[] sources) {
        this.sources = sources;
        finishedCount = 0;
    }

    public static <T> CombinedDataSource<T> create(DataSource<CloseableReference<T>>... sources) {
        Preconditions.checkNotNull(sources);
        Preconditions.checkArgument(sources.length > 0);
        final CombinedDataSource<T> minSource = new CombinedDataSource<>(sources);
        for (final DataSource<CloseableReference<T>> source : sources) {
            if (source != null) {
                source.subscribe(minSource.new InnerSubscriber(), com.facebook.common.executors.CallerThreadExecutor.getInstance());
            }
        }
        return minSource;
    }

    /**
     * Builds a new list in the same order as sources, one entry per source, or returns null while
     * any source is unfinished or after close.
     */
    @Nullable
    @Override
    public synchronized List<CloseableReference<T>> getResult() {
        if (!hasResult()) {
            return null;
        }
        List<CloseableReference<T>> bitmapRefList = new ArrayList<>(sources.length);
        for (final DataSource<CloseableReference<T>> source : sources) {
            bitmapRefList.add(source.getResult());
        }
        return bitmapRefList;
    }

    @Override
    public boolean close() {
        // The base close returns false when the source is already closed, so the sources are
        // closed at most once.
        if (!super.close()) {
            return false;
        }
        for (final DataSource<CloseableReference<T>> source : sources) {
            source.close();
        }

        return true;
    }

    @Override
    public synchronized boolean hasResult() {
        return !isClosed() && finishedCount == sources.length;
    }

    /**
     * Example: two sources at 0.5 and 1.0 give 0.75.
     */
    private void updateProgress() {
        float progress = 0;
        for (final DataSource<CloseableReference<T>> source : sources) {
            progress += source.getProgress();
        }

        // 进度取所有DataSource的平均值
        setProgress(progress / sources.length);
    }

    private void onSourceFailed(DataSource<CloseableReference<T>> source) {
        setFailure(source.getFailureCause());
    }

    /**
     * Increments and compares under one lock, so with three sources exactly the third finishing
     * call gets true.
     */
    private synchronized boolean allFinished() {
        finishedCount++;
        return finishedCount == sources.length;
    }

    private void onSourceFinished() {
        // 当且仅当所有的DataSource任务都完成时才将本任务设置为成功
        if (allFinished()) {
            // Marks success with a null stored value; callers get the per-source list from
            // getResult instead.
            setResult(null, true);
        }
    }

    /**
     * A cancelled source is reported as a failure, not as cancellation of the combined source.
     */
    private void onSourceCancelled() {
        setFailure(new CancellationException());
    }

    private class InnerSubscriber implements DataSubscriber<CloseableReference<T>> {
        @GuardedBy("InternalDataSubscriber.this")
        boolean notified = false;

        /**
         * Returns true only on the first call, so a source that sends more results after finishing
         * is not counted again.
         */
        private synchronized boolean tryMarkNotified() {
            if (notified) {
                // 已经通知过了，不需要重复通知
                return false;
            } else {
                notified = true;
                return true;
            }
        }

        @Override
        public void onNewResult(DataSource<CloseableReference<T>> source) {
            if (source.isFinished()) {
                if (tryMarkNotified()) {
                    onSourceFinished();
                }
            }
        }

        @Override
        public void onFailure(DataSource<CloseableReference<T>> source) {
            onSourceFailed(source);
        }

        @Override
        public void onCancellation(DataSource<CloseableReference<T>> source) {
            onSourceCancelled();
        }

        @Override
        public void onProgressUpdate(DataSource<CloseableReference<T>> source) {
            updateProgress();
        }
    }
}
