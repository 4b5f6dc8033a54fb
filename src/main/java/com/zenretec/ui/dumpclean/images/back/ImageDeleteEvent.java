/*
 * Carries the file path of a single image to be removed.
 */
package com.zenretec.ui.dumpclean.images.back;

/**
 * 删除图片事件
 */
public class ImageDeleteEvent {
    public String filePath;
    public ImageDeleteEvent(String filePath) {
        this.filePath = filePath;
    }
}
