// Stand-in for the 2345 statistics SDK (not served by any registry): an event with properties; sending drops it.
package com.statistic2345;

import java.util.HashMap;
import java.util.Map;

public class WlbPropEvent {

    private final String eventId;
    private final Map<String, String> props = new HashMap<>();

    WlbPropEvent(String eventId) {
        this.eventId = eventId;
    }

    private WlbPropEvent put(String key, String value) {
        props.put(key, value);
        return this;
    }

    public WlbPropEvent pageName(String pageName) {
        return put("pageName", pageName);
    }

    public WlbPropEvent type(String type) {
        return put("type", type);
    }

    public WlbPropEvent position(String position) {
        return put("position", position);
    }

    public WlbPropEvent adsource(String adSource) {
        return put("adsource", adSource);
    }

    public WlbPropEvent clickRelativeCoordinate(String left, String top) {
        return put("left", left).put("top", top);
    }

    public WlbPropEvent presentLink(String presentLink) {
        return put("presentLink", presentLink);
    }

    public WlbPropEvent lastLink(String lastLink) {
        return put("lastLink", lastLink);
    }

    public WlbPropEvent picId(String picId) {
        return put("picId", picId);
    }

    public WlbPropEvent requestType(String requestType) {
        return put("requestType", requestType);
    }

    public WlbPropEvent htmlVersion(String htmlVersion) {
        return put("htmlVersion", htmlVersion);
    }

    public WlbPropEvent taskid(String taskId) {
        return put("taskid", taskId);
    }

    public WlbPropEvent column1(String value) {
        return put("column1", value);
    }

    public WlbPropEvent column2(String value) {
        return put("column2", value);
    }

    public WlbPropEvent column3(String value) {
        return put("column3", value);
    }

    public WlbPropEvent column4(String value) {
        return put("column4", value);
    }

    public WlbPropEvent column5(String value) {
        return put("column5", value);
    }

    public WlbPropEvent addExtendProp(String key, String value) {
        return put(key, value);
    }

    public WlbPropEvent addExtendProps(Map<String, String> extendProps) {
        if (extendProps != null) {
            props.putAll(extendProps);
        }
        return this;
    }

    public void send() {
    }

    public void sendNow() {
    }

    @Override
    public String toString() {
        return eventId + props;
    }
}
