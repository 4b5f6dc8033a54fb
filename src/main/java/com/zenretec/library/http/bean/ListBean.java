package com.zenretec.library.http.bean;

import java.util.List;

/**
 * 列表数据
 */
public class ListBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
