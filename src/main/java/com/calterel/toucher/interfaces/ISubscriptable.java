/*
 * Generic contract for adding and removing non-null listeners of type T.
 */
package com.calterel.toucher.interfaces;

import android.support.annotation.NonNull;

public interface ISubscriptable<T> {
	void registerListener(@NonNull T listener);

	void unregisterListener(@NonNull T listener);
}
