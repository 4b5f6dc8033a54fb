/*
 * Non-instantiable final class with a private constructor and no members.
 */
package com.app.core;

public final class Utils2 {

    private Utils2() {

    }
}
