package com.zenretec.library.http.bean;

/**
 * 分页信息
 */
public class PageBean {

    private int nowPage;

    private int totalPage;

    private String contextData;

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getContextData() {
        return contextData;
    }

    public boolean hasMore() {
        return nowPage < totalPage;
    }
}
