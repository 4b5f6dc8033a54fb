package com.zenretec.ui.account.model.event;

public class AutoSignInResultEvent {
    public boolean success;
}
