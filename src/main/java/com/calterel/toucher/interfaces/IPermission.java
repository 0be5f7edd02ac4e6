/*
 * Declares two boolean queries: isActive with no argument, and isPossible given a Context.
 */
package com.calterel.toucher.interfaces;

import android.content.Context;

public interface IPermission {
	boolean isActive();

	boolean isPossible(Context c);
}
