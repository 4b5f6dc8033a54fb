package com.zenretec.library.http.bean;

public class PageListResponse<T> extends Response<PageListBean<T>> {
}
