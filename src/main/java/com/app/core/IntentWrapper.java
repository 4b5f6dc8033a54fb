/*
 * Mutable holder that carries one Android Intent in a public field.
 */
package com.app.core;

import android.content.Intent;

public class IntentWrapper {

    public Intent mIntent;
}
