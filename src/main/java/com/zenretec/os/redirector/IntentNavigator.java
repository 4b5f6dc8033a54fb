/*
 * Maps a non-null key of type T to an IntentWrapper to launch.
 */
package com.zenretec.os.redirector;

import androidx.annotation.NonNull;

public interface IntentNavigator<T> {
	IntentWrapper map(@NonNull T nId);
}
