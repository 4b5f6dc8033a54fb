/*
 * Declares an empty class visible only inside com.app.core.
 */
package com.app.core;

class EmptyInternalStub {
}
