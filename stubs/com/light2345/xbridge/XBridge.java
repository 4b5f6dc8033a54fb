// Stand-in for XBridge (com.light2345.xbridge, not served by any registry).
package com.light2345.xbridge;

public class XBridge {
}
