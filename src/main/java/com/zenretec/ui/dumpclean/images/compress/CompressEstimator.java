/*
 * Estimates compressed size as 80% of the input, truncated: 1001 gives 800.
 */
package com.zenretec.ui.dumpclean.images.compress;

/**
 * 压缩后大小估算：按原大小的 80% 计算
 */
public class CompressEstimator {

    public static long estimateCompressedSize(long inputSize) {
        return (long) (inputSize * 0.8);
    }
}
