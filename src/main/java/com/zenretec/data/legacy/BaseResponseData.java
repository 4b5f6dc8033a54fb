/*
 * Base for response objects: the ResponseCluster setters store a message, response code and URL in
 * public fields that subclasses inherit.
 */
package com.zenretec.data.legacy;

public abstract class BaseResponseData implements ResponseCluster {
    public String msg;
    public int responseCode;
    public String url;

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
