package com.melrevik.libclean.pic.similar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一组相似照片，按拍摄时间归到第一张的那一天
 */
public class SimilarPicBO {
    private final List<BitmapBO> samePics = new ArrayList<>();

    public List<BitmapBO> getSamePics() {
        return samePics;
    }

    public int getSamePicsSize() {
        return samePics.size();
    }

    /**
     * Bytes that cleaning the group can free: every picture but the best one.
     */
    public long getSimilarPicSize() {
        long size = 0;
        for (BitmapBO pic : samePics) {
            if (pic != null && !pic.isBest()) {
                size += pic.size;
            }
        }
        return size;
    }

    public long getTime() {
        return samePics.isEmpty() ? 0 : samePics.get(0).time;
    }

    public String getTimeName() {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(getTime()));
    }

    void add(BitmapBO pic) {
        samePics.add(pic);
    }

    /**
     * The largest file of the group is kept as the best picture.
     */
    void markBest() {
        BitmapBO best = null;
        for (BitmapBO pic : samePics) {
            pic.best = false;
            if (best == null || pic.size > best.size) {
                best = pic;
            }
        }
        if (best != null) {
            best.best = true;
        }
    }
}
