package com.melrevik.data.model;

public class AbsListAppEntity {
}
