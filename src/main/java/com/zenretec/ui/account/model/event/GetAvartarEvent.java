package com.zenretec.ui.account.model.event;

public class GetAvartarEvent {
    public boolean getSuccess;
    public String url;
}
