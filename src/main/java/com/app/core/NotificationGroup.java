package com.app.core;

/**
 * Header row of a group in the image-compress list.
 */
public class NotificationGroup {
    public String groupId;
    public String title;
    /**
     * The group of pictures already compressed, which shows a count instead of a check.
     */
    public boolean compressed;
    /**
     * All pictures of the group are checked.
     */
    public boolean enabled;
    /**
     * Number of pictures, shown for the compressed group.
     */
    public int level;
    /**
     * Estimated bytes the checked pictures save.
     */
    public long timestamp;

    public NotificationGroup(String groupId, String title) {
        this.groupId = groupId;
        this.title = title;
    }

    public NotificationGroup(String groupId, boolean compressed, String title) {
        this(groupId, title);
        this.compressed = compressed;
    }
}
