package com.melrevik.filebrowser.capacity;

public class BrowserBase {
}
