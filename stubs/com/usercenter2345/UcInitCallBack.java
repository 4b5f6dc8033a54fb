// Stand-in for the 2345 user center SDK (not served by any registry): the result of init.
package com.usercenter2345;

public interface UcInitCallBack {

    void initResult(int code, String errorInfo);

    void permissionRefused();
}
