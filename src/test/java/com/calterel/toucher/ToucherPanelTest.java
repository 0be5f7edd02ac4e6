/*
 * Drives the service's floating panel under Robolectric: each test starts OhlightToucherService,
 * opens the panel through its open broadcast, and finds the panel and button among the views held
 * by the shadow window manager. It then taps or long-presses a slot looked up by resource name and
 * checks the started intents, toasts, system settings, selection and visibility that follow.
 * Worker threads whose class lies in the app's package are joined and the main looper idled, so
 * results those threads post back are in place before any assertion. tearDown resets the shared
 * singleton and static service state so one test's torch, battery or app list does not leak into
 * the next.
 */
package com.calterel.toucher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15, 16 and 17: the three pages of the service's floating panel (favourites, main, settings)
 * and what their slots do when touched.
 */
@RunWith(RobolectricTestRunner.class)
public class ToucherPanelTest {
	// Main panel slots: 1 lock, 3 settings, 5 home, 7 favourites and 8 torch are the defaults
	private static final int APPS = 0;
	/**
	 * Each index serves twice: as the suffix of the preference key main_panel_0_<index> written in
	 * setUp, and of the view id btn_main_panel_<index> found by slot(); only APPS, CLEAN_MEMORY,
	 * SCREENSHOT and BATTERY are written, the others keep their defaults.
	 */
	private static final int LOCK = 1;
	private static final int CLEAN_MEMORY = 2;
	private static final int SETTINGS = 3;
	private static final int SCREENSHOT = 4;
	private static final int HOME = 5;
	private static final int BATTERY = 6;
	private static final int FAVOURITES = 7;
	private static final int TORCH = 8;

	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes; the clean-memory test expects exactly this amount in its
	 * toast, which holds only if exactly one process is killed.
	 */
	private static final long FREED = 8 * 1024 * 1024;

	/** Each process killed frees FREED bytes of memory. */
	@Implements(ActivityManager.class)
	public static class FreeingActivityManager extends ShadowActivityManager {
		/**
		 * Reads the current memory info back through the activity manager, which this same shadow
		 * serves, adds FREED to availMem and stores it, so each kill raises available memory by
		 * one more FREED; two kills would report 16 MiB.
		 */
		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			// The super call keeps the shadow's record of the last killed package, which the test
			// reads with getBackgroundPackage.
			super.killBackgroundProcesses(packageName);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			info.availMem += FREED;
			setMemoryInfo(info);
		}
	}

	/** A camera whose preview, and so the torch, cannot start; keeps the last one asked. */
	@Implements(Camera.class)
	public static class NoPreviewCamera extends ShadowCamera {
		/**
		 * Static, so the test can reach the instance the app created; it is set before the throw,
		 * so it is filled in even though startPreview never returns.
		 */
		static NoPreviewCamera last;

		@Implementation
		@Override
		protected void startPreview() {
			// Recorded first because the next line throws, and the torch test checks this camera's
			// released state afterwards.
			last = this;
			throw new RuntimeException("no preview");
		}
	}

	private Application app;
	/**
	 * Held so tearDown can unregister it from the NotificationPresenter singleton, which would
	 * otherwise keep the listener across tests.
	 */
	private OhlightToucherService service;

	@Before
	public void setUp() {
		// commit writes synchronously, so the slot types are stored before start() builds the
		// service and its panel reads them.
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", 0).edit()
				.putInt("main_panel_0_" + APPS, MainPanelBean.TYPE_APPS)
				.putInt("main_panel_0_" + CLEAN_MEMORY, MainPanelBean.TYPE_MEMORY_CLEAN)
				.putInt("main_panel_0_" + SCREENSHOT, MainPanelBean.TYPE_SCREENSHOT)
				.putInt("main_panel_0_" + BATTERY, MainPanelBean.TYPE_BATTERY)
				.commit();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Threads are joined before any reset, so no worker posts results into the looper after
		// the static state below has been cleared.
		joinAppThreads();
		if (service != null) {
			NotificationPresenter.getInstance().unregisterListener(service);
		}
		AssistiveToucherBase base = AssistiveToucherBase.getInstance();
		// Turns the torch off only when it is on, so a test that left it lit does not start the
		// next one with it already on.
		if (base.GetFlashLightStatus()) {
			base.setFlashlightEnable(app, false);
		}
		// The battery tests set a percent on the singleton; zero puts it back for the next test.
		base.setBatteryPercent(0);
		// Passing null undoes the synchronous executor set by the screenshot test.
		ShadowPausedAsyncTask.overrideExecutor(null);
		OhlightToucherService.isLoadedApps = false;
		OhlightToucherService.appLaunchers = null;
		OhlightToucherService.isActive = false;
	}

	private static void idle() {
		// Runs every main-looper task already due without moving the clock, so delayed tasks such
		// as the close animation stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's own worker threads (app list load, memory clean), then runs what they posted. */
	private static void joinAppThreads() throws InterruptedException {
		// The class-name check matches only Thread subclasses declared in the app's package; plain
		// Thread objects running app code are not joined. join has no timeout, so a worker that
		// never ends blocks the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("com.calterel.toucher.")) {
				t.join();
			}
		}
		// Idles after the joins so that whatever the finished threads posted to the main looper
		// runs now.
		idle();
	}

	private void start() throws InterruptedException {
		// Creates the service and delivers one start command with flags 0 and start id 1; the join
		// then waits for the app-list load started during startup.
		service = Robolectric.buildService(OhlightToucherService.class).create().startCommand(0, 1).get();
		joinAppThreads();
	}

	/** Opens the panel as the MESSAGE_TOUCHER_OPEN broadcast does and lays it out, so the pager holds its pages. */
	private void open() {
		app.sendBroadcast(new Intent(OhlightToucherService.MESSAGE_TOUCHER_OPEN));
		// Broadcast receivers run on the main looper, so the panel only appears once it is idled.
		idle();
		View panel = panel();
		// EXACTLY specs force a 1080 by 1920 px size whatever the panel's own layout params ask
		// for.
		panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, 1080, 1920);
	}

	private List<View> windows() {
		ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The shadow lists every view added to the window manager; the panel, the button and any
		// other windows are told apart by their content.
		return shadow.getViews();
	}

	private View panel() {
		for (View v : windows()) {
			// The panel is recognised by holding the pager id, not by its position in the list.
			if (v.findViewById(R.id.lay_main_custom) != null) {
				return v;
			}
		}
		// Fails with a message rather than returning null, so a missing window shows up at the
		// lookup, not later as a NullPointerException.
		throw new AssertionError("no panel window");
	}

	private View button() {
		for (View v : windows()) {
			// Returns the first FloatImageButton window; the service is expected to add only one.
			if (v instanceof FloatImageButton) {
				return v;
			}
		}
		throw new AssertionError("no button window");
	}

	private ViewPager pager() {
		return (ViewPager) panel().findViewById(R.id.lay_main_custom);
	}

	private TextView slot(int index) {
		// Resolved by name at run time, so an index maps to btn_main_panel_<index>; the panel is
		// fetched again on each call, so lookups still work after the panel has been reopened.
		return (TextView) panel().findViewById(app.getResources().getIdentifier("btn_main_panel_" + index, "id", app.getPackageName()));
	}

	private TextView setting(int index) {
		// Same lookup on the settings page; callers pass SettingBean type constants as the index.
		return (TextView) panel().findViewById(app.getResources().getIdentifier("btn_setting_" + index, "id", app.getPackageName()));
	}

	private static void touch(View v, int action, long downTime) {
		// The event lands at (5, 5), inside the view; DOWN and UP share one downTime so the view
		// treats them as a single gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0);
		v.dispatchTouchEvent(event);
		// Returns the event to MotionEvent's pool once dispatch is over.
		event.recycle();
	}

	private static void tap(View v) {
		long down = SystemClock.uptimeMillis();
		// The clock does not move between DOWN and UP, so the press stays below the long-press
		// timeout and counts as a click.
		touch(v, MotionEvent.ACTION_DOWN, down);
		touch(v, MotionEvent.ACTION_UP, down);
		// The click is delivered as a posted task, so the looper must be idled before the result
		// can be asserted.
		idle();
	}

	private static void longPress(View v) {
		long down = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, down);
		// Moves the clock one millisecond past the long-press timeout while the finger is down, so
		// the pending long-press check fires; with a 500 ms timeout the clock moves 501 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1));
		touch(v, MotionEvent.ACTION_UP, down);
		idle();
	}

	/** Runs the close animation's delay, after which the panel is gone and the button back. */
	private void afterClose() {
		// Advances the clock by exactly the animation duration the base reports, so the delayed
		// close task runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AssistiveToucherBase.getInstance().getAnimDuration(app)));
	}

	private Intent nextStarted() {
		// Pops the next started activity from the shadow's queue; it is null when nothing was
		// started, which the tests use to prove no launch.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent started() {
		Intent started = nextStarted();
		// Fails with a message instead of a NullPointerException on the next line.
		assertNotNull("no activity started", started);
		return started;
	}

	private static void install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// 0 makes a user app and FLAG_SYSTEM a system app, which the memory clean tells apart.
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static ActivityManager.RunningAppProcessInfo process(String name) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		// Only the process name is filled in; it is the only field these processes carry.
		info.processName = name;
		return info;
	}

	@Test
	public void lockSlotLocksWithActiveAdminAndAsksForAdminOtherwise() throws InterruptedException {
		start();
		open();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

		// With no active admin the tap asks for admin rights instead of locking; the activity is
		// started from a service, hence the NEW_TASK flag checked below.
		tap(slot(LOCK));
		Intent started = started();
		assertEquals(LockAdminAddActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(keyguard.isKeyguardLocked());

		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Registers LockScreenAdmin as active, so the second tap takes the locking path and starts
		// nothing.
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenAdmin.class));
		open();
		tap(slot(LOCK));
		assertTrue(keyguard.isKeyguardLocked());
		assertNull(nextStarted());
	}

	@Test
	public void appsSlotOpensAppListAndClosesPanelAtOnce() throws InterruptedException {
		start();
		open();

		// No afterClose here: the panel is gone and the button back straight after the tap, so
		// this slot closes without the animation delay.
		tap(slot(APPS));

		Intent started = started();
		assertEquals(AppLauncherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals(View.VISIBLE, button().getVisibility());
	}

	@Test
	public void batteryBroadcastShowsPercentWhenPanelOpens() throws InterruptedException {
		start();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Level 45 out of scale 50 gives 45 * 100 / 50 = 90, hence "90%"; the broadcast is sent
		// before the panel opens, so the value must already be stored when the panel is built.
		battery.putExtra("level", 45);
		battery.putExtra("scale", 50);
		app.sendBroadcast(battery);
		idle();

		open();

		assertEquals("90%", slot(BATTERY).getText().toString());
	}

	@Test
	public void batterySlotSwitchesToPowerSaving() throws InterruptedException {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on first so its switch-off by power saving can be seen.
		wifi.setWifiEnabled(true);
		start();
		open();

		tap(slot(BATTERY));
		// While the worker runs, the slot shows the power-saving label and stays selected.
		assertEquals(app.getString(R.string.power_saving), slot(BATTERY).getText().toString());
		assertTrue(slot(BATTERY).isSelected());
		// Waits for the power-saving worker and runs what it posted: the toast, brightness 30,
		// Wi-Fi off and the label restored.
		joinAppThreads();

		assertEquals(app.getString(R.string.toast_enter_low_power_mode_success), ShadowToast.getTextOfLatestToast());
		assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertFalse(wifi.isWifiEnabled());
		// The expected label is built from the singleton's stored percent rather than a literal,
		// since no battery broadcast is sent in this test.
		assertEquals(AssistiveToucherBase.getInstance().getBatteryPercent() + "%", slot(BATTERY).getText().toString());
		assertFalse(slot(BATTERY).isSelected());
	}

	@Test
	public void mobileDataToggleSwitchesDataAndSelection() throws InterruptedException {
		// Robolectric's connectivity has mobile data connected: the slot opens selected
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDataEnabled(true);
		start();
		open();
		// The settings slot turns the pager to the settings page, where the data toggle lives.
		tap(slot(SETTINGS));
		TextView data = setting(SettingBean.TYPE_APN);
		assertTrue(data.isSelected());

		// Each tap flips both the telephony data state and the slot's selection; two taps return
		// to the start.
		tap(data);
		assertFalse(tm.isDataEnabled());
		assertFalse(data.isSelected());

		tap(data);
		assertTrue(tm.isDataEnabled());
		assertTrue(data.isSelected());
	}

	@Test
	public void screenshotWithoutRootShowsFailureAndBringsButtonBack() throws InterruptedException {
		// Runs the capture task on the calling thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		start();
		open();
		// While the panel is open the button is hidden; the checks below show that the screenshot
		// path brings it back.
		assertEquals(View.GONE, button().getVisibility());

		tap(slot(SCREENSHOT));

		// Panel gone, button visible, failure toast and no started activity together show that the
		// failed capture fell back.
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals(View.VISIBLE, button().getVisibility());
		assertEquals(app.getString(R.string.toast_screenshot_failed), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void homeSlotGoesHomeAndClosesPanel() throws InterruptedException {
		start();
		open();

		tap(slot(HOME));
		// The checks run after the delayed close, so the home intent and the visibility are read
		// once closing is done.
		afterClose();

		Intent started = started();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals(View.VISIBLE, button().getVisibility());
	}

	@Test
	public void favouritesAndSettingsSlotsTurnThePage() throws InterruptedException {
		start();
		open();
		// Pages are 0 favourites, 1 main and 2 settings; starting from main shows which way each
		// slot turns.
		pager().setCurrentItem(1);

		tap(slot(FAVOURITES));
		assertEquals(0, pager().getCurrentItem());

		// The previous tap left page 0, so the pager goes back to main before the settings check.
		pager().setCurrentItem(1);
		tap(slot(SETTINGS));
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	@Config(shadows = FreeingActivityManager.class)
	public void cleanMemoryKillsOnlyOtherUserApps() throws InterruptedException {
		// Four processes: a plain user app, a system app, the app itself and a user app on the
		// white list; of these only the first should be killed.
		install("org.example.game", 0);
		install("org.example.system", ApplicationInfo.FLAG_SYSTEM);
		install("org.example.kept", 0);
		BaseUtils.addNewWhiteApp(app, "org.example.kept");
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// The kill of the only app to go comes first: a later kill would replace it as the last one
		processes.add(process("org.example.game"));
		processes.add(process("org.example.system"));
		processes.add(process(app.getPackageName()));
		processes.add(process("org.example.kept"));
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);
		start();
		open();

		tap(slot(CLEAN_MEMORY));
		// While the worker runs, the slot shows the cleaning label and stays selected.
		assertEquals(app.getString(R.string.memorycleaning), slot(CLEAN_MEMORY).getText().toString());
		assertTrue(slot(CLEAN_MEMORY).isSelected());
		joinAppThreads();

		// The shadow keeps only the last killed package, so this result together with the order of
		// the list shows that the game was the only kill.
		assertEquals("org.example.game", shadowOf(am).getBackgroundPackage());
		// The string "1" is appended to the formatted message; FREED appears once, matching one
		// kill's worth of memory.
		assertEquals(app.getString(R.string.cleaned_ram_n, Formatter.formatFileSize(app, FREED)) + 1,
				ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.clean_ram), slot(CLEAN_MEMORY).getText().toString());
		assertFalse(slot(CLEAN_MEMORY).isSelected());
	}

	@Test
	public void torchSlotTurnsTorchOnAndOff() throws InterruptedException {
		start();
		open();

		tap(slot(TORCH));

		// One tap turns the torch on and selects the slot.
		assertTrue(AssistiveToucherBase.getInstance().GetFlashLightStatus());
		assertTrue(slot(TORCH).isSelected());

		// Turned on a second time, one turn off still lets the CPU sleep
		AssistiveToucherBase.getInstance().setFlashlightEnable(app, true);
		tap(slot(TORCH));
		assertFalse(AssistiveToucherBase.getInstance().GetFlashLightStatus());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	@Config(shadows = NoPreviewCamera.class)
	public void torchThatCannotStartReleasesTheCamera() throws InterruptedException {
		start();
		open();

		tap(slot(TORCH));

		// startPreview throws, so the status stays off and the camera the app opened must have
		// been released.
		assertFalse(AssistiveToucherBase.getInstance().GetFlashLightStatus());
		assertTrue(NoPreviewCamera.last.isReleased());
	}

	@Test
	public void longPressesOpenSystemSettingsAndAlarmAppChooser() throws InterruptedException {
		start();
		open();
		pager().setCurrentItem(1);

		// Long press runs its own action: system settings open and the page stays on main, so the
		// tap's page turn does not also run.
		longPress(slot(SETTINGS));
		Intent started = started();
		assertEquals(Settings.ACTION_SETTINGS, started.getAction());
		assertEquals(1, pager().getCurrentItem());

		open();
		// The torch slot's long press opens the app chooser instead of switching the torch.
		longPress(slot(TORCH));
		started = started();
		assertEquals(AppChooseActivity.class.getName(), started.getComponent().getClassName());
		// Checks the request extra the chooser is started with.
		assertEquals(1002, started.getIntExtra("request", 0));
		assertFalse(AssistiveToucherBase.getInstance().GetFlashLightStatus());
	}

	/** Taps a toggle and checks that its selection and the setting it stands for both flipped. */
	private static void assertToggles(TextView toggle, BooleanSupplier setting) {
		boolean before = toggle.isSelected();
		// Checks that the starting state agrees first, so a toggle that is already out of step
		// fails before the tap.
		assertEquals(before, setting.getAsBoolean());
		tap(toggle);
		assertEquals(!before, toggle.isSelected());
		assertEquals(!before, setting.getAsBoolean());
	}

	@Test
	public void settingsPageSlotsSwitchTheirSettings() throws Exception {
		ContentResolver cr = app.getContentResolver();
		// Starting states: automatic brightness, rotation off and normal ringer, which the cycles
		// below go through in order.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		start();
		open();
		tap(slot(SETTINGS));

		// Brightness cycles auto, 30, 125, 255, auto
		TextView brightness = setting(SettingBean.TYPE_SCREEN_BRIGHTNESS);
		// Each of the first three taps sets manual mode with the next level; the fourth goes back
		// to automatic.
		for (int level : new int[] { 30, 125, 255 }) {
			tap(brightness);
			assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
			assertEquals(level, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		}
		tap(brightness);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));

		assertToggles(setting(SettingBean.TYPE_AUTO_ROTATION),
				() -> Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
		// Bluetooth is read through the default adapter; Wi-Fi through the Wi-Fi service.
		assertToggles(setting(SettingBean.TYPE_BLUETOOTH), () -> BluetoothAdapter.getDefaultAdapter().isEnabled());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		assertToggles(setting(SettingBean.TYPE_WIFI), wifi::isWifiEnabled);
		// GPS: SDK 35 ignores the switch, so the provider and the slot stay and the location settings open
		TextView gps = setting(SettingBean.TYPE_GPS);
		boolean gpsBefore = gps.isSelected();
		tap(gps);
		assertEquals(gpsBefore, AssistiveToucherBase.getInstance().isGpsEnable(app));
		assertEquals(gpsBefore, gps.isSelected());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

		// Ringer cycles normal, vibrate, silent, normal
		TextView ringer = setting(SettingBean.TYPE_RINGTON);
		tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(app.getString(R.string.vibration), ringer.getText().toString());
		tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(app.getString(R.string.silent), ringer.getText().toString());
		tap(ringer);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(app.getString(R.string.normal), ringer.getText().toString());

		// Airplane mode is announced with the new state, and the panel closes
		TextView airplane = setting(SettingBean.TYPE_AIRPLANE_MODE);
		assertFalse(airplane.isSelected());
		tap(airplane);
		assertTrue(airplane.isSelected());
		// The last broadcast sent must be the airplane-mode change, carrying the new state true.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("state", false));
		// The airplane slot closes the panel with the animation delay, so the clock is advanced
		// before checking.
		afterClose();
		assertEquals(View.GONE, panel().getVisibility());
		assertTrue(AssistiveToucherBase.getInstance().isAirPlaneModeEnable(app));
		open();
		// After reopening, the slot is selected again, so it reflects the stored mode.
		assertTrue(setting(SettingBean.TYPE_AIRPLANE_MODE).isSelected());
	}

	@Test
	public void favouriteLaunchesItsAppAndLongPressClearsIt() throws InterruptedException {
		ComponentName notes = LauncherApps.install(app, "org.example.notes");
		// Saves the installed app's package as favourite 4, whose view is btn_app_4, before the
		// service starts and loads favourites.
		AssistiveToucherBase.getInstance().saveFavor(app, 4, notes.getPackageName());
		start();
		open();
		ImageView favourite = (ImageView) panel().findViewById(R.id.btn_app_4);
		assertNotNull(favourite.getDrawable());

		tap(favourite);
		// The launch is checked after the delayed close.
		afterClose();
		Intent started = started();
		assertEquals(notes, started.getComponent());

		open();
		longPress(favourite);
		// The long press empties the stored favor_4 entry, drops the icon and starts nothing.
		assertEquals("", app.getSharedPreferences("config", 0).getString("favor_4", null));
		assertNull(favourite.getDrawable());
		assertNull(nextStarted());
	}
}
