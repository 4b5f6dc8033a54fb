package com.zenretec.ui.notifyclean;

public class NotificationUpdateEvent {
}
