package com.melrevik.filebrowser.capacity;

public class ImageClassifier {
}
