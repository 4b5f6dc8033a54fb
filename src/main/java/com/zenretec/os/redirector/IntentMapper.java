/*
 * Supplies one IntentWrapper on demand; IntentRedirector launches it when it is non-null.
 */
package com.zenretec.os.redirector;

public interface IntentMapper {
	IntentWrapper map();
}
