/*
 * postNotification returns the same filter so calls can be chained and does nothing else. isValid
 * returns true for every notification on any API level.
 */
package com.calterel.toucher.notifications;

import android.support.annotation.NonNull;

import com.calterel.toucher.util.Device;

public class NotificationSpamFilter {
	@NonNull
	public NotificationSpamFilter postNotification(@NonNull OpenNotification n) {
		if (Device.hasLollipopApi()) {
		}
		return this;
	}

	public boolean isValid(@NonNull OpenNotification n) {
		if (Device.hasLollipopApi()) {
		}
		return true;
	}
}
