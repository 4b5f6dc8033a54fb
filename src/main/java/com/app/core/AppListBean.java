/*
 * Paged list response of ListAppEntity items with an extra int checked field.
 */
package com.app.core;

import com.melrevik.data.model.ListAppEntity;
import com.zenretec.library.http.bean.PageListBean;

/**
 * 应用列表返回模板
 */

public class AppListBean extends PageListBean<ListAppEntity> {
    public int checked;
}
