package com.zenretec.ui.account.model.event;

public class SignInResultEvent {
    public boolean success;
    public int userType;
}
