package com.calterel.toucher.notifications;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.calterel.toucher.LogUtils;
import com.calterel.toucher.interfaces.ISubscriptable;

import java.util.ArrayList;

/**
 * Keeps the posted notifications, oldest first, and tells its listeners of every change. The
 * listener service may call in on a binder thread (before Android 7), so each change is passed
 * to the main thread as a NotificationListChange and applied there.
 */
public class NotificationPresenter implements ISubscriptable<NotificationPresenter.OnNotificationListChangedListener> {

	/**
	 * Events are compared by equality in this class, never combined as bits.
	 */
	public static final int EVENT_REBUILD = 0;
	public static final int EVENT_POSTED = 1;
	public static final int EVENT_CHANGED = 2;
	public static final int EVENT_REMOVED = 4;

	private static NotificationPresenter sNotificationPresenter;

	private final ArrayList<OnNotificationListChangedListener> mListeners = new ArrayList<OnNotificationListChangedListener>();
	private final ArrayList<OpenNotification> mList = new ArrayList<OpenNotification>();
	private final NotificationSpamFilter mSpamFilter = new NotificationSpamFilter();

	/**
	 * Bound to the main looper, so list changes and listener calls all run on the main thread, in
	 * the order they were posted.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			NotificationListChange change = (NotificationListChange) msg.obj;
			if (change.event == EVENT_POSTED) {
				handlePosted(change.notification);
			} else {
				handleRemoved(change.notification);
			}
		}
	};

	public interface OnNotificationListChangedListener {
		void onNotificationListChanged(@NonNull NotificationPresenter np, OpenNotification n, int event, boolean needsRebuild);
	}

	@NonNull
	public static synchronized NotificationPresenter getInstance() {
		if (sNotificationPresenter == null) {
			sNotificationPresenter = new NotificationPresenter();
		}
		return sNotificationPresenter;
	}

	@NonNull
	public static String getEventName(int event) {
		switch (event) {
			case EVENT_REBUILD:
				return "REBUILD";
			case EVENT_POSTED:
				return "POSTED";
			case EVENT_CHANGED:
				return "CHANGED";
			case EVENT_REMOVED:
				return "REMOVED";
			default:
				return "UNKNOWN_EVENT";
		}
	}

	@Override
	public void registerListener(@NonNull OnNotificationListChangedListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void unregisterListener(@NonNull OnNotificationListChangedListener listener) {
		// Removes one equal entry; a listener registered twice needs two unregisters.
		mListeners.remove(listener);
	}

	/**
	 * The posted notifications, oldest first. Read on the main thread.
	 */
	@NonNull
	public ArrayList<OpenNotification> getList() {
		return mList;
	}

	/**
	 * May be called off the main thread; this only queues the change.
	 */
	void postNotification(@NonNull OpenNotification n) {
		mHandler.obtainMessage(0, new NotificationListChange(EVENT_POSTED, n)).sendToTarget();
	}

	void removeNotification(@NonNull OpenNotification n) {
		mHandler.obtainMessage(0, new NotificationListChange(EVENT_REMOVED, n)).sendToTarget();
	}

	/**
	 * A notification posted again with the same ids replaces the old one and moves to the end.
	 */
	private void handlePosted(@NonNull OpenNotification n) {
		// Rejected by the spam filter: the list stays unchanged and no listener hears of it.
		if (!mSpamFilter.postNotification(n).isValid(n)) {
			return;
		}
		int event = EVENT_POSTED;
		int index = indexOf(n);
		if (index != -1) {
			// Removed and appended rather than set in place, so a repost moves to the end and the
			// list stays oldest first.
			mList.remove(index);
			event = EVENT_CHANGED;
		}
		mList.add(n);
		notifyListeners(n, event);
	}

	private void handleRemoved(@NonNull OpenNotification n) {
		int index = indexOf(n);
		if (index != -1) {
			// Listeners get the stored instance, not the one passed in; removing an unknown
			// notification does nothing.
			notifyListeners(mList.remove(index), EVENT_REMOVED);
		}
	}

	private int indexOf(@NonNull OpenNotification n) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).hasIdenticalIds(n)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Every change touches a single notification, so none asks for a rebuild.
	 */
	private void notifyListeners(@NonNull OpenNotification n, int event) {
		LogUtils.i("Notification list changed: " + getEventName(event));
		// Listeners must not register or unregister from inside this callback, since the list is
		// being iterated.
		for (OnNotificationListChangedListener listener : mListeners) {
			listener.onNotificationListChanged(this, n, event, false);
		}
	}
}
