package com.melrevik.filebrowser.capacity;

/**
 * 手机空间中文件的类别
 */
public enum FileCategory {
    Picture, Music, Video, Doc, Apk, Zip, Other, InstalledApp
}
