package com.zenretec.ui.videoclean.model;

import java.util.List;

/**
 * Server config for notification clean: the packages whose notifications are cleaned.
 */
public class NotificationConfig {
    public List<String> notification;
}
