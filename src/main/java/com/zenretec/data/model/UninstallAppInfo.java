package com.zenretec.data.model;

import androidx.annotation.Keep;

/**
 * 卸载记录; two records are equal when their package names are equal.
 */
public class UninstallAppInfo {
    @Keep
    public long uninstallTime;
    @Keep
    public String packageName;

    public UninstallAppInfo(long uninstallTime, String packageName) {
        this.uninstallTime = uninstallTime;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UninstallAppInfo that = (UninstallAppInfo) o;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
