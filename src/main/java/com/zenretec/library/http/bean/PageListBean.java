package com.zenretec.library.http.bean;

/**
 * 分页列表数据
 */
public class PageListBean<T> extends ListBean<T> {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }
}
