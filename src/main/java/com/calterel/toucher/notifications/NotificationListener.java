package com.calterel.toucher.notifications;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.calterel.toucher.util.Device;

/**
 * Hands every posted and removed notification to NotificationPresenter. The running instance is
 * kept so that OpenNotification.dismiss can cancel through it.
 */
public class NotificationListener extends NotificationListenerService {
	private static NotificationListener sService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept so the static cancel can reach the running service.
		sService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so cancel becomes a no-op once the service is gone.
		sService = null;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// A fresh wrapper each time; the presenter matches by package, id and tag, not by object
		// identity.
		NotificationPresenter.getInstance().postNotification(new OpenNotification(sbn));
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		NotificationPresenter.getInstance().removeNotification(new OpenNotification(sbn));
	}

	/**
	 * Does nothing while no listener runs. The key form replaces the package/tag/id form from
	 * Lollipop on.
	 */
	static void cancel(@NonNull StatusBarNotification sbn) {
		if (sService == null) {
			return;
		}
		if (Device.hasLollipopApi()) {
			sService.cancelNotification(sbn.getKey());
		} else {
			sService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
		}
	}
}
