package com.zenretec.library.http.bean;

public class ListResponse<T> extends Response<ListBean<T>> {
}
