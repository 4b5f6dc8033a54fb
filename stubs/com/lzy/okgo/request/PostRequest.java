// Stand-in for OkGo (com.lzy.okgo, not served by any registry).
package com.lzy.okgo.request;

public class PostRequest {
}
