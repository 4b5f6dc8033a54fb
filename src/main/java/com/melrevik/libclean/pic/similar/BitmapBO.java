package com.melrevik.libclean.pic.similar;

public class BitmapBO {
}
