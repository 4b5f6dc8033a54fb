/*
 * Mutable holder for one download's result, status, location, message and pause or cancel flags.
 */
package com.melrevik.os.download.event;

public class DownloadEvent {

    public boolean success;

    public int status;
    public int type;
    public String path;
    public String url;
    public String message;

    public boolean paused;
    public boolean cancelled;
}
