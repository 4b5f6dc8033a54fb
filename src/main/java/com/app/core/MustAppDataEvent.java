package com.app.core;

public class MustAppDataEvent {
}
