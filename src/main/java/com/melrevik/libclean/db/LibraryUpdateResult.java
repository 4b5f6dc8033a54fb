/*
 * Carries update-check data; the nested LibraryUpdateInfo holds the download url, the expected md5
 * and whether an update is needed.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CResponseInfo;

public class LibraryUpdateResult {
    public LibraryUpdateInfo entry;
    public CResponseInfo info;

    public static class LibraryUpdateInfo {
        public String url;
        public String md5;
        public boolean needsUpdate;

    }

}
