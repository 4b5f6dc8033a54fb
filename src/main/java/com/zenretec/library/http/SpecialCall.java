/*
 * A paging call for SpecialResponse results that keeps the same page state as PageCall, through
 * public methods of its own instead of an interface. Each successful conversion records nowPage
 * and contextData from the response's page object. fetchNextPage, next and nextEnqueue request
 * nowPage + 1, seek and seekAndExecute set the page directly, and addExtraParams sends page and
 * contextData once requestPage is above zero. Page state lives in the instance, so each request
 * depends on the responses that came before it.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.SpecialBean;
import com.zenretec.library.http.bean.SpecialResponse;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class SpecialCall<T, B, TO> extends ProxyCall<SpecialResponse<T, B, TO>>  {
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
    private Callback<SpecialResponse<T, B, TO>> callback;

    public SpecialCall() {
        super();
    }

    @Override
    protected void addExtraParams(Map<String, String> params) {
        super.addExtraParams(params);
        // While requestPage is still 0, no paging keys are sent; contextData is put as it is, even
        // when it is null.
        if (requestPage > 0) {
            params.put("page", requestPage + "");
            params.put("contextData", contextData);
        }
    }

    @Override
    protected SpecialResponse<T, B, TO> convertResponse(ResponseBody response) throws ConvertException {
        // Page state changes only when both the data and its page object are present; otherwise
        // the previous values stay.
        SpecialResponse<T, B, TO> data = super.convertResponse(response);
        SpecialBean<T, B, TO> listBean = data.getData();
        if (listBean != null) {
            PageBean pageBean = listBean.getPage();
            if (pageBean != null) {
                this.nowPage = pageBean.getNowPage();
                this.contextData = pageBean.getContextData();
            }
        }
        return data;
    }

    private void prepareNextPage() {
        // Example: nowPage 2 gives requestPage 3; with no response yet, nowPage is 0 and page 1 is
        // requested.
        this.requestPage = nowPage + 1;
    }

    private void setRequestPage(int page) {
        this.requestPage = page;
    }

    /**
     * 执行下一页请求
     */
    public SpecialResponse<T, B, TO> fetchNextPage() throws IOException, ConvertException {
        prepareNextPage();
        return super.execute();
    }

    public void setContextData(String contextData) {
        // Public, so callers can set contextData directly; it is sent only with a request whose
        // requestPage is above zero.
        this.contextData = contextData;
    }

    /**
     * 定位指定页码的请求
     */
    public void seekAndExecute(int page, String contextData) throws IOException, ConvertException {
        setRequestPage(page);
        setContextData(contextData);
        // The converted result is not returned; what remains is the page state updated during
        // conversion.
        execute();
    }

    /**
     * 获取当前页码
     */
    public int currentPage() {
        // Reports at least 1, even before any response.
        return Math.max(nowPage, 1);
    }

    @Override
    public void enqueue(@NonNull Callback<SpecialResponse<T, B, TO>> callback) {
        // Kept so that nextEnqueue can fetch the following pages with the same callback.
        this.callback = callback;
        super.enqueue(callback);
    }

    /**
     * 执行下一页请求
     */
    public void next(Callback<SpecialResponse<T, B, TO>> callback) {
        prepareNextPage();
        // Bypasses this class's enqueue, so the stored callback is not replaced.
        super.enqueue(callback);
    }

    /**
     * 执行正常的下一页请求，enqueue的callback
     */
    public void nextEnqueue() {
        // Has no effect until enqueue has stored a callback.
        if (callback != null) {
            next(callback);
        }
    }

    /**
     * 获取即将请求的页码
     */
    public int pendingPage() {
        // Reports at least 1, even before next or seek has set a page.
        return Math.max(requestPage, 1);
    }

    /**
     * 定位指定页码的请求
     */
    public void seek(int page, String contextData, Callback<SpecialResponse<T, B, TO>> callback) {
        setRequestPage(page);
        setContextData(contextData);
        // Goes through this class's enqueue, so the given callback becomes the stored one.
        enqueue(callback);
    }
}
