/*
 * Cannot be instantiated; exposes only what SupportFacadeKtPart provides.
 */
package com.app.core;

public final class SupportFacadeKt extends SupportFacadeKtPart {
    private SupportFacadeKt() {
    }
}
