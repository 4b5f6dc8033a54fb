// Stand-in for the JPush SDK (not served by any registry): registers nothing, delivers nothing.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private int errorCode;
    private boolean tagCheckStateResult;
    private boolean tagCheckOperator;
    private int sequence;
    private String mobileNumber;

    public String getAlias() { return alias; }
    public Set<String> getTags() { return tags; }
    public String getCheckTag() { return checkTag; }
    public int getErrorCode() { return errorCode; }
    public boolean getTagCheckStateResult() { return tagCheckStateResult; }
    public boolean isTagCheckOperator() { return tagCheckOperator; }
    public int getSequence() { return sequence; }
    public String getMobileNumber() { return mobileNumber; }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", tags=" + tags + ", checkTag=" + checkTag + ", errorCode=" + errorCode
                + ", sequence=" + sequence + ", mobileNumber=" + mobileNumber + "}";
    }
}
