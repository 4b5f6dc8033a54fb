/*
 * Extends download info with a file category, a name and an installed app, and builds a lookup key
 * from the category and name.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.FileCategory;
import com.zenretec.library.datacenter.model.InstalledApp;

public class CategoryItem extends DownloadInfo {
    public FileCategory category;
    public String name;
    public InstalledApp app;

    public CategoryItem(FileCategory category) {
        this.category = category;
    }

    /**
     * Returns an empty string when the name is empty or the category is null; otherwise it joins
     * the category's string form, an underscore and the name.
     */
    public String getKey(){
        return (TextUtils.isEmpty(name) || category == null) ? "" : category + "_" + name;
    }

}
