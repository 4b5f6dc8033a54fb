package com.zenretec.data.legacy;

public interface ResponseCluster {

    void setMsg(String msg);

    void setResponseCode(int responseCode);

    void setUrl(String url);
}
