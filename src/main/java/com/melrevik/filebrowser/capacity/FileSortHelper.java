package com.melrevik.filebrowser.capacity;

public class FileSortHelper {

    public enum SortMethod {
        name, size, date, type
    }
}
