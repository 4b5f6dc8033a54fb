/*
 * Describes one found file by path, time and size, with user check and selection flags, an export
 * status, and for document files a Uri used instead of the path. clone builds a new instance and
 * assigns the fields one by one. delete returns false without touching anything.
 */
package com.melrevik.libclean.tencent.model;

import android.net.Uri;

import com.melrevik.libclean.core.IScanData;

public class FileInfo implements Cloneable, IScanData {
    //无状态
    public static final int EXPORT_STATUS_NONE = 0;
    //导出成功
    public static final int EXPORT_STATUS_SUCCESS = 1;
    //导出失败
    public static final int EXPORT_STATUS_FAILED = 2;

    public String path;
    public long time;
    public long size;
    public boolean exported;
    /**
     * Holds one of the three EXPORT_STATUS_ values; the three-argument constructor sets it to
     * none.
     */
    private int exportStatus; //导出状态
    public boolean checked;
    public boolean selected = false;
    private boolean documentFile = false;      //是否为DocumentFile
    public Uri uri;                                  //DocumentFile的Uri
    public String displayName;

    public int getExportStatus() {
        return exportStatus;
    }

    public boolean isDocumentFile() {
        return documentFile;
    }

    public void setExportStatus(int exportStatus) {
        this.exportStatus = exportStatus;
    }

    public void setDocumentFile(boolean isDocumentFile) {
        documentFile = isDocumentFile;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The result of super.clone() is unused; the copy is a new instance that shares the same
        // path string and Uri objects with this one.
        super.clone();
        FileInfo result = new FileInfo();
        result.path = path;
        result.time = time;
        result.size = size;
        result.exported = exported;
        result.exportStatus = exportStatus;
        result.checked = checked;
        result.documentFile = documentFile;
        result.uri =uri;
        return result;
    }

    public FileInfo() {

    }

    public FileInfo(String path, long time, long size) {
        super();
        this.path = path;
        this.time = time;
        this.size = size;
        this.exportStatus = FileInfo.EXPORT_STATUS_NONE;
        this.checked = false;
    }

    @Override
    public boolean delete() {
        return false;
    }

}
