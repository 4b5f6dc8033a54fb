/*
 * Adds page tracking to a ProxyCall whose response carries a PageBean. Each converted response
 * records the server's current page number, its context data and the PageBean itself. The next
 * request then asks for the current page + 1, or for a page chosen by seek, and addExtraParams
 * sends that page number with the stored context data. The callback given to enqueue is kept so
 * that nextEnqueue can fetch the following page later.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.AbsPageListResponse;
import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class AbsPageCall<P extends PageListBean<?>> extends ProxyCall<AbsPageListResponse<P>> implements IPageCall<AbsPageListResponse<P>> {

    /**
     * Holds the page number to request next. It is 0 until next or seek sets it, and while it is 0
     * no page parameters are sent.
     */
    private int pendingPageNo;
    private int currentPageNo;
    /**
     * Holds the value from the last PageBean, which is sent back with the next page request.
     */
    private String contextData;
    private PageBean page;
    private Callback<AbsPageListResponse<P>> callback;

    /**
     * 需要加载下一页就调整一下请求页码 +1
     */
    private void advancePage() {
        // Example: after a response with nowPage 2 this sets 3, regardless of what was pending
        // before.
        pendingPageNo = currentPageNo + 1;
    }

    private void setPendingPage(int targetPage) {
        pendingPageNo = targetPage;
    }

    @Override
    protected void addExtraParams(Map<String, String> params) {
        super.addExtraParams(params);
        // Only the page number is tested, so contextData is put into the map even when it is still
        // null.
        if (pendingPageNo > 0) {
            params.put("page", pendingPageNo + "");
            params.put("contextData", contextData);
        }
    }


    @Override
    protected AbsPageListResponse<P> convertResponse(ResponseBody response) throws ConvertException {
        AbsPageListResponse<P> result = super.convertResponse(response);
        P data = result.getData();
        if (data != null) {
            PageBean pageBean = data.getPage();
            // A response without data or without a PageBean leaves the earlier page state
            // untouched, so hasMore and currentPage keep their previous values.
            if (pageBean != null) {
                page = pageBean;
                currentPageNo = pageBean.getNowPage();
                contextData = pageBean.getContextData();
            }
        }
        return result;
    }


    public boolean hasMore() {
        return page != null && page.hasMore();
    }

    @Override
    public AbsPageListResponse<P> next() throws IOException, ConvertException {
        // Advances from the last received page, not from pendingPageNo, so two next calls without
        // a successful response in between request the same page.
        advancePage();
        return super.execute();
    }

    @Override
    public AbsPageListResponse<P> seek(int targetPage, String targetPageData) throws IOException, ConvertException {
        setPendingPage(targetPage);
        setContextData(targetPageData);
        return execute();
    }

    public void setContextData(String contextData) {
        this.contextData = contextData;
    }

    @Override
    public int currentPage() {
        // Reports 1 until a response with a page number arrives, and never returns less than 1.
        return Math.max(currentPageNo, 1);
    }

    @Override
    public void enqueue(@NonNull Callback<AbsPageListResponse<P>> callback) {
        this.callback = callback;
        super.enqueue(callback);
    }

    @Override
    public void nextEnqueue() {
        // Reuses the callback from the last enqueue or callback-taking seek. next(callback) does
        // not store its callback, so that callback is not the one that runs here.
        if (callback != null) {
            next(callback);
        }
    }

    @Override
    public int pendingPage() {
        return Math.max(pendingPageNo, 1);
    }

    @Override
    public void next(Callback<AbsPageListResponse<P>> callback) {
        advancePage();
        super.enqueue(callback);
    }


    @Override
    public void seek(int pageNo, String contextData, Callback<AbsPageListResponse<P>> callback) {
        setPendingPage(pageNo);
        setContextData(contextData);
        // Goes through this class's enqueue, so, unlike with next(callback), the given callback
        // becomes the one that nextEnqueue uses.
        enqueue(callback);
    }
}
