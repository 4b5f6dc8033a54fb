// Stand-in for OkServer (com.lzy.okserver, not served by any registry).
package com.lzy.okserver.task;

public class PriorityRunnable {
}
