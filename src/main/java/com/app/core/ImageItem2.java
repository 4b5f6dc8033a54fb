package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.io.File;
import java.util.Calendar;

/**
 * A scanned image. groupId is the month (1..12) when the image is from the current year, else its
 * year.
 */
public class ImageItem2 implements IScanData {
    public String path;
    public long lastModified;
    public long size;
    public int groupId;

    public ImageItem2(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(lastModified);
        int year = calendar.get(Calendar.YEAR);
        this.groupId = year == currentYear ? calendar.get(Calendar.MONTH) + 1 : year;
    }

    @Override
    public boolean delete() {
        return path != null && new File(path).delete();
    }
}
