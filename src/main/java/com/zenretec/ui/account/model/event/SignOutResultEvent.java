package com.zenretec.ui.account.model.event;

public class SignOutResultEvent {
    public boolean success;
}
