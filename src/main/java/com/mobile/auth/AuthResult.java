/*
 * Plain data holders for an authentication outcome. AuthResult carries an integer result code, a
 * message and an optional nested ResultDetail, which in turn holds a title, a description, extra
 * text and an integer status. Neither class validates or derives anything, and unset fields keep
 * the Java defaults of 0 or null.
 */
package com.mobile.auth;

public class AuthResult {

    private int result;

    private String message;

    private ResultDetail detail;

    public ResultDetail getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    /**
     * The given reference replaces the detail as is; null is accepted, and getDetail then returns
     * null.
     */
    public void setDetail(ResultDetail resultDetail) {
        detail = resultDetail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class ResultDetail {

        private String description;

        private String extra;

        private int status;

        private String title;

        public String getDescription() {
            return description;
        }

        public String getExtra() {
            return extra;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String str) {
            description = str;
        }

        public void setExtra(String str) {
            extra = str;
        }

        public void setStatus(int value) {
            status = value;
        }

        public void setTitle(String str) {
            title = str;
        }
    }
}
