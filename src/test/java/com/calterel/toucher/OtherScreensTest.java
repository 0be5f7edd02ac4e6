/*
 * Installs two launchable apps and drives the app list, the chooser that hides apps, the
 * device-admin lock screen and the two broadcast receivers. OhlightToucherService keeps
 * appLaunchers, isLoadedApps and isActive in static fields, which the tests read and set and which
 * are reset after each test. The app loads its lists on threads of its own, so tests wait for
 * those threads with joinThreadsOf and then idle the main looper before they check anything.
 * Activities and intents are inspected through Robolectric's shadows.
 */
package com.calterel.toucher;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20, 21, 23 and 24: the app list, the app list chooser, the device-admin lock screen and
 * the boot receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	private static final String A = "com.example.a";
	/**
	 * Two packages, so a test can hide one and check that the other is still listed.
	 */
	private static final String B = "com.example.b";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String pkg : new String[] { A, B }) {
			// Each package gets a launcher activity named package + ".Main".
			LauncherApps.install(app, pkg);
		}
	}

	@After
	public void tearDown() {
		// These static fields outlive a test. Left set, the next test would start with apps
		// already loaded or with the service counted as running.
		OhlightToucherService.appLaunchers = null;
		OhlightToucherService.isLoadedApps = false;
		OhlightToucherService.isActive = false;
	}

	/** Waits for the worker threads the given class started (the app loads its lists on plain threads). */
	private static void joinThreadsOf(Class<?> owner) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A Thread subclass declared inside owner, such as an anonymous one, has owner as its
			// enclosing class. A plain Thread running a Runnable does not match. Joining a thread
			// that has already ended returns at once.
			if (thread.getClass().getEnclosingClass() == owner) {
				thread.join();
			}
		}
		// Runs whatever the joined threads posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void startServiceAndLoadApps() throws InterruptedException {
		Robolectric.buildService(OhlightToucherService.class).create().startCommand(0, 1);
		joinThreadsOf(OhlightToucherService.class);
	}

	private static List<String> packages(List<AppLauncher> launchers) {
		List<String> names = new ArrayList<String>();
		for (AppLauncher launcher : launchers) {
			// Reduces launchers to package names, so lists can be compared with equals and
			// searched with indexOf.
			names.add(launcher.resolveInfo.activityInfo.packageName);
		}
		return names;
	}

	private static List<AppLauncher> items(GridView grid) {
		List<AppLauncher> items = new ArrayList<AppLauncher>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add((AppLauncher) grid.getAdapter().getItem(i));
		}
		return items;
	}

	private static GridView openAppList() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(AppLauncherActivity.class).setup().get();
		joinThreadsOf(AppLauncherActivity.class);
		return (GridView) activity.findViewById(R.id.gv_app);
	}

	private static void tap(GridView grid, String pkg) {
		// position is -1 when pkg is not in the grid, and getChildAt then returns null.
		int position = packages(items(grid)).indexOf(pkg);
		// performItemClick calls the grid's item-click listener as a real tap would. Idling
		// afterwards runs anything that listener posted.
		grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appListShowsLoadedAppsAndTapLaunchesOne() throws Exception {
		startServiceAndLoadApps();
		GridView grid = openAppList();
		// The grid must show the same apps, in the same order, as the service's loaded list.
		assertEquals(packages(OhlightToucherService.appLaunchers), packages(items(grid)));
		assertTrue(packages(items(grid)).contains(A));

		tap(grid, A);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(A, A + ".Main"), started.getComponent());
		// A tap also closes the list screen.
		assertTrue(((Activity) grid.getContext()).isFinishing());
	}

	@Test
	public void appListLongPressOpensAppDetails() throws Exception {
		startServiceAndLoadApps();
		GridView grid = openAppList();
		int position = packages(items(grid)).indexOf(B);

		assertTrue(grid.getChildAt(position).performLongClick());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The data is a package: URI naming B, the form the app-details settings screen takes.
		assertEquals(Uri.fromParts("package", B, null), started.getData());
	}

	@Test
	public void chooserHidesTappedAppAndServiceReloadsWithoutIt() throws Exception {
		startServiceAndLoadApps();
		assertTrue(packages(OhlightToucherService.appLaunchers).contains(A));
		ActivityController<AppLauncherChooseActivity> chooser =
				Robolectric.buildActivity(AppLauncherChooseActivity.class).setup();
		GridView grid = (GridView) chooser.get().findViewById(R.id.gv_app);

		tap(grid, A);
		// A tap in the chooser records the app's launcher component as hidden.
		assertEquals(Collections.singletonList(new ComponentName(A, A + ".Main")),
				AssistiveToucherBase.getInstance().queryHidedAppLaunchers(app));
		// The hidden app's cell gets a background as a mark. chooserSecondTapShowsAppAgain checks
		// that the mark goes back to null.
		assertNotNull(grid.getChildAt(packages(items(grid)).indexOf(A)).getBackground());

		// Pausing the chooser makes the service reload its list on a thread. The idle and join
		// wait for that reload to finish.
		chooser.pause();
		shadowOf(Looper.getMainLooper()).idle();
		joinThreadsOf(OhlightToucherService.class);
		assertFalse(packages(OhlightToucherService.appLaunchers).contains(A));
		assertTrue(packages(OhlightToucherService.appLaunchers).contains(B));
	}

	@Test
	public void chooserSecondTapShowsAppAgain() {
		Activity chooser = Robolectric.buildActivity(AppLauncherChooseActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.gv_app);

		tap(grid, A);
		// A second tap on the same app toggles it back to shown.
		tap(grid, A);
		assertEquals(Collections.emptyList(), AssistiveToucherBase.getInstance().queryHidedAppLaunchers(app));
		assertNull(grid.getChildAt(packages(items(grid)).indexOf(A)).getBackground());
	}

	@Test
	public void lockAdminAsksForAdminThenLocks() throws Exception {
		ActivityController<LockAdminAddActivity> controller = Robolectric.buildActivity(LockAdminAddActivity.class).setup();
		ShadowActivity shadow = shadowOf(controller.get());
		// On creation the screen asks for device-admin rights through startActivityForResult with
		// the add-admin action.
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
		assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// The system screen reads the admin's policies from the manifest entry the intent names.
		ResolveInfo receiver = new ResolveInfo();
		// GET_META_DATA loads the receiver's meta-data, from which the admin's policy list is
		// read.
		receiver.activityInfo = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
		// The admin must declare force-lock, since the system refuses lockNow to an admin without
		// that policy.
		assertTrue(new DeviceAdminInfo(app, receiver).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Marks the admin as active before the result arrives, as the system would after the user
		// agrees.
		shadowOf(dpm).setActiveAdmin(admin);
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// A locked keyguard shows that the activity locked the screen after RESULT_OK.
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void lockAdminRefusedDoesNotLock() {
		LockAdminAddActivity activity = Robolectric.buildActivity(LockAdminAddActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// RESULT_CANCELED stands for the user refusing. The screen must still finish without
		// locking.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isKeyguardLocked());
		assertTrue(activity.isFinishing());
	}

	private Intent broadcastAndNextService(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService removes and returns the oldest recorded start, or null when there
		// is none, so each call sees only starts not yet read.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsServiceOnlyWhenButtonAndAutoOpenAreOn() {
		// Keeps ReceiverSystem, which also hears the boot, from starting the service.
		OhlightToucherService.isActive = true;
		AssistiveToucherBase base = AssistiveToucherBase.getInstance();
		base.setAssistantTouchEnable(app, true);
		base.setAutoOpenEnable(app, true);
		// With both switches on, the boot broadcast starts the service.
		Intent started = broadcastAndNextService(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(new ComponentName(app, OhlightToucherService.class), started.getComponent());

		base.setAutoOpenEnable(app, false);
		// Each switch is turned off alone, to show that either one is enough to stop the start.
		assertNull(broadcastAndNextService(Intent.ACTION_BOOT_COMPLETED));

		base.setAutoOpenEnable(app, true);
		base.setAssistantTouchEnable(app, false);
		assertNull(broadcastAndNextService(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void systemReceiverStartsServiceOnlyWhenNotActive() {
		// isActive is false here, since it is reset after each test, so USER_PRESENT starts the
		// service.
		Intent started = broadcastAndNextService(Intent.ACTION_USER_PRESENT);
		assertEquals(new ComponentName(app, OhlightToucherService.class), started.getComponent());

		OhlightToucherService.isActive = true;
		assertNull(broadcastAndNextService(Intent.ACTION_USER_PRESENT));
	}
}
