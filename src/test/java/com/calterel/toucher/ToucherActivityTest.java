/*
 * Robolectric tests for the main settings screen and the screens it opens: the panel-slot
 * choosers, the icon theme screen, the gesture actions screen and uninstall. Most tests click a
 * view and take the intent it started from the activity's shadow. They launch the next screen with
 * that same intent, choose a row with pick, then read the saved value back through
 * AssistiveToucherBase or shared preferences. Changes that affect the floating button are expected
 * to restart OhlightToucherService, which assertServiceRestarted checks, or to broadcast a
 * settings-changed action. MediaScanner is registered under the media authority so the camera flow
 * can proceed.
 */
package com.calterel.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ToucherActivityTest {
    /**
     * The shadow of this application records every service started or stopped and every broadcast
     * sent during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The platform hands a file:// EXTRA_OUTPUT of an app targeting below R to the media scanner
     * before the camera starts; Robolectric has no media provider, so this one answers for it.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method, answers with the same fixed content Uri under
            // EXTRA_STREAM; the other operations return nothing.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist before the test clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pick(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Passes a freshly built row as the clicked view, together with the position and the id
        // the list reports for it, so a listener gets consistent values whichever of the three it
        // reads.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int id(Context context, String name) {
        // Looks up a view id by its resource name, so loops can build names such as
        // btn_main_panel_0 to btn_main_panel_8; an unknown name gives 0.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void assertServiceRestarted() {
        // Each getNext call takes the next entry from the shadow's queue, so a restart means one
        // stop followed by one start of the service.
        assertEquals(OhlightToucherService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(OhlightToucherService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void opensWithMainPanelDefaults() {
        // These settings are saved before the activity is built, so the checks below show it reads
        // them on creation: floating button off, notification panel on, alpha 150, size 7.
        AssistiveToucherBase.getInstance().setAssistantTouchEnable(app, false);
        Util.saveNotifyPannelFlag(app, true);
        AssistiveToucherBase.getInstance().setAlpha(app, 150);
        AssistiveToucherBase.getInstance().setSize(app, 7);
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();
        // The label expected on each of the nine main-panel slots when no choice has been saved,
        // slot 0 first.
        int[] defaults = {R.string.none, R.string.lock_screen, R.string.none, R.string.settings, R.string.none,
                R.string.home_screen, R.string.none, R.string.favor, R.string.flashlight};
        for (int i = 0; i < 9; i++) {
            assertEquals("slot " + i, activity.getString(defaults[i]), text(activity, id(activity, "btn_main_panel_" + i)));
        }
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_assistant_touch_enable)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.notification_pannel_enable)).isChecked());
        assertEquals(150, ((SeekBar) activity.findViewById(R.id.sb_alpha)).getProgress());
        assertEquals(7, ((SeekBar) activity.findViewById(R.id.sb_size)).getProgress());
        ViewGroup banner = activity.findViewById(R.id.appx_banner_container);
        // The banner container's first child must be the ad view added while the screen was
        // created.
        assertTrue(banner.getChildAt(0) instanceof BDBannerAd);
    }

    @Test
    public void floatingButtonSwitchSavesFlagAndStartsOrStopsService() {
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();

        // Clicking this turns the floating button off, so it must start enabled. The flag and
        // check box clear, the service is stopped and no service is started.
        activity.findViewById(R.id.ic_touch_enable).performClick();
        assertFalse(AssistiveToucherBase.getInstance().isAssistantTouchEnable(app));
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_assistant_touch_enable)).isChecked());
        assertEquals(OhlightToucherService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // Clicking the check box itself turns the button back on and starts the service.
        activity.findViewById(R.id.cb_assistant_touch_enable).performClick();
        assertTrue(AssistiveToucherBase.getInstance().isAssistantTouchEnable(app));
        assertEquals(OhlightToucherService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alphaAndSizeBarsSaveAndTellTheService() {
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();
        int[] bars = {R.id.sb_alpha, R.id.sb_size};
        for (int bar : bars) {
            SeekBar seekBar = activity.findViewById(bar);
            SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
            // Only onStopTrackingTouch broadcasts. After onProgressChanged to 12, no intent has
            // been sent; after the stop, the settings-changed action is first in the list.
            listener.onStartTrackingTouch(seekBar);
            listener.onProgressChanged(seekBar, 12, true);
            assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
            listener.onStopTrackingTouch(seekBar);
            assertEquals(OhlightToucherService.MESSAGE_TOUCHER_SETTINGS_CHANGED,
                    shadowOf(app).getBroadcastIntents().get(0).getAction());
            // Clearing the recorded broadcasts lets the second bar's broadcast be checked at index
            // 0 again.
            shadowOf(app).clearBroadcastIntents();
        }
        // Both bars were moved to 12, so alpha and size both read back as 12.
        assertEquals(12, AssistiveToucherBase.getInstance().getAlpha(app));
        assertEquals(12, AssistiveToucherBase.getInstance().getSize(app));
    }

    @Test
    public void mainPanelSlotChoiceIsSavedAndShown() {
        ActivityController<ToucherActivity> controller = Robolectric.buildActivity(ToucherActivity.class).setup();
        ToucherActivity activity = controller.get();

        activity.findViewById(R.id.btn_main_panel_2).performClick();
        // Slot 2 opens MainPanelChooseActivity with a MainPanelBean for index 2 and PANEL_MAIN as
        // the panel. The -1 default would expose a missing extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPanelChooseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ((MainPanelBean) started.getSerializableExtra("main_panel_bean")).index);
        assertEquals(MainPanelBean.PANEL_MAIN, started.getIntExtra("panel", -1));

        MainPanelChooseActivity chooser = launch(MainPanelChooseActivity.class, started);
        // TYPE_APPS is passed as the list position, so the chooser is expected to list types in
        // their numeric order. The chosen type must be saved under main_panel_0_2.
        pick(chooser, R.id.lv_main_panel_item, MainPanelBean.TYPE_APPS);
        assertEquals(MainPanelBean.TYPE_APPS, app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("main_panel_0_2", -1));
        assertTrue(chooser.isFinishing());
        assertServiceRestarted();

        // Pausing and resuming makes the settings screen show slot 2 with the label of the type
        // just chosen.
        controller.pause().resume();
        assertEquals(MainPanelBean.getLabel(activity, MainPanelBean.TYPE_APPS), text(activity, R.id.btn_main_panel_2));
    }

    @Test
    public void settingsPanelSlotChoiceIsSaved() {
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();

        activity.findViewById(R.id.btn_setting_4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsPanelChooseActivity.class.getName(), started.getComponent().getClassName());

        SettingsPanelChooseActivity chooser = launch(SettingsPanelChooseActivity.class, started);
        // Choosing row 5 must store SettingBean.TYPES[5] in settings slot 4, the button that was
        // clicked.
        int position = 5;
        pick(chooser, R.id.lv_setting, position);
        assertEquals(SettingBean.TYPES[position], AssistiveToucherBase.getInstance().getSettingBeans(app).get(4).type);
        assertTrue(chooser.isFinishing());
        assertServiceRestarted();
    }

    @Test
    public void favouriteSlotOfAnUninstalledAppOpensTheChooser() {
        // A favourite saved for a package that is not installed makes slot 3 open the app chooser
        // with index 3.
        AssistiveToucherBase.getInstance().saveFavor(app, 3, "org.example.gone");
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();

        activity.findViewById(R.id.btn_app_3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AppChooseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("index", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedToRoundedCustomIcon() throws Exception {
        ActivityController<ToucherActivity> controller = Robolectric.buildActivity(ToucherActivity.class).setup();
        ToucherActivity activity = controller.get();
        // The custom icon starts off, so the check at the end shows the crop flow turned it on.
        AssistiveToucherBase.getInstance().setCustomIconTouchEnable(app, false);
        activity.findViewById(R.id.lay_set_buttom).performClick();
        ThemeChooseActivity theme = launch(ThemeChooseActivity.class, shadowOf(activity).getNextStartedActivity());
        ShadowActivity shadow = shadowOf(theme);
        // With MediaScanner answering for the media authority, the capture intent with a file
        // output can be started.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // The camera's output file; it must be deleted once the icon has been saved.
        File photo = new File(Environment.getExternalStorageDirectory(), "appletool_temp.png");

        theme.findViewById(R.id.btn_capture).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries no data because the photo goes to the file; the screen must
        // then ask to crop that same file.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop returns a solid red 200 by 200 bitmap. The saved icon must be 144 by 144, so
        // the image is scaled down.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        File icon = new File(Environment.getExternalStorageDirectory(), "appletool/custom_icon.png");
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(icon)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(144, saved.getWidth());
        assertEquals(144, saved.getHeight());
        // Corner pixel (0, 0) is fully transparent, so the icon is rounded, while centre pixel
        // (72, 72) keeps the crop's red.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.RED, saved.getPixel(72, 72));
        assertTrue(AssistiveToucherBase.getInstance().isCustomIconTouchEnable(app));
        assertFalse(photo.exists());
        assertTrue(theme.isFinishing());
        assertServiceRestarted();

        // Back on the settings screen, the button row shows the saved icon
        controller.pause().resume();
        // On resume, the settings screen shows the saved 144-pixel icon in the button row.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ic_buttom_icon)).getDrawable()).getBitmap();
        assertEquals(144, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(72, 72));
    }

    @Test
    public void galleryPickGoesToCropAndDefaultTurnsCustomIconOff() {
        ThemeChooseActivity theme = Robolectric.buildActivity(ThemeChooseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(theme);
        theme.findViewById(R.id.btn_gallry).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked gallery Uri becomes the data of the next activity started for a result, the
        // crop request.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());

        // Custom icon is turned on first, so the default button's effect is visible: it turns the
        // icon off, finishes the screen and restarts the service.
        AssistiveToucherBase.getInstance().setCustomIconTouchEnable(app, true);
        theme.findViewById(R.id.btn_default).performClick();
        assertFalse(AssistiveToucherBase.getInstance().isCustomIconTouchEnable(app));
        assertTrue(theme.isFinishing());
        assertServiceRestarted();
    }

    @Test
    public void gestureRowsShowAndSaveTheirActions() {
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();
        activity.findViewById(R.id.lay_custom_action).performClick();
        ActivityController<CustomActionActivity> controller = Robolectric.buildActivity(CustomActionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        CustomActionActivity gestures = controller.get();
        int[] rows = {R.id.lay_custom_action_click, R.id.lay_custom_action_double_click, R.id.lay_custom_action_long_click};
        int[] labels = {R.id.tv_action_one_click, R.id.tv_action_double_click, R.id.tv_action_long_click};
        // The arrays run in parallel by gesture (tap, double tap, long tap): each gesture's row,
        // label view, action type, chooser title, default label, chosen action and that action's
        // label.
        int[] types = {Action.TYPE_TAP, Action.TYPE_DOUBLE_TAP, Action.TYPE_LONG_TAP};
        int[] titles = {R.string.title_custom_action_choose_click, R.string.title_custom_action_choose_double_click,
                R.string.title_custom_action_choose_long_click};
        int[] defaults = {R.string.custom_action_open_easy_touch, R.string.custom_action_lock_screen,
                R.string.custom_action_hide_to_notification_bar};
        int[] choices = {Action.ACTION_APPS, Action.ACTION_HOME, Action.ACTION_SPEED_UP};
        int[] chosen = {R.string.custom_action_open_apps, R.string.custom_action_home, R.string.custom_action_speed_up};
        for (int i = 0; i < 3; i++) {
            // Each row first shows its default action; clicking it opens a chooser titled for that
            // gesture.
            assertEquals(gestures.getString(defaults[i]), text(gestures, labels[i]));
            gestures.findViewById(rows[i]).performClick();
            CustomActionChooseActivity chooser = launch(CustomActionChooseActivity.class,
                    shadowOf(gestures).getNextStartedActivity());
            assertEquals(gestures.getString(titles[i]), text(chooser, R.id.tv_title));
            // The action value minus one is used as the list position, so the chooser is expected
            // to list action 1 at position 0, action 2 at position 1, and so on.
            pick(chooser, R.id.lv_custom_action, choices[i] - 1);
            assertEquals(choices[i], AssistiveToucherBase.getInstance().getClickAction(app, types[i]).action);
            assertTrue(chooser.isFinishing());
        }
        // After resume, every row shows the label of the action just saved for its gesture.
        controller.pause().resume();
        for (int i = 0; i < 3; i++) {
            assertEquals(gestures.getString(chosen[i]), text(gestures, labels[i]));
        }
    }

    @Test
    public void uninstallRemovesDeviceAdminAndOpensUninstallScreen() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
        // LockScreenAdmin is made an active admin, so the test can see that uninstall deactivates
        // it as well as opening the delete screen.
        shadowOf(dpm).setActiveAdmin(admin);
        ToucherActivity activity = Robolectric.buildActivity(ToucherActivity.class).setup().get();

        activity.findViewById(R.id.lay_uninstall).performClick();

        assertFalse(dpm.isAdminActive(admin));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The delete intent must target this app's own package.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
