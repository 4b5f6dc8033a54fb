/*
 * Mutable integer holder; the public count starts at the constructor's value and is changed in
 * place.
 */
package com.app.core;

public class Counter {
    public int count = 0;

    public Counter(int init) {
        this.count = init;
    }
}
