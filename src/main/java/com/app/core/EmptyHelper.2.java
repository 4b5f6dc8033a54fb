/*
 * Package-private class with no fields or methods.
 */
package com.app.core;

class EmptyHelper {

}
