package com.app.core;

/**
 * EventBus event: the resident notification's icon style should be refreshed.
 */
public class IconStyleEvent {
}
