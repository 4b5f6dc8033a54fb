package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个应用的视频缓存，paths 为相对 SD 卡根目录的路径
 */
public class VideoCacheGroup {
    public String name;
    public String packageName;
    public int canPreview;
    public boolean isSelected;
    public boolean isExpanded;
    public long totalSize;
    public ArrayList<String> paths;
    public List<VideoCacheChild> videoCacheChildList;
}
