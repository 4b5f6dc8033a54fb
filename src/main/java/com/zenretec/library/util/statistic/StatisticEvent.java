/*
 * Holds the fields of one analytics event. They are filled through a chained Builder and read
 * directly by the statistic sender in the same package. build() copies the builder's values into a
 * new event. The extend map is passed by reference, so the builder and every event built from it
 * share one map. sendNow starts as false and can only be switched on.
 */
package com.zenretec.library.util.statistic;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class StatisticEvent {

    /**
     * Fields are package-private so that StatisticSpec can read them without getters; any field
     * that is never set stays null.
     */
    String actionId;
    String adSource;
    String column1;
    String column2;
    String column3;
    String column4;
    String column5;
    Map<String, String> extend;
    String htmlVersion;
    String lastLink;
    String left;
    String pageName;
    String picId;
    String postion;
    String presentLink;
    String requestType;
    /**
     * When true, StatisticSpec.sendNewEvent calls params.sendNow() instead of params.send().
     */
    boolean sendNow;
    String taskId;
    String top;
    String type;

    private StatisticEvent(@NonNull final Builder builder) {
        actionId = builder.actionId;
        type = builder.type;
        pageName = builder.pageName;
        postion = builder.postion;
        adSource = builder.adSource;
        taskId = builder.taskId;
        left = builder.left;
        top = builder.top;
        picId = builder.picId;
        requestType = builder.requestType;
        presentLink = builder.presentLink;
        lastLink = builder.lastLink;
        htmlVersion = builder.htmlVersion;
        column1 = builder.column1;
        column2 = builder.column2;
        column3 = builder.column3;
        column4 = builder.column4;
        column5 = builder.column5;
        // Only the reference is copied, so calling setExtend on the builder after build() also
        // changes this event's map.
        extend = builder.extend;
        sendNow = builder.sendNow;
    }

    public static class Builder {

        String actionId;
        String adSource;
        String column1;
        String column2;
        String column3;
        String column4;
        String column5;
        Map<String, String> extend;
        /**
         * No setter clears this flag, so once sendNow() is called, every later event from this
         * builder has sendNow set as well.
         */
        boolean sendNow = false;
        String type;

        String taskId;

        String left;
        String top;
        String picId;
        String requestType;
        String presentLink;
        String lastLink;
        String htmlVersion;

        String pageName;
        String postion;

        /**
         * The builder can be reused: each call creates a new event from the current values.
         */
        public StatisticEvent build() {
            return new StatisticEvent(this);
        }

        public Builder sendNow() {
            sendNow = true;
            return this;
        }

        public Builder setActionId(final String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setAdSource(final String adSource) {
            this.adSource = adSource;
            return this;
        }

        public Builder setColumn1(final String column1) {
            this.column1 = column1;
            return this;
        }

        public Builder setColumn2(final String column2) {
            this.column2 = column2;
            return this;
        }

        public Builder setColumn3(final String column3) {
            this.column3 = column3;
            return this;
        }

        public Builder setColumn4(final String column4) {
            this.column4 = column4;
            return this;
        }

        public Builder setColumn5(final String column5) {
            this.column5 = column5;
            return this;
        }

        /**
         * Merges rather than replaces. Entries are added to any existing map, an equal key takes
         * the new value, and a null map is ignored. For example, {a=1} followed by {a=2, b=3}
         * leaves {a=2, b=3}.
         */
        public Builder setExtend(final Map<String, String> extend) {
            if (extend != null) {
                if (this.extend == null) {
                    // The map is created only when first needed, so an event with no extras keeps
                    // extend null.
                    this.extend = new HashMap<>();
                }
                this.extend.putAll(extend);
            }
            return this;
        }

        /**
         * HashMap accepts null keys and values, so both are stored as given; a repeated key
         * overwrites the earlier value.
         */
        public Builder setExtend(final String key, final String value) {
            if (extend == null) {
                extend = new HashMap<>();
            }
            extend.put(key, value);
            return this;
        }

        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        public Builder setTaskId(final String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * Left and top are set together because the sender passes them as one pair to
         * clickRelativeCoordinate.
         */
        public Builder setLeftAndTop(final String left, final String top) {
            this.left = left;
            this.top = top;
            return this;
        }

        public Builder setPicId(final String picId) {
            this.picId = picId;
            return this;
        }

        public Builder setRequestType(final String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setPresentLink(final String presentLink) {
            this.presentLink = presentLink;
            return this;
        }

        public Builder setLastLink(final String lastLink) {
            this.lastLink = lastLink;
            return this;
        }

        public Builder setHtmlVersion(final String htmlVersion) {
            this.htmlVersion = htmlVersion;
            return this;
        }

        public Builder setPageName(final String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * Stores into the field spelled postion, which the sender passes to position().
         */
        public Builder setPosition(final String pos) {
            postion = pos;
            return this;
        }
    }
}
