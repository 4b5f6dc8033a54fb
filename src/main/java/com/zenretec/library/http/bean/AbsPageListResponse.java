package com.zenretec.library.http.bean;

/**
 * 分页响应, 数据类型为 PageListBean 的任意子类
 */
public class AbsPageListResponse<P extends PageListBean<?>> extends Response<P> {
}
