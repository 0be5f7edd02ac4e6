package com.calterel.toucher.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calterel.toucher.util.PendingIntentUtils;

/**
 * One posted notification; title and text are read from its extras once, when it is built.
 */
public class OpenNotification {
	private final StatusBarNotification mStatusBarNotification;
	@Nullable
	public final CharSequence titleText;
	@Nullable
	public final CharSequence messageText;

	OpenNotification(@NonNull StatusBarNotification sbn) {
		mStatusBarNotification = sbn;
		// The extras may lack either key; that field is then null.
		Bundle extras = sbn.getNotification().extras;
		titleText = extras.getCharSequence(Notification.EXTRA_TITLE);
		messageText = extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@NonNull
	public Notification getNotification() {
		return mStatusBarNotification.getNotification();
	}

	@NonNull
	public String getPackageName() {
		return mStatusBarNotification.getPackageName();
	}

	/**
	 * Same package, id and tag: the same notification, possibly posted again.
	 */
	public boolean hasIdenticalIds(@NonNull OpenNotification n) {
		StatusBarNotification sbn = n.mStatusBarNotification;
		// TextUtils.equals treats two null tags as equal, so untagged notifications match on
		// package and id alone.
		return mStatusBarNotification.getId() == sbn.getId()
				&& TextUtils.equals(mStatusBarNotification.getPackageName(), sbn.getPackageName())
				&& TextUtils.equals(mStatusBarNotification.getTag(), sbn.getTag());
	}

	/**
	 * The posting app's icon, or null when that app cannot be found.
	 */
	@Nullable
	public Drawable getAppIconDrawable(@NonNull Context context) {
		try {
			// Resolved on each call, so an app uninstalled since posting yields null.
			return context.getPackageManager().getApplicationIcon(getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void click() {
		// Sends the notification's own content intent and leaves the notification in place.
		PendingIntentUtils.sendPendingIntent(getNotification().contentIntent);
	}

	public void dismiss() {
		// Has no effect while NotificationListener is not running.
		NotificationListener.cancel(mStatusBarNotification);
	}
}
