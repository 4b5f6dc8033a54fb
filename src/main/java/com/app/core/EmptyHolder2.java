package com.app.core;

/**
 * Event that asks the notification clean service to rebuild its list from the active
 * notifications.
 */
public class EmptyHolder2 {
}
