/*
 * Adds paging to ProxyCall by remembering the page number and contextData the server reports and
 * sending them back on later requests. convertResponse records nowPage and contextData from each
 * parsed response. next and nextEnqueue set requestPage to nowPage + 1, while seek sets both
 * fields directly. addExtraParams then adds page and contextData to the parameters whenever
 * requestPage is above zero, so the first plain request carries no paging keys. All page state
 * lives in the instance, so one object follows one paged list.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

/**
 * 支持分页查询请求的call
 */
public class PageCall<T> extends ProxyCall<PageListResponse<T>> implements IPageCall<PageListResponse<T>> {
    /**
     * 请求的页码
     */
    private int requestPage;
    /**
     * 当前页码
     */
    private int nowPage;
    /**
     * 分页时要返回给服务端
     */
    private String contextData;
    /**
     * 最近一次enqueue的callback，用于正常的nextEnqueue
     */
    private Callback<PageListResponse<T>> callback;

    public PageCall() {
        super();
    }

    @Override
    protected void addExtraParams(Map<String, String> params) {
        super.addExtraParams(params);
        // requestPage stays 0 until next or seek runs; contextData is put as it is, even when it
        // is still null.
        if (requestPage > 0) {
            params.put("page", requestPage + "");
            params.put("contextData", contextData);
        }
    }

    /**
     * Runs after each successful parse, on the IO thread for enqueue; if the data or page object
     * is missing, the previous nowPage and contextData are kept.
     */
    @Override
    protected PageListResponse<T> convertResponse(ResponseBody response) throws ConvertException {
        PageListResponse<T> data = super.convertResponse(response);
        PageListBean<T> listBean = data.getData();
        if (listBean != null) {
            PageBean pageBean = listBean.getPage();
            if (pageBean != null) {
                this.nowPage = pageBean.getNowPage();
                this.contextData = pageBean.getContextData();
            }
        }
        return data;
    }

    /**
     * Example: after a response reporting nowPage 3, requestPage becomes 4; before any response
     * nowPage is 0, so page 1 is requested.
     */
    private void prepareNextPage() {
        this.requestPage = nowPage + 1;
    }

    private void setContextData(String contextData) {
        this.contextData = contextData;
    }

    private void setRequestPage(int page) {
        this.requestPage = page;
    }

    /**
     * 执行下一页请求
     */
    @Override
    public PageListResponse<T> next() throws IOException, ConvertException {
        // Relies on the nowPage recorded by the last successful conversion; the new response
        // updates it again.
        prepareNextPage();
        return super.execute();
    }

    /**
     * 定位指定页码的请求
     */
    @Override
    public PageListResponse<T> seek(int page, String contextData) throws IOException, ConvertException {
        setRequestPage(page);
        setContextData(contextData);
        return execute();
    }

    /**
     * 获取当前页码
     */
    @Override
    public int currentPage() {
        // Never below 1, so a call that has not yet received a page reports page 1.
        return Math.max(nowPage, 1);
    }

    @Override
    public void enqueue(@NonNull Callback<PageListResponse<T>> callback) {
        // Storing the callback lets nextEnqueue reuse it for later pages.
        this.callback = callback;
        super.enqueue(callback);
    }

    /**
     * 执行正常的下一页请求，enqueue的callback
     */
    @Override
    public void nextEnqueue() {
        // Does nothing if enqueue has never stored a callback.
        if (callback != null) {
            next(callback);
        }
    }

    /**
     * 获取即将请求的页码
     */
    @Override
    public int pendingPage() {
        return Math.max(requestPage, 1);
    }

    /**
     * 执行下一页请求
     */
    @Override
    public void next(Callback<PageListResponse<T>> callback) {
        prepareNextPage();
        // Calls super.enqueue directly, so a callback passed here does not replace the one stored
        // by enqueue.
        super.enqueue(callback);
    }

    /**
     * 定位指定页码的请求
     */
    @Override
    public void seek(int page, String contextData, Callback<PageListResponse<T>> callback) {
        setRequestPage(page);
        setContextData(contextData);
        // Goes through this class's enqueue, so, unlike next, the given callback becomes the
        // stored one that nextEnqueue uses.
        enqueue(callback);
    }


}
