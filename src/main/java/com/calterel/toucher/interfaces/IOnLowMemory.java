/*
 * Declares a single no-argument onLowMemory callback for implementers.
 */
package com.calterel.toucher.interfaces;

public interface IOnLowMemory {
	void onLowMemory();
}
