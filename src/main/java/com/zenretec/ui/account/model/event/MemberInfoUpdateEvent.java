package com.zenretec.ui.account.model.event;

public class MemberInfoUpdateEvent {
}
