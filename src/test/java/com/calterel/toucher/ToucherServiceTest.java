/*
 * Tests the floating button service under Robolectric: startup with saved settings, dragging and
 * edge snapping, rotation, the saved tap, long-press and double-tap actions, and the broadcasts
 * the service answers. Touches go straight to the FloatImageButton window through
 * dispatchTouchEvent, with the field downTime tying DOWN, MOVE and UP into one gesture. Background
 * work runs on thread classes declared inside the service or the button; these are joined and the
 * main looper idled before assertions, so snapped positions, reloaded app lists and toasts are in
 * place. tearDown resets the service's static app list and flags so each test starts afresh.
 */
package com.calterel.toucher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.calterel.toucher.notifications.NotificationPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12, 13, 14 and 18: the floating button service starts, drags, runs the saved gesture
 * actions and answers its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ToucherServiceTest {
	/** Records the thread that last asked for the running processes, as the memory clean does. */
	@Implements(ActivityManager.class)
	public static class CallerRecordingActivityManager extends ShadowActivityManager {
		/**
		 * Static, so the test can read it after the app's own thread has called in; null means the
		 * running processes were never asked for.
		 */
		static Thread caller;

		@Implementation
		@Override
		protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
			// Records the thread before delegating, so the test can compare it with the main
			// looper's thread.
			caller = Thread.currentThread();
			return super.getRunningAppProcesses();
		}
	}

	private Application app;
	private OhlightToucherService service;
	/**
	 * Set on each DOWN and reused for the events that follow until the next DOWN.
	 */
	private long downTime;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Joins first, so no worker posts into the looper after the static state is cleared.
		joinAppThreads();
		if (service != null) {
			NotificationPresenter.getInstance().unregisterListener(service);
		}
		OhlightToucherService.isLoadedApps = false;
		OhlightToucherService.appLaunchers = null;
		OhlightToucherService.isActive = false;
	}

	private void start() throws InterruptedException {
		service = Robolectric.buildService(OhlightToucherService.class).create().startCommand(0, 1).get();
		joinAppThreads();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Moves the main looper's clock forward, running delayed tasks that fall due, such as
		// gesture timeouts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The app list load and the edge snap run on plain threads of the service and the button;
	 * waits for them, then runs what they posted to the main looper.
	 */
	private static void joinAppThreads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Plain Thread objects have no enclosing class and are skipped; only thread classes
			// declared inside OhlightToucherService or FloatImageButton are joined, without a
			// timeout.
			Class<?> owner = t.getClass().getEnclosingClass();
			if (owner == OhlightToucherService.class || owner == FloatImageButton.class) {
				t.join();
			}
		}
		idle();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcasts reach their receivers on the main looper, so it is idled before the effects
		// are checked.
		idle();
	}

	private View window(int childId) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		for (View v : shadow.getViews()) {
			// A window is identified by holding a view with the given id, e.g. the panel by its
			// pager.
			if (v.findViewById(childId) != null) {
				return v;
			}
		}
		throw new AssertionError("no window");
	}

	private FloatImageButton button() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		for (View v : shadow.getViews()) {
			if (v instanceof FloatImageButton) {
				return (FloatImageButton) v;
			}
		}
		throw new AssertionError("no button window");
	}

	private static WindowManager.LayoutParams params(View v) {
		// The cast holds for views added through the window manager, which carry
		// WindowManager.LayoutParams.
		return (WindowManager.LayoutParams) v.getLayoutParams();
	}

	private void touch(int action, float x, float y) {
		// Only a DOWN starts a new gesture time; MOVE and UP keep the earlier one.
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		button().dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap() {
		// Both events at (20, 20) without moving the clock: a quick tap, not a long press.
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
	}

	private int buttonBase() {
		// Half the float-button dimension; the tests expect the button's width and height to be
		// this base plus the saved size, e.g. size 20 gives base + 20.
		return app.getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2;
	}

	private void saveAction(int type, int action) {
		Action a = new Action();
		a.type = type;
		a.action = action;
		// Saved before start(), since the tests rely on the button reading its actions while the
		// service starts.
		AssistiveToucherBase.getInstance().setClickAction(app, a);
	}

	private ShadowService shadowService() {
		return shadowOf(service);
	}

	@Test
	public void startShowsButtonWithSavedSettingsAndHiddenWindows() throws InterruptedException {
		AssistiveToucherBase.getInstance().setSize(app, 20);
		AssistiveToucherBase.getInstance().setAlpha(app, 50);
		app.getSharedPreferences("config", 0).edit().putInt("float_button_x", 5).putInt("float_button_y", 70).commit();

		start();

		Notification n = shadowService().getLastForegroundNotification();
		assertEquals(OhlightToucherService.NOTIFICATION_ID_FOREGROUND_SERVICE, shadowService().getLastForegroundNotificationId());
		assertEquals(app.getString(R.string.notification_foreground_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		WindowManager.LayoutParams p = params(button());
		assertEquals(buttonBase() + 20, p.width);
		assertEquals(buttonBase() + 20, p.height);
		assertEquals(5, p.x);
		assertEquals(70, p.y);
		// Alpha 50 is expected as background alpha 55 + 50 = 105; the settings test gives 55 for
		// alpha 0, so 55 is added to the saved value.
		assertEquals(55 + 50, button().getBackground().getAlpha());
		assertEquals(View.VISIBLE, button().getVisibility());
		// Panel and notification windows are added at startup but kept hidden.
		assertEquals(View.GONE, window(R.id.lay_main_custom).getVisibility());
		assertEquals(View.GONE, window(R.id.notification_items).getVisibility());
		assertTrue(OhlightToucherService.isLoadedApps);
		boolean ownApp = false;
		// The loaded app list must include the app's own ToucherActivity.
		for (AppLauncher launcher : OhlightToucherService.appLaunchers) {
			ownApp |= launcher.resolveInfo.activityInfo.name.equals(ToucherActivity.class.getName());
		}
		assertTrue(ownApp);
	}

	@Test
	public void dragMovesButtonAndSnapsToNearestEdge() throws InterruptedException {
		start();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		int size = params(button()).width;
		// No saved position: the button starts at the screen's width and height
		assertEquals(dm.widthPixels, params(button()).x);
		assertEquals(dm.heightPixels, params(button()).y);

		int y = dm.heightPixels / 2;
		touch(MotionEvent.ACTION_DOWN, dm.widthPixels / 2, y);
		touch(MotionEvent.ACTION_MOVE, dm.widthPixels - 80, y);
		// The MOVE puts the centre under the finger horizontally and the button one full size
		// above it; with width 1080 and size 100, x = 1080 - 80 - 50 = 950.
		assertEquals(dm.widthPixels - 80 - size / 2, params(button()).x);
		assertEquals(y - size, params(button()).y);

		touch(MotionEvent.ACTION_UP, dm.widthPixels - 80, y);
		// UP starts the edge snap on a button thread; joining it lets the final position and the
		// saved preferences be read.
		joinAppThreads();

		// Nearer the right edge than any other: it slides there
		assertEquals(dm.widthPixels - size, params(button()).x);
		assertEquals(y - size, params(button()).y);
		SharedPreferences config = app.getSharedPreferences("config", 0);
		// The snapped position is also stored under float_button_x and float_button_y, the same
		// keys read at startup.
		assertEquals(dm.widthPixels - size, config.getInt("float_button_x", -1));
		assertEquals(y - size, config.getInt("float_button_y", -1));
	}

	@Test
	public void rotationKeepsButtonInPlaceOnItsNearestEdge() throws InterruptedException {
		app.getSharedPreferences("config", 0).edit().putInt("float_button_x", 5).putInt("float_button_y", 100).commit();
		start();

		RuntimeEnvironment.setQualifiers("+land");
		// Switching to landscape and calling onConfigurationChanged makes the service place the
		// button again for the new screen.
		service.onConfigurationChanged(app.getResources().getConfiguration());
		joinAppThreads();

		// Nearest the left edge: it slides there and keeps its height
		assertEquals(1, params(button()).x);
		assertEquals(100, params(button()).y);
		// The kept height is written back to preferences as well.
		assertEquals(100, app.getSharedPreferences("config", 0).getInt("float_button_y", -1));
	}

	@Test
	@Config(shadows = CallerRecordingActivityManager.class)
	public void lowPowerGestureCleansMemoryOffTheMainThread() throws InterruptedException {
		saveAction(Action.TYPE_TAP, Action.ACTION_ENTER_LOW_POWER_MODE);
		start();

		tap();
		// After a single tap, the clock moves past the double-tap timeout, so the tap's action
		// runs only once a second tap can no longer come.
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 1);
		joinAppThreads();

		assertNotNull(CallerRecordingActivityManager.caller);
		// The memory clean must ask for running processes off the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), CallerRecordingActivityManager.caller);
		assertEquals(app.getString(R.string.toast_enter_low_power_mode_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapAndLongPressRunTheirSavedActions() throws InterruptedException {
		saveAction(Action.TYPE_LONG_TAP, Action.ACTION_MAIN_SETTING);
		start();

		touch(MotionEvent.ACTION_DOWN, 20, 20);
		// Holding past the long-press timeout runs the long-tap action, which starts
		// ToucherActivity while the panel stays hidden.
		idleFor(ViewConfiguration.getLongPressTimeout() + 1);
		touch(MotionEvent.ACTION_UP, 20, 20);
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(ToucherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(View.GONE, window(R.id.lay_main_custom).getVisibility());

		// Tap keeps its default action 1, open the panel
		tap();
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 1);
		assertEquals(View.VISIBLE, window(R.id.lay_main_custom).getVisibility());
		assertEquals(View.GONE, button().getVisibility());
	}

	@Test
	public void doubleTapHidesToStatusBarAndNotificationTapBringsButtonBack() throws Exception {
		saveAction(Action.TYPE_DOUBLE_TAP, Action.ACTION_HIDE_TO_NOTIFICATION_BAR);
		start();

		tap();
		// The second tap comes 100 ms after the first, inside the double-tap window; the second
		// idle then lets the action run.
		idleFor(100);
		tap();
		idleFor(1000);

		assertEquals(View.GONE, button().getVisibility());
		assertEquals(View.GONE, window(R.id.lay_main_custom).getVisibility());
		assertEquals(OhlightToucherService.NOTIFICATION_ID_HIDE_TO_NOTIFICATION, shadowService().getLastForegroundNotificationId());
		Notification n = shadowService().getLastForegroundNotification();
		assertEquals(app.getString(R.string.easy_touch_in_here), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Hiding to the status bar also turns on hide-when-screen-off; tapping the notification
		// turns it off again.
		assertTrue(AssistiveToucherBase.getInstance().isHideWhenScreenOffEnable(app));

		// Sending the notification's content intent is the same as the user tapping it.
		n.contentIntent.send();
		idle();

		assertEquals(View.VISIBLE, button().getVisibility());
		assertEquals(OhlightToucherService.NOTIFICATION_ID_FOREGROUND_SERVICE, shadowService().getLastForegroundNotificationId());
		assertFalse(AssistiveToucherBase.getInstance().isHideWhenScreenOffEnable(app));
	}

	@Test
	public void openAndScreenBroadcastsMoveButtonToStatusBarOnlyWhenHidden() throws InterruptedException {
		start();

		send(new Intent(Intent.ACTION_SCREEN_OFF));
		// With the button visible, screen off leaves the foreground notification in place.
		assertEquals(OhlightToucherService.NOTIFICATION_ID_FOREGROUND_SERVICE, shadowService().getLastForegroundNotificationId());

		send(new Intent(OhlightToucherService.MESSAGE_TOUCHER_OPEN));
		assertEquals(View.VISIBLE, window(R.id.lay_main_custom).getVisibility());
		assertEquals(View.GONE, button().getVisibility());

		send(new Intent(Intent.ACTION_SCREEN_OFF));
		// Once the panel has hidden the button, screen off moves it to the status-bar
		// notification.
		assertEquals(OhlightToucherService.NOTIFICATION_ID_HIDE_TO_NOTIFICATION, shadowService().getLastForegroundNotificationId());

		// Unlocking brings it back, as the hide-when-screen-off setting is off
		send(new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(View.VISIBLE, button().getVisibility());
		assertEquals(OhlightToucherService.NOTIFICATION_ID_FOREGROUND_SERVICE, shadowService().getLastForegroundNotificationId());
	}

	@Test
	public void settingsChangedResizesAndRetintsButton() throws InterruptedException {
		start();
		AssistiveToucherBase.getInstance().setSize(app, 10);
		AssistiveToucherBase.getInstance().setAlpha(app, 0);

		send(new Intent(OhlightToucherService.MESSAGE_TOUCHER_SETTINGS_CHANGED));

		// The new size and alpha are read from the saved settings only when the broadcast arrives:
		// 10 gives base + 10, and alpha 0 gives 55.
		assertEquals(buttonBase() + 10, params(button()).width);
		assertEquals(buttonBase() + 10, params(button()).height);
		assertEquals(55, button().getBackground().getAlpha());
	}

	private boolean listed(ComponentName c) {
		// Asserts the list is loaded, so a missing load fails here instead of as a
		// NullPointerException in the loop.
		assertTrue(OhlightToucherService.isLoadedApps);
		for (AppLauncher launcher : OhlightToucherService.appLaunchers) {
			// Matches by activity class name only, not by package.
			if (launcher.resolveInfo.activityInfo.name.equals(c.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void packageBroadcastsReloadAppList() throws InterruptedException {
		start();
		ComponentName notes = LauncherApps.install(app, "org.example.notes");
		// Installing alone does not change the list; it reloads only when the package broadcast
		// arrives.
		assertFalse(listed(notes));

		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
		// The reload runs on a service thread, so it is joined before checking.
		joinAppThreads();
		assertTrue(listed(notes));

		// The shadow keeps a removed package's filters and then fails its queries: drop them first
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.clearIntentFilterForActivity(notes);
		pm.removePackage("org.example.notes");
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
		joinAppThreads();
		assertFalse(listed(notes));
	}

	@Test
	public void localeChangeRestartsService() throws InterruptedException {
		start();

		send(new Intent(Intent.ACTION_LOCALE_CHANGED));

		// A locale change stops the service and then starts it again; both intents name
		// OhlightToucherService.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(OhlightToucherService.class.getName(), stopped.getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(OhlightToucherService.class.getName(), started.getComponent().getClassName());
	}
}
