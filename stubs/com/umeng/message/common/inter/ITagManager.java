// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", msg=" + msg + "}";
        }
    }
}
