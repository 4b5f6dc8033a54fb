// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry).
package com.github.lzyzsd.jsbridge;

public class CallBackFunction {
}
