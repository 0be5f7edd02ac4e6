/*
 * Immutable pair that holds an integer event code and the OpenNotification it belongs to.
 */
package com.calterel.toucher.notifications;

final class NotificationListChange {
	public final int event;
	public final OpenNotification notification;

	public NotificationListChange(int event, OpenNotification notification) {
		this.event = event;
		this.notification = notification;
	}
}
