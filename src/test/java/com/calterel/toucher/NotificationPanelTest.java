/*
 * Starts OhlightToucherService with notification access listed in the secure settings and the
 * panel flag saved as on, then creates a NotificationListener. The tests feed
 * StatusBarNotifications through the listener and idle the main looper, because
 * NotificationPresenter applies each change through a main-thread Handler. They then look through
 * the views added to Robolectric's shadowed WindowManager for the one that holds
 * notification_items rows. The presenter singleton keeps its listeners and list across tests, so
 * both are cleared after each one.
 */
package com.calterel.toucher;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.calterel.toucher.notifications.NotificationListener;
import com.calterel.toucher.notifications.NotificationPresenter;
import com.calterel.toucher.view.NotificationRowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19 and the notification switch of job 11: notifications posted to the app's listener show
 * in the service's notification window.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPanelTest {
	private Application app;
	private ServiceController<OhlightToucherService> controller;
	private OhlightToucherService service;
	private NotificationListener listener;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The presenter is a singleton that outlives each test.
		if (service != null) {
			// The service is registered with the presenter as a listener. If it stayed registered,
			// a dead instance would receive the next test's changes.
			NotificationPresenter.getInstance().unregisterListener(service);
		}
		// Without this, indexOf could match a notification with the same ids from an earlier test
		// and report CHANGED instead of POSTED.
		NotificationPresenter.getInstance().getList().clear();
	}

	private void startWithAccess() {
		// The flattened component in enabled_notification_listeners is exactly what
		// Permission.isActive looks for, so the service sees that access is granted.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationListener.class).flattenToString());
		Util.saveNotifyPannelFlag(app, true);
		controller = Robolectric.buildService(OhlightToucherService.class).create().startCommand(0, 1);
		service = controller.get();
		listener = Robolectric.buildService(NotificationListener.class).create().get();
		// Runs anything the service or the listener queued on the main looper during start-up
		// before the test acts.
		idle();
	}

	private static void idle() {
		// Needed after each post or removal: NotificationPresenter only queues the change on a
		// main-thread Handler, so no row changes until the looper runs it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private StatusBarNotification sbn(String text, long when, String action) {
		Notification n = new Notification.Builder(app)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle("Lunch")
				.setContentText(text)
				.setWhen(when)
				.setContentIntent(PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The package, id 7 and tag "tag" are the same on every call. Each notification built here
		// therefore has identical ids, which is why a second post replaces the first in
		// repostWithSameIdsReplacesRow.
		return new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7, "tag", Process.myUid(), 0, 0,
				n, Process.myUserHandle(), when);
	}

	/**
	 * Today's date at the given hour and minute, so the row's time text can be matched against
	 * "10:30". Seconds keep their current value.
	 */
	private static long todayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	private List<View> windows() {
		// Every view added through WindowManager, as Robolectric's shadow records them.
		ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return shadow.getViews();
	}

	private View panel() {
		for (View v : windows()) {
			if (v.findViewById(R.id.notification_items) != null) {
				return v;
			}
		}
		throw new AssertionError("no notification window");
	}

	private NotificationRowLayout rows() {
		return (NotificationRowLayout) panel().findViewById(R.id.notification_items);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void postedNotificationShowsAsRow() {
		startWithAccess();
		listener.onNotificationPosted(sbn("At noon", todayAt(10, 30), "test.OPEN"));
		idle();

		assertEquals(View.VISIBLE, panel().getVisibility());
		assertEquals(1, rows().getChildCount());
		View row = rows().getChildAt(0);
		assertEquals("Lunch", text(row, R.id.title));
		assertEquals("At noon", text(row, R.id.subtext));
		// The failure message is the actual text, so a different time format shows up in the
		// report.
		assertTrue(text(row, R.id.when), text(row, R.id.when).contains("10:30"));

		// Without a title the app's name shows, and the package name for an app that cannot be found
		Notification untitled = new Notification.Builder(app).setSmallIcon(R.drawable.ic_notification).build();
		// A different package and id 8 keep this from matching the first notification, so it adds
		// a second row. The package is not installed.
		listener.onNotificationPosted(new StatusBarNotification("org.example.gone", "org.example.gone", 8, "tag",
				Process.myUid(), 0, 0, untitled, Process.myUserHandle(), 0));
		idle();
		assertEquals(2, rows().getChildCount());
		// The row is read at index 0 although it was posted second, so the panel shows the newest
		// first, the reverse of the presenter's oldest-first list.
		assertEquals("org.example.gone", text(rows().getChildAt(0), R.id.title));
	}

	@Test
	public void repostWithSameIdsReplacesRow() {
		startWithAccess();
		listener.onNotificationPosted(sbn("At noon", todayAt(10, 30), "test.OPEN"));
		idle();
		listener.onNotificationPosted(sbn("At one", todayAt(10, 31), "test.OPEN"));
		idle();

		assertEquals(1, rows().getChildCount());
		// The single row must show the repost's text, not just keep the old row.
		assertEquals("At one", text(rows().getChildAt(0), R.id.subtext));
	}

	@Test
	public void tappingRowSendsContentIntent() {
		startWithAccess();
		listener.onNotificationPosted(sbn("At noon", todayAt(10, 30), "test.OPEN"));
		idle();
		// Drains activities started earlier, so the next one read is the one the tap caused.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		rows().getChildAt(0).performClick();
		idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("test.OPEN", started.getAction());
	}

	@Test
	public void removedNotificationLeavesAndEmptyPanelHides() {
		startWithAccess();
		StatusBarNotification sbn = sbn("At noon", todayAt(10, 30), "test.OPEN");
		listener.onNotificationPosted(sbn);
		idle();
		assertEquals(View.VISIBLE, panel().getVisibility());

		listener.onNotificationRemoved(sbn);
		idle();

		assertEquals(0, rows().getChildCount());
		// An empty list hides the panel view with GONE. Its window stays registered, since panel()
		// still finds it.
		assertEquals(View.GONE, panel().getVisibility());
	}

	@Test
	public void restartLeavesOneSetOfWindowsAndShowsNotificationOnce() {
		startWithAccess();
		// The settings screen's stopService and startService: the running service goes, a new one comes
		controller.destroy();
		// The field is reassigned so that tearDown unregisters the new instance, not the destroyed
		// one.
		service = Robolectric.buildService(OhlightToucherService.class).create().startCommand(0, 1).get();
		idle();
		// The button, the panel and the notification window
		assertEquals(3, windows().size());

		listener.onNotificationPosted(sbn("At noon", todayAt(10, 30), "test.OPEN"));
		idle();

		int shown = 0;
		for (View v : windows()) {
			View rows = v.findViewById(R.id.notification_items);
			shown += rows == null ? 0 : ((NotificationRowLayout) rows).getChildCount();
		}
		// Rows are counted across every window, so a panel left over from the destroyed service
		// that also showed the notification would make this 2.
		assertEquals(1, shown);
	}

	@Test
	public void switchWithoutAccessOpensAccessScreenAndTurnsOnOnceAccessIsGiven() {
		// setup() takes the activity through create, start and resume.
		ActivityController<ToucherActivity> screen = Robolectric.buildActivity(ToucherActivity.class).setup();
		ToucherActivity activity = screen.get();

		activity.findViewById(R.id.ic_notification_enable).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		// Without access the switch opens the system's notification-listener settings, the same
		// action Permission.getIntentSettings uses, and the flag stays off.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.getAction());
		assertFalse(Util.getNotifyPannelFlag(app));

		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationListener.class).flattenToString());
		// Pause and resume stand for coming back from the settings screen. With access now listed,
		// the screen turns the flag on by itself.
		screen.pause().resume();
		assertTrue(Util.getNotifyPannelFlag(app));

		// Switched off later, it stays off when the screen comes back from another one
		activity.findViewById(R.id.ic_notification_enable).performClick();
		screen.pause().resume();
		assertFalse(Util.getNotifyPannelFlag(app));
	}
}
