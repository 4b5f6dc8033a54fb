/*
 * Package-private class with no fields and nothing but an empty public constructor.
 */
package com.app.core;

class MathKt2 {
    public MathKt2() {
    }
}
