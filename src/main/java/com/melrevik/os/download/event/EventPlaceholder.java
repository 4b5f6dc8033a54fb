package com.melrevik.os.download.event;

/**
 * Event without payload.
 */
public class EventPlaceholder {
}
