package com.app.core;

public class NotificationAuthorityClickEvent {
}
