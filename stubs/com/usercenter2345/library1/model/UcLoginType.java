// Stand-in for the 2345 user center SDK (not served by any registry): the login ways the login screen may offer.
package com.usercenter2345.library1.model;

public class UcLoginType {

    public static final String WX = "wx";
}
