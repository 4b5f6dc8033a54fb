/*
 * Holds an IP and an address string; @Keep retains both fields through code shrinking.
 */
package com.zenretec.data.model;

import androidx.annotation.Keep;

public class AddressInfo {
    @Keep
    public String ip;
    @Keep
    public String address;

}
