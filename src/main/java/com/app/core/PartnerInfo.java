/*
 * Holds a partner identifier string, set at construction and kept in a public field.
 */
package com.app.core;

/**
 * 合作方信息
 */
public class PartnerInfo {

    public String partner;

    public PartnerInfo(String partner) {
        this.partner = partner;
    }
}
