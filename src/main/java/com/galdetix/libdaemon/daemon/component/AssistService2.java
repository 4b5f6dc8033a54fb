package com.galdetix.libdaemon.daemon.component;

/**
 * The second assist service, in a process of its own.
 */
public class AssistService2 extends AssistService1 {
}
