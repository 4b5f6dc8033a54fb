/*
 * Mutable record describing one app download: its identity, package and version, display title and
 * icon, size, priority and flags for update, ad, installed and Wi-Fi-only state. Equality and
 * hashing are value-based over twelve fields, so two separate instances with matching values count
 * as the same entry in sets and map keys. The uri, deleted and inherited flag fields take no part
 * in either, so changing them never alters equality. Changing any compared field after the object
 * is stored in a hash-based collection changes its hash, and the collection may then fail to find
 * it.
 */
package com.app.core;

import android.net.Uri;

import java.util.Objects;

public class DownloadInfo extends BaseInfo {

    public int status;
    public long downloadId;
    public String packageName;
    public String versionName;
    public boolean isUpdate;
    public String title;
    public String iconUrl;

    public long totalBytes;
    public int priority;
    public boolean isAd;
    public boolean installed;
    public boolean wifiOnly;
    public Uri uri;
    public boolean deleted = false;

    public DownloadInfo() {
    }

    /**
     * The exact-class check means a subclass instance never equals a plain DownloadInfo, even with
     * identical field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        DownloadInfo that = (DownloadInfo) o;
        // Primitive fields are compared first because they are cheap; the string comparisons only
        // run once all of these match.
        if (status != that.status) {
            return false;
        }
        if (downloadId != that.downloadId) {
            return false;
        }
        if (isUpdate != that.isUpdate) {
            return false;
        }
        if (priority != that.priority) {
            return false;
        }
        if (isAd != that.isAd) {
            return false;
        }
        if (installed != that.installed) {
            return false;
        }
        if (wifiOnly != that.wifiOnly) {
            return false;
        }
        if (totalBytes != that.totalBytes) {
            return false;
        }
        // Objects.equals treats two null strings as equal and a null against a non-null string as
        // different.
        if (!Objects.equals(packageName, that.packageName)) {
            return false;
        }
        if (!Objects.equals(versionName, that.versionName)) {
            return false;
        }
        if (!Objects.equals(title, that.title)){
            return false;
        }
        return Objects.equals(iconUrl, that.iconUrl);
    }

    /**
     * Covers exactly the fields compared in equals, so equal objects always produce equal hashes,
     * as hash-based collections require.
     */
    @Override
    public int hashCode() {
        int result = status;
        // A null string adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (versionName != null ? versionName.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves; for example
        // 0x100000001 gives 1 ^ 1 = 0, so ids that differ only in the upper bits can still
        // collide.
        result = 31 * result + (int) (downloadId ^ (downloadId >>> 32));
        result = 31 * result + (isUpdate ? 1 : 0);
        result = 31 * result + priority;
        result = 31 * result + (isAd ? 1 : 0);
        result = 31 * result + (installed ? 1 : 0);
        result = 31 * result + (wifiOnly ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (int) (totalBytes ^ (totalBytes >>> 32));
        return result;
    }
}
