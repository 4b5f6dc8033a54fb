/*
 * Final class whose private constructor blocks instances; it declares no other members.
 */
package com.app.core;

public final class StaticHelpers {
  private StaticHelpers() {
  }
}
