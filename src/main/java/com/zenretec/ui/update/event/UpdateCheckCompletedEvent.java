package com.zenretec.ui.update.event;

public class UpdateCheckCompletedEvent {
}
