/*
 * Paged list response that adds a banner list and a topic list, each with its own element type, to
 * the list fields it inherits.
 */
package com.zenretec.library.http.bean;

import java.util.List;

/**
 * Desc: 通用 Banner & List & Topic 类型 列表 响应实体
 */
public class SpecialBean<T, B, TO> extends PageListBean<T> {

    private List<B> banner;

    private List<TO> topic;

    public List<B> getBanner() {
        return banner;
    }

    public List<TO> getTopic() {
        return topic;
    }

    public void setBanner(List<B> banner) {
        this.banner = banner;
    }

    public void setTopic(List<TO> topic) {
        this.topic = topic;
    }
}
