package com.app.core;

/**
 * A final class whose only constructor is private, so it cannot be instantiated.
 */
public final class EmptyHelper {

  private EmptyHelper() {
  }
}
