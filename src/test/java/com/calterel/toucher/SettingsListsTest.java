/*
 * Robolectric tests for the white-list screen, the lock-list screen and the favourite-app chooser.
 * setUp fills OhlightToucherService's static app list and loaded flag from a launcher query, so
 * each screen finds the data it waits for. Each test builds a screen and waits through loaded
 * until its adapter appears. It reads package names with packages and taps row switches with
 * tapSwitch. It then checks both the list saved through BaseUtils and what the two list views
 * show.
 */
package com.calterel.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsListsTest {
	/**
	 * Example package names, compared only as strings against adapter items and saved lists.
	 */
	private static final String A = "com.example.a";
	private static final String B = "com.example.b";
	private static final String C = "com.example.c";

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		for (String pkg : new String[] { A, B, C }) {
			// All three must come back from the launcher query below, since the chooser test
			// expects A, B and C in its grid.
			LauncherApps.install(context, pkg);
		}
		// The service's loaded app list, as the list screens wait for it.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<AppLauncher> launchers = new ArrayList<AppLauncher>();
		// Every launcher activity becomes an AppLauncher labelled with its bare package name, so
		// the chooser test can expect each package exactly once, the app's own settings screen
		// included.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
			AppLauncher launcher = new AppLauncher();
			launcher.resolveInfo = info;
			launcher.label = info.activityInfo.packageName;
			launchers.add(launcher);
		}
		// The list is assigned before the flag, so a screen that sees isLoadedApps as true already
		// has the list in place.
		OhlightToucherService.appLaunchers = launchers;
		OhlightToucherService.isLoadedApps = true;
	}

	/** Runs the main looper until the screen's background load has set an adapter on the view. */
	private static <T extends AdapterView<?>> T loaded(Activity activity, int id) throws InterruptedException {
		@SuppressWarnings("unchecked")
		T view = (T) activity.findViewById(id);
		// Polls at most 500 times at 10 ms each, about five seconds. Sleeping gives the background
		// load time to run, and idling the main looper runs the result it posts. If no adapter
		// ever appears, the view is still returned and the caller's packages call fails on the
		// null adapter.
		for (int i = 0; i < 500 && view.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	private static List<String> packages(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Rows hold either AppLauncher or ApplicationInfo items depending on the screen, and
			// any other item type ends in a ClassCastException.
			names.add(item instanceof AppLauncher ? ((AppLauncher) item).resolveInfo.activityInfo.packageName
					: ((ApplicationInfo) item).packageName);
		}
		return names;
	}

	/** Taps the switch of the row showing pkg in the given list. */
	private static void tapSwitch(ListView list, String pkg) {
		// The row is found by package name rather than a fixed index, so the order of the list
		// does not matter.
		int position = packages(list.getAdapter()).indexOf(pkg);
		assertTrue(pkg + " not in list", position >= 0);
		// A fresh row is built through getView and its switch clicked, rather than using one of
		// the list's children. Idling afterwards runs the work the click posted to the main looper
		// before the caller asserts.
		list.getAdapter().getView(position, null, list).findViewById(R.id.iv_app_control).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void whiteListSwitchMovesAppToWhiteListAndBack() throws Exception {
		Activity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
		ListView white = loaded(activity, R.id.notify_list_white);
		ListView others = loaded(activity, R.id.notify_list_notwhite);
		// Nothing is white-listed at first, so the white list is empty and B shows in the other
		// list.
		assertEquals(Collections.<String>emptyList(), packages(white.getAdapter()));
		assertTrue(packages(others.getAdapter()).contains(B));

		// One tap must both save B to the white list and move its row from the other adapter into
		// the white adapter.
		tapSwitch(others, B);
		assertEquals(Collections.singletonList(B), BaseUtils.getAllWhiteApps(context));
		// Removing an app that is not on the list leaves the list as it is
		BaseUtils.removeOldWhiteApp(context, C);
		assertEquals(Collections.singletonList(B), BaseUtils.getAllWhiteApps(context));
		assertEquals(Collections.singletonList(B), packages(white.getAdapter()));
		assertTrue(!packages(others.getAdapter()).contains(B));

		// Tapping B again from the white list reverses both the saved list and the two adapters.
		tapSwitch(white, B);
		assertEquals(Collections.<String>emptyList(), BaseUtils.getAllWhiteApps(context));
		assertEquals(Collections.<String>emptyList(), packages(white.getAdapter()));
		assertTrue(packages(others.getAdapter()).contains(B));
	}

	@Test
	public void protectListSwitchMovesAppToLockListAndBack() throws Exception {
		Activity activity = Robolectric.buildActivity(ProtectListActivity.class).setup().get();
		// The lock screen reuses the white-list screen's two list ids; the first list holds the
		// locked apps.
		ListView locked = loaded(activity, R.id.notify_list_white);
		ListView others = loaded(activity, R.id.notify_list_notwhite);
		assertEquals(Collections.<String>emptyList(), packages(locked.getAdapter()));

		tapSwitch(others, C);
		assertEquals(Collections.singletonList(C), BaseUtils.getAllLockApps(context));
		BaseUtils.removeOldLockApp(context, B);
		assertEquals(Collections.singletonList(C), BaseUtils.getAllLockApps(context));
		assertEquals(Collections.singletonList(C), packages(locked.getAdapter()));
		assertTrue(!packages(others.getAdapter()).contains(C));

		tapSwitch(locked, C);
		assertEquals(Collections.<String>emptyList(), BaseUtils.getAllLockApps(context));
		assertEquals(Collections.<String>emptyList(), packages(locked.getAdapter()));
		assertTrue(packages(others.getAdapter()).contains(C));
	}

	@Test
	public void favourChooserListsEveryLaunchableAppAndSavesTheClickedOne() throws Exception {
		Intent intent = new Intent(context, AppChooseActivity.class)
				.putExtra("title", "Choose").putExtra("request", 1001).putExtra("index", 3);
		Activity activity = Robolectric.buildActivity(AppChooseActivity.class, intent).setup().get();
		AdapterView<ListAdapter> grid = loaded(activity, R.id.gv_app);

		// A, B, C and the app itself (its settings screen is a launcher activity), each once.
		List<String> listed = packages(grid.getAdapter());
		// Both lists are sorted, so only the contents are compared and not the grid's order. With
		// A, B, C and the app, there are four entries, so a repeated or missing package changes
		// the list and fails.
		Collections.sort(listed);
		List<String> expected = new ArrayList<String>(Arrays.asList(A, B, C, context.getPackageName()));
		Collections.sort(expected);
		assertEquals(expected, listed);

		int position = packages(grid.getAdapter()).indexOf(A);
		// The click passes a null view. The chosen package must be saved under favor_3, matching
		// the index extra 3, and the chooser must finish.
		grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
		assertEquals(A, context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("favor_3", null));
		assertTrue(activity.isFinishing());
	}
}
