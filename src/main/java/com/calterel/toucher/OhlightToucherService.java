package com.calterel.toucher;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatia.rootmanager.RootManager;
import com.calterel.toucher.notifications.NotificationPresenter;
import com.calterel.toucher.notifications.OpenNotification;
import com.calterel.toucher.permissions.Permission;
import com.calterel.toucher.util.Device;
import com.calterel.toucher.view.NotificationRowLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OhlightToucherService extends Service implements View.OnClickListener, View.OnLongClickListener, NotificationPresenter.OnNotificationListChangedListener, NotificationRowLayout.Callback {

    /**
     * Id of the foreground notification shown while the floating button is on screen;
     * showFromStatusBar and hideToStatusBar swap between this id and the next one with
     * stopForeground followed by startForeground, so only one of the two is posted at a time.
     */
    public final static int NOTIFICATION_ID_FOREGROUND_SERVICE = 10001;
    /**
     * Id of the notification posted while the button is hidden to the status bar; tapping it
     * broadcasts MESSAGE_TOUCHER_DISPLAY, which brings the button back.
     */
    public final static int NOTIFICATION_ID_HIDE_TO_NOTIFICATION = 10002;

    /**
     * Message codes sent to handler, with the IconBean as obj, when an icon's appear animation
     * starts or its disappear animation ends.
     */
    private static final int WHAT_PANNEL_APPEAR_START = 1;
    private static final int WHAT_PANNEL_DISAPPEAR_END = 4;

    /**
     * Replaced as a whole by updateAppLauncher's worker thread; isLoadedApps is false while a new
     * list is being built, so readers should check it before trusting this list.
     */
    public static List<AppLauncher> appLaunchers;
    /**
     * Indexed by an IconBean's locationX and locationY; initAnimations leaves the centre cell
     * [1][1] null, so getAppearAnimation returns null for the centre slot and that icon is not
     * animated.
     */
    Animation[][] appearAnim = new Animation[3][3];
    public WindowManager windowManager;
    private FloatImageButton iphonetouchButton;
    /**
     * Maps a view id to its IconBean; filled at the end of the PanelAdapter constructor, and read
     * by onFaverIconClicked, onFaverIconLongClicked and onSettingButtonClick, which receive only a
     * view id.
     */
    public HashMap<Integer, IconBean> iconBeans = new HashMap<Integer, IconBean>();
    public View floatingDialog;
    public AssistiveToucherBase assistiveTouchLogic;
    Animation[][] disappearAnim = new Animation[3][3];
    /**
     * Maps a panel id to the icons it animates; the only key ever put is R.id.lay_main_custom, and
     * its list holds the icons of all three pages (favourites, main, settings).
     */
    public HashMap<Integer, ArrayList<IconBean>> panels = new HashMap<Integer, ArrayList<IconBean>>();
    public static String ACTION_ANIMATION_SETTING_CHANGED = "com.calterel.toucher.ANIMATION_SETTING_CHANGED";
    public static String MESSAGE_LAUNCHER_CHANGED = "com.calterel.toucher.MESSAGE_LAUNCHER_APP_CHANGED";
    public static String MESSAGE_TOUCHER_DISPLAY = "com.calterel.toucher.TOUCHER_SHOW";
    public static String MESSAGE_TOUCHER_OPEN = "com.calterel.toucher.OPEN_TOUCHER";
    public static String MESSAGE_TOUCHER_SETTINGS_CHANGED = "com.calterel.toucher.TOUCHER_CHANGED";
    /**
     * Set to true only after updateAppLauncher's worker thread has stored a complete appLaunchers
     * list.
     */
    public static boolean isLoadedApps = false;
    /**
     * True from the end of onCreate; set back to false at the end of onDestroy only when teardown
     * took the exception path.
     */
    public static boolean isActive = false;
    private int animDuration;
    private Notification forgroundNotification = null;

    /**
     * Bound to the main looper and used only through posted runnables: the auto-hide and resize
     * runnables of the notification panel, the delayed restart after media changes, and the
     * staggered dismissals of ClearAllNotify. Its handleMessage has no cases.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    /**
     * Time in milliseconds the notification panel stays visible after the last show or touch
     * before mHideNotificationPannelRunnable hides it.
     */
    private static int NOTIFICATION_PANNEL_HIDE_DELAY = 8000;

    /**
     * Free bytes on the data partition measured just before a cache clean; the clean's observer
     * subtracts it from a fresh measurement to get the bytes freed.
     */
    private static long pre_cache_value = 0;
    /**
     * Written by the memory-cleaning worker threads and read on the main thread when message 6
     * arrives, which is sent only after the write.
     */
    private long after_clean_memory = 0;
    /**
     * Created by the no-argument Handler constructor during service construction, so it runs on
     * the main thread. Message 6 follows a memory clean: it shows the freed amount and refreshes
     * the panel labels. Message 7 follows low-power mode: it shows the success toast and refreshes
     * the labels so the switched-off radios show as off.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    after_clean_up_memory(after_clean_memory);
                    beforeShowStarted();
                    break;
                case 7:
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_enter_low_power_mode_success), Toast.LENGTH_LONG).show();
                    beforeShowStarted();
                    break;

            }
        }

    };
    /**
     * Guards against two cleaning runs at once: callers set it before starting a cleaning thread
     * and the thread clears it when done. beforeshowMain also reads it to keep the "cleaning"
     * label on the memory button while a run is in progress.
     */
    private boolean memory_cleaning = false;
    /**
     * Reset to zero at the start of each NormalcleanMemory run and incremented per killed process;
     * after_clean_up_memory appends the count to its toast.
     */
    private int Killed_process = 0;
    /**
     * True while the TYPE_BATTERY worker thread is switching radios off; it keeps that button from
     * starting a second run and makes beforeshowMain show the power-saving label instead of the
     * battery percentage.
     */
    private boolean Power_Saving = false;
    /**
     * Compared with the top task's package in CheckCurrentActivitys; it starts as this string and
     * is only ever reassigned to the same string.
     */
    private String last_running_app = "MicLockService";
    /**
     * Size of PanelAdapter.pageViews; the constructor fills indexes 0, 1 and 2 explicitly, so this
     * must stay 3.
     */
    private int MAX_PANEL = 3;
    /**
     * Panel most recently passed to closeAndShowPanel; closeTouch passes it back as the panel to
     * animate out.
     */
    private int displayingLayId;
    /**
     * Repeat interval in milliseconds of the alarm set in startHeartPus.
     */
    private static int HEARTDURTION = 300;
    private AlarmManager mHeartPus;
    /**
     * Starts this service each time it fires, which calls onStart; the screen-off branch of the
     * receiver cancels it.
     */
    private PendingIntent mHeartIntent;
    private ActivityManager mActivityManager;

    /* Notification pannel */
    private ViewGroup mNotificationPannelView;
    private LinearLayout notificationView = null;
    public WindowManager mWindowManager;
    /**
     * Kept in the same order as the child rows of mPile, so index i in both refers to the same
     * notification. Every add and remove below changes both at the same index; changing one
     * without the other makes dismissals and removals act on the wrong notification.
     */
    private final ArrayList<OpenNotification> mViewsMap = new ArrayList<OpenNotification>();
    private NotificationRowLayout mPile;
    /**
     * Records whether ChangeNotificationPannelSize last sized the panel to its expanded height.
     */
    private boolean mNotifiPannelExpaned = false;
    public static String MESSAGE_NOTIFY_PANNEL_ENABLE = "com.calterel.toucher.MESSAGE_NOTIFY_PANNEL_ENABLE";
    /**
     * Placeholder heights in pixels; initNotificationsPannel replaces them with the dimension
     * resource and two thirds of the screen height, e.g. 1920 px high gives a maximum of 1280 px.
     */
    private int mNotificationSizeNormal = 100;
    private int mNotificationSizeMax = 100;

    private boolean hide_to_notifybar = false;
    /**
     * Result of needPermission taken in onCreate; onStart rebuilds the notification rows when a
     * later check turns from true to false.
     */
    private boolean mNeedpermission = false;
    private Permission[] mPermissions;

    /**
     * Also removes the pending auto-hide runnable, so no stale hide stays queued on mainHandler
     * after the panel is closed by hand.
     */
    private View.OnClickListener mCloseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View mCloseButton) {
            cancelHideNotificationDelay();
            hideNotificationPannel();
        }
    };


    private View.OnClickListener mClearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View mCloseButton) {
            ClearAllNotify();
        }
    };



    /**
     * Posted by hideNotificationDelay and removed by cancelHideNotificationDelay; it is one shared
     * instance so that removeCallbacks can find it.
     */
    private Runnable mHideNotificationPannelRunnable = new Runnable() {
        @Override
        public void run() {
            hideNotificationPannel();
        }
    };
    /**
     * Posted 200 ms after each notification list change so that the panel is shrunk to its small
     * height after the changed rows have been added or removed.
     */
    private Runnable mResizeNotificationPannelRunnable = new Runnable() {
        @Override
        public void run() {
            ChangeNotificationPannelSize(false);
        }
    };

    /**
     * Registered under four filters in onCreate; this one instance handles every action.
     * hideOnScreenOff remembers that the screen-off branch hid the button, so the unlock branch
     * knows to bring it back.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        private boolean hideOnScreenOff = false;

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcast by the hidden-state notification. It clears the hide-when-screen-off
            // setting before showing the button, so the next unlock after a screen off brings it
            // back.
            if (action.equals(MESSAGE_TOUCHER_DISPLAY)) {
                assistiveTouchLogic.setHideWhenScreenOffEnable(getApplicationContext(), false);
                showFromStatusBar();
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                LogUtils.i("broadcastReceiver :" + action);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refresh info
                        try {
                            LogUtils.w("ACTION_MEDIA_MOUNTED or ACTION_MEDIA_UNMOUNTED");
                            restart(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 10000);
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(MESSAGE_LAUNCHER_CHANGED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                updateAppLauncher();
            } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                restart(getApplicationContext());
            } else if (action.equals(MESSAGE_TOUCHER_SETTINGS_CHANGED)) {
                if (iphonetouchButton != null) {
                    AssistiveToucherBase toucherBase = AssistiveToucherBase.getInstance();
                    WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) iphonetouchButton.getLayoutParams();
                    int size = context.getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2 + toucherBase.getSize(getApplicationContext());
                    LogUtils.w("MESSAGE_TOUCHER_SETTINGS_CHANGED=" + toucherBase.getSize(getApplicationContext()));
                    layoutParams.width = size;
                    layoutParams.height = size;
                    int alpha = toucherBase.getAlpha(getApplicationContext());
                    iphonetouchButton.getBackground().setAlpha(55 + alpha);
                    iphonetouchButton.invalidate();
                    iphonetouchButton.setLayoutParams(layoutParams);
                    windowManager.updateViewLayout(iphonetouchButton, layoutParams);
                }
                if (layMainCustom != null) {
                    int alpha = AssistiveToucherBase.getInstance().getAlpha(getApplicationContext());
                    layMainCustom.getBackground().setAlpha(alpha);
                }
            } else if (action.equals(ACTION_ANIMATION_SETTING_CHANGED)) {
                animDuration = assistiveTouchLogic.getAnimDuration(getApplicationContext());
                initAnimations();
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                LogUtils.e("KeyguardService USER_PRESENT!!!!!");
                // unlocked
                hideNotificationDelay();
                if (hideOnScreenOff) {
                    if (!assistiveTouchLogic.isHideWhenScreenOffEnable(getApplicationContext())) {
                        showFromStatusBar();
                        hideOnScreenOff = false;
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.e("KeyguardService SCREEN_OFF!!!!!");
                if (mHeartIntent != null)
                    mHeartPus.cancel(mHeartIntent);
                if (iphonetouchButton == null || iphonetouchButton.getVisibility() != View.VISIBLE) {
                    hideOnScreenOff = true;
                    hideToStatusBar(false);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean isPhoneIdle = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
                LogUtils.e("KeyguardService ACTION_SCREEN_ON");
                if (isPhoneIdle) {
                    updateNotificationPannelState();
                }
            } else if (action.equals(MESSAGE_NOTIFY_PANNEL_ENABLE)) {
                boolean notify_Pannel_Enable = Util.getNotifyPannelFlag(context);
                if (!notify_Pannel_Enable) {
                    hideNotificationPannel();
                } else {
                    rebuildNotifications();
                }
            } else if (action.equals(MESSAGE_TOUCHER_OPEN)) {
                int panelId = intent.getIntExtra("panel_id", R.id.lay_main_custom);
                openTouch(panelId);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int battery_percent = (level * 100) / scale;
                AssistiveToucherBase.getInstance().setBatteryPercent(battery_percent);
            }
        }
    };

    /**
     * Returns true as soon as one master permission is inactive, and false when the array is null
     * or every permission is active. It also stores the array in mPermissions as a side effect.
     */
    private boolean needPermission() {
        boolean ret = false;
        mPermissions = App.getAccessManager().getMasterPermissions().permissions;
        if (mPermissions == null) {
            return false;
        }
        for (final Permission permission : mPermissions) {
            if (!permission.isActive()) {
                // App is not active. Warn the user that app actions may be intercepted
                ret = true;
                break;

            }
        }
        return ret;
    }

    /**
     * Moves the service into its hidden state: the notification is swapped for one whose tap
     * broadcasts MESSAGE_TOUCHER_DISPLAY, and the button is hidden 200 ms later through handler.
     * The request code is the current time cast to int, so each call builds a distinct
     * PendingIntent. When vibrate is true the pattern is no wait and then 75 ms of vibration.
     */
    public void hideToStatusBar(boolean vibrate) {
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), new Intent(MESSAGE_TOUCHER_DISPLAY), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_notification);
        // A custom icon is used only when the setting is on and the file exists on external
        // storage; the same path and test appear in initMainPanel and showiphoneTouchButton.
        if (AssistiveToucherBase.getInstance().isCustomIconTouchEnable(getApplicationContext())
                && new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/" + "custom_icon.png").exists()) {
            LogUtils.w("Using custom icons!!");
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/" + "custom_icon.png");
            builder.setLargeIcon(bitmap);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        }

        builder.setContentTitle(getString(R.string.easy_touch_in_here));
        builder.setContentText(getString(R.string.click_here_back_to_screen));
        builder.setContentIntent(contentIntent);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setTicker(getString(R.string.easy_touch_in_here));
        builder.setAutoCancel(false);
        if (vibrate) {
            builder.setVibrate(new long[]{0, 75});
        }

        // Removing the current foreground notification before starting with the other id leaves
        // only one of the two ids posted.
        stopForeground(true);
        startForeground(NOTIFICATION_ID_HIDE_TO_NOTIFICATION, builder.build());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideiphoneTouchButton();
            }
        }, 200);
    }

    /**
     * Reverses hideToStatusBar: the button is made visible, or created on first use, and the
     * hidden-state notification is replaced by the notification built in onCreate.
     */
    public void showFromStatusBar() {
        showiphoneTouchButton();
        stopForeground(true);
        startForeground(NOTIFICATION_ID_FOREGROUND_SERVICE, forgroundNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Routes a click by view id: favourite slots, including the favourites page itself, open or
     * pick an app; setting slots toggle a system setting; the favourites back button returns to
     * the main panel; main and second panel slots run their MainPanelBean action. Ids not listed
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_favor:
            case R.id.btn_app_0:
            case R.id.btn_app_1:
            case R.id.btn_app_2:
            case R.id.btn_app_3:
            case R.id.btn_app_4:
            case R.id.btn_app_5:
            case R.id.btn_app_6:
            case R.id.btn_app_7:
            case R.id.btn_app_8:
                onFaverIconClicked(v.getId());
                break;
            case R.id.btn_setting_0:
            case R.id.btn_setting_1:
            case R.id.btn_setting_2:
            case R.id.btn_setting_3:
            case R.id.btn_setting_4:
            case R.id.btn_setting_5:
            case R.id.btn_setting_6:
            case R.id.btn_setting_7:
            case R.id.btn_setting_8:
                onSettingButtonClick(v.getId());
                break;

            // Favor panel
            case R.id.btn_back_favor:
                closeAndShowPanel(R.id.lay_favor, R.id.lay_main_custom);
                break;

            // Main panel
            case R.id.btn_main_panel_0:
            case R.id.btn_main_panel_1:
            case R.id.btn_main_panel_2:
            case R.id.btn_main_panel_3:
            case R.id.btn_main_panel_4:
            case R.id.btn_main_panel_5:
            case R.id.btn_main_panel_6:
            case R.id.btn_main_panel_7:
            case R.id.btn_main_panel_8:
                // Second panel
            case R.id.btn_second_panel_0:
            case R.id.btn_second_panel_1:
            case R.id.btn_second_panel_2:
            case R.id.btn_second_panel_3:
            case R.id.btn_second_panel_4:
            case R.id.btn_second_panel_5:
            case R.id.btn_second_panel_6:
            case R.id.btn_second_panel_7:
            case R.id.btn_second_panel_8:
                onMainPanelButtonClick(v);
                break;
        }
    }

    /**
     * Forwarded only while the button is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (iphonetouchButton != null && iphonetouchButton.getVisibility() == View.VISIBLE) {
            iphonetouchButton.configurationChanged(newConfig);
        }
    }

    /**
     * Order matters here. animDuration must be read before initAnimations, because durations are
     * fixed when the animations are built. initUI must run before anything that reads panels or
     * iconBeans, because PanelAdapter fills them. showiphoneTouchButton then creates the button
     * window, the receivers are registered, and the service enters the foreground with the normal
     * notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mActivityManager = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
        mHeartPus = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, OhlightToucherService.class);
        // The alarm intent targets this service itself, so each firing of the alarm set in
        // startHeartPus ends in onStart.
        mHeartIntent = PendingIntent.getService(this, 0, intent, 0);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        assistiveTouchLogic = AssistiveToucherBase.getInstance();
        animDuration = assistiveTouchLogic.getAnimDuration(getApplicationContext());
        initUI();
        initNotificationsPannel();
        initAnimations();

        showiphoneTouchButton();
        // The app's own broadcasts plus locale and battery changes share one filter, guarded by
        // the signature permission named below.
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(MESSAGE_LAUNCHER_CHANGED);
        broadcastFilter.addAction(MESSAGE_TOUCHER_DISPLAY);
        broadcastFilter.addAction(MESSAGE_TOUCHER_SETTINGS_CHANGED);
        broadcastFilter.addAction(ACTION_ANIMATION_SETTING_CHANGED);
        broadcastFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        broadcastFilter.addAction(MESSAGE_TOUCHER_OPEN);
        broadcastFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        broadcastFilter.addAction(MESSAGE_NOTIFY_PANNEL_ENABLE);
        // The system and apps holding this signature permission may send these; others may not.
        registerReceiver(broadcastReceiver, broadcastFilter, "com.calterel.toucher.permission.TOUCHER_BROADCAST", null);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme only
        // matches intents that have no data, so without this scheme the add and remove actions
        // would never arrive.
        packageFilter.addDataScheme("package");
        registerReceiver(broadcastReceiver, packageFilter);

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: URI, so this filter needs the file scheme for the
        // same reason.
        mediaFilter.addDataScheme("file");
        registerReceiver(broadcastReceiver, mediaFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The priority only orders this receiver against others when a broadcast is delivered in
        // order.
        filter.setPriority(999);
        registerReceiver(broadcastReceiver, filter);

        // The foreground notification opens ToucherActivity; it is kept in forgroundNotification
        // so showFromStatusBar can post it again after the button returns from the status bar.
        Intent forgroundIntent = new Intent(getApplicationContext(), ToucherActivity.class);
        PendingIntent forgroundContentIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID_FOREGROUND_SERVICE, forgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder forgroundBuilder = new NotificationCompat.Builder(getApplicationContext());
        forgroundBuilder.setSmallIcon(R.drawable.ic_notification_transparent);
        forgroundBuilder.setPriority(Notification.PRIORITY_MIN);
        forgroundBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        forgroundBuilder.setContentTitle(getString(R.string.notification_foreground_title));
        forgroundBuilder.setContentText(getString(R.string.notification_foreground_text));
        forgroundBuilder.setContentIntent(forgroundContentIntent);
        forgroundNotification = forgroundBuilder.build();
        // Assigning the flags replaces every flag the builder set with FLAG_FOREGROUND_SERVICE
        // alone.
        forgroundNotification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(NOTIFICATION_ID_FOREGROUND_SERVICE, forgroundNotification);

        // Loads the launcher list in the background, and isActive is set last, after all windows
        // and receivers exist.
        updateAppLauncher();

        isActive = true;
        mNeedpermission = needPermission();
    }


    /**
     * One unregisterReceiver call removes all four registrations, since they share the same
     * receiver instance. If every window removal succeeds, the early return skips the rest, so the
     * restart check and isActive = false below run only when one of the removals threw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.w("onDestroy start ");
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        try {
            LogUtils.w("onDestroy removeView floatingDialog");
            NotificationPresenter.getInstance().unregisterListener(this);
            windowManager.removeView(windowView);
            mWindowManager.removeView(mNotificationPannelView);
            try {
                LogUtils.w("onDestroy removeView iphonetouchButton");
                this.windowManager.removeView(iphonetouchButton);
                AssistiveToucherBase.getInstance().release();
                LogUtils.w("onDestroy removeView end");
                return;
            } catch (Exception e) {
                LogUtils.w("onDestroy localException2");
            }
        } catch (Exception e) {
            LogUtils.w("onDestroy localException1");
        }
        // When the assistive-touch setting is still on, the service starts itself again after that
        // teardown path.
        boolean TouchEnable = AssistiveToucherBase.getInstance().isAssistantTouchEnable(getApplicationContext());
        if (TouchEnable) {
            startService(new Intent(this, OhlightToucherService.class));
        }
        isActive = false;
    }

    /**
     * The default branch comes first in the source, but switch matching does not depend on order:
     * every id not listed, such as a favourite slot, goes to onFaverIconLongClicked. Returning
     * false reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            default:
                onFaverIconLongClicked(v.getId());
                break;
            case R.id.btn_main_panel_0:
            case R.id.btn_main_panel_1:
            case R.id.btn_main_panel_2:
            case R.id.btn_main_panel_3:
            case R.id.btn_main_panel_4:
            case R.id.btn_main_panel_5:
            case R.id.btn_main_panel_6:
            case R.id.btn_main_panel_7:
            case R.id.btn_main_panel_8:
            case R.id.lay_second_panel:
            case R.id.btn_second_panel_0:
            case R.id.btn_second_panel_1:
            case R.id.btn_second_panel_2:
            case R.id.btn_second_panel_3:
            case R.id.btn_second_panel_4:
            case R.id.btn_second_panel_5:
            case R.id.btn_second_panel_6:
            case R.id.btn_second_panel_7:
            case R.id.btn_second_panel_8:
                onMainPanelButtonLongClick(v);
                break;
        }
        return false;
    }

    /**
     * Generic varargs wrapper around AsyncTask.execute, so the anonymous task's parameter type is
     * inferred at the call site.
     */
    private static final <T> void runAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        task.execute(params);
    }

    /**
     * The favourite slot index comes from the icon's own id through getFavorIndex, and its package
     * is read from the "favor_<index>" key of the "config" preferences. A filled slot closes the
     * panel and launches the app after animDuration, so the disappear animation can finish first.
     * An empty slot, or an id with no IconBean, opens AppChooseActivity to pick the app for that
     * slot instead.
     */
    private void onFaverIconClicked(int buttonId) {
        IconBean iconBean = iconBeans.get(buttonId);
        LogUtils.w("onFaverIconClicked ");
        if (iconBean != null) {
            LogUtils.w("(localIconBean != null) ");
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            int tempIndex = getFavorIndex(iconBean.id);
            String packageName = sharedPreferences.getString("favor_" + tempIndex, "");
            final Favor favor = new Favor();
            favor.index = tempIndex;
            favor.packageName = packageName;
            LogUtils.w("localFavor.packageName: " + favor.packageName);
            LogUtils.w("localFavor.index: " + favor.index);
            if ((favor.packageName != null) && (!favor.packageName.equals(""))) {
                closeTouch(true);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher activity; addFlags then throws, and the catch below retries
                            // with an explicit MAIN/LAUNCHER intent restricted to that package.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(favor.packageName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Recording the package as the last verified app before launching
                            // means CheckCurrentActivitys will not treat this launch as a
                            // protected app coming to the front.
                            BaseUtils.saveLastVerfiedApp(OhlightToucherService.this,
                                    favor.packageName);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent startIntent = new Intent();
                            startIntent.setAction(Intent.ACTION_MAIN);
                            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startIntent.setPackage(favor.packageName);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                BaseUtils.saveLastVerfiedApp(OhlightToucherService.this,
                                        favor.packageName);
                                startActivity(startIntent);
                            } catch (SecurityException exception) {
                                exception.printStackTrace();
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }, animDuration);
                return;
            }
        }
        Intent intent = new Intent(getApplicationContext(), AppChooseActivity.class);
        intent.putExtra("title", getString(R.string.choose_app));
        intent.putExtra("request", AppChooseActivity.REQUEST_FAVOR_CHOOSE);
        intent.putExtra("index", getFavorIndex(buttonId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeTouch(true);
    }

    /**
     * A long press on a filled slot empties it: the stored package is saved as an empty string and
     * the image is replaced by the empty-slot background. Empty slots and unknown ids are left
     * alone.
     */
    private void onFaverIconLongClicked(int buttonId) {
        IconBean iconBean = iconBeans.get(buttonId);
        if (iconBean != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            int tempIndex = getFavorIndex(iconBean.id);
            String packageName = sharedPreferences.getString("favor_" + tempIndex, "");
            Favor favor = new Favor();
            favor.index = tempIndex;
            favor.packageName = packageName;
            if ((favor.packageName != null) && (!favor.packageName.equals(""))) {
                favor.packageName = "";
                assistiveTouchLogic.saveFavor(getApplicationContext(), favor.index, "");
                ImageView imageView = (ImageView) iconBean.view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_ic_favor_null));
            }
        }

    }

    /**
     * A positive size is shown as a formatted byte count with Killed_process appended directly
     * after the text. Zero or a negative size, which happens when other processes took memory
     * during the run, shows the "nothing to clean" message instead.
     */
    private void after_clean_up_memory(long clear_memory_size) {
        if (clear_memory_size > 0) {
            Toast.makeText(getApplicationContext(), (getString(R.string.cleaned_ram_n,
                    Formatter.formatFileSize(getApplicationContext(), clear_memory_size))) + Killed_process,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_clean_memory_cleanly), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The action comes from the MainPanelBean that PanelAdapter stored as the view's tag. Actions
     * that leave the panel call closeTouch; the favourites and settings actions page the ViewPager
     * left to page 0 or right to page 2 instead of closing it.
     */
    public void onMainPanelButtonClick(View view) {
        MainPanelBean mainPanelBean = (MainPanelBean) view.getTag();
        switch (mainPanelBean.type) {
            case MainPanelBean.TYPE_HOME:
                closeTouch(true);
                try {
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
                    resolveIntent.addCategory(Intent.CATEGORY_HOME);
                    resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resolveIntent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case MainPanelBean.TYPE_FAOVR:
                layMainCustom.arrowScroll(View.FOCUS_LEFT);
                break;
            case MainPanelBean.TYPE_SETTINGS:
                layMainCustom.arrowScroll(View.FOCUS_RIGHT);
                break;
            case MainPanelBean.TYPE_LOCK_SCREEN:
                AssistiveToucherBase.getInstance().lockScreen(this);

                closeTouch(true);
                break;
            case MainPanelBean.TYPE_APPS:
                AssistiveToucherBase.getInstance().showApps(getApplicationContext());
                closeTouch(false);
                break;
            // Memory clean marks the button as cleaning right away, runs NormalcleanMemory on a
            // new thread, and lets message 6 report the freed size and reset the label; a tap
            // while a run is in progress is ignored.
            case MainPanelBean.TYPE_MEMORY_CLEAN:
                if (!memory_cleaning) {
                    memory_cleaning = true;
                    ((TextView) view).setText(getString(R.string.memorycleaning));
                    ((TextView) view).setSelected(true);
                    Thread clean_up_memory = new Thread() {

                        @Override
                        public void run() {
                            after_clean_memory = NormalcleanMemory(getApplicationContext());
                            memory_cleaning = false;
                            Message msg = handler.obtainMessage(6);
                            msg.sendToTarget();
                        }
                    };
                    clean_up_memory.start();

                }
                break;
            // Cache clean calls the hidden PackageManager.freeStorageAndNotify through reflection
            // with a target of the data partition's total size minus one byte, together with an
            // observer. Any reflection or invoke failure ends in the failure toast.
            case MainPanelBean.TYPE_CACHE_CLEAN:
                pre_cache_value = getFreeStorageSize();
                LogUtils.i("Befor clean cache :" + pre_cache_value);
                try {
                    PackageManager mPM = getApplicationContext().getPackageManager();
                    Method freeStorageAndNotify = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
                    freeStorageAndNotify.setAccessible(true);
                    IPackageDataObserver observer = new IPackageDataObserver.Stub() {
                        // The observer may be called off the main thread, so the result is posted
                        // to handler before the toast is built. Freed bytes are the free space now
                        // minus pre_cache_value: 2,000,000,000 before and 2,150,000,000 after
                        // shows 150,000,000 formatted; zero or less shows the "nothing to clean"
                        // message.
                        public void onRemoveCompleted(final String packageName,
                                final boolean succeeded) throws RemoteException {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.i("succeeded=" + succeeded);
                                    long freedSize = getFreeStorageSize() - pre_cache_value;
                                    if (freedSize > 0) {
                                        LogUtils.w("After clean cache :" + getFreeStorageSize());
                                        Toast.makeText(getApplicationContext(), getString(R.string.succees_clean_cache, Formatter.formatFileSize(getApplicationContext(), freedSize)), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.error_clean_memory_cleanly, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    };
                    long cacheSize = getEnvironmentSize() - 1;
                    freeStorageAndNotify
                            .invoke(mPM, new Object[]{cacheSize, observer});
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.failure_clean_cache,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Screenshot hides the panel window first so it is not in the capture. The worker
            // thread waits 500 ms so the hidden window has left the screen, then captures through
            // the root manager into DCIM, naming the file after the current time. onPostExecute
            // runs on the main thread, brings the button back and opens the image in a viewer on
            // success; the panel window stays hidden.
            case MainPanelBean.TYPE_SCREENSHOT: {
                windowView.setVisibility(View.GONE);
                Date date = new Date();
                final SimpleDateFormat formattter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String timeStamp = formattter.format(date);
                final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/" + timeStamp + ".png";

                runAsyncTask(new AsyncTask<Boolean, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Boolean... params) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        return RootManager.getInstance().screenCap(path);
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        showiphoneTouchButton();
                        if (result) {
                            LogUtils.i("Screen shot saved at " + path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.fromFile(new File(path));
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");

                            intent.setDataAndType(uri, mimeType);
                            LogUtils.w(" mimeType = " + mimeType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), R.string.toast_screenshot_successed,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.toast_screenshot_failed, Toast.LENGTH_LONG).show();
                            LogUtils.w("Screen shot failed");
                        }
                        super.onPostExecute(result);
                    }
                });
                break;
            }
            // Low-power mode runs on its own thread: it turns off auto-brightness, sets brightness
            // 30, switches Bluetooth, mobile data, Wi-Fi and GPS off, and cleans memory unless a
            // clean is already running. Message 7 then reports success and refreshes the labels.
            case MainPanelBean.TYPE_BATTERY:
                LogUtils.e("Power_Saving:" + Power_Saving);
                if (!Power_Saving) {
                    LogUtils.e("2222Power_Saving:" + Power_Saving);
                    ((TextView) view).setText(getString(R.string.power_saving));
                    ((TextView) view).setSelected(true);
                    Thread LowPower = new Thread() {

                        @Override
                        public void run() {
                            Power_Saving = true;
                            assistiveTouchLogic.setAutoBrightnessEnable(getApplicationContext(), false);
                            assistiveTouchLogic.saveScreenBrightness(getApplicationContext(), 30);
                            assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), false);
                            assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), false);
                            assistiveTouchLogic.setWifiEnable(getApplicationContext(), false);
                            assistiveTouchLogic.setGpsEnable(getApplicationContext(), false);
                            if (!memory_cleaning) {
                                memory_cleaning = true;
                                after_clean_memory = NormalcleanMemory(getApplicationContext());
                                memory_cleaning = false;
                            }
                            Power_Saving = false;
                            Message msg = handler.obtainMessage(7);
                            msg.sendToTarget();
                        }
                    };
                    LowPower.start();
                }
                break;

            case MainPanelBean.TYPE_TORCH: {
                // Flashlight
                // The torch toggles from the state read now, and the button's selection is updated
                // to match.
                boolean isFlashOpened = assistiveTouchLogic.GetFlashLightStatus();
                assistiveTouchLogic.setFlashlightEnable(getApplicationContext(), !isFlashOpened);
                view.setSelected(!isFlashOpened);
                break;
            }
            // Back injects the key and keeps the panel open, while Menu injects its key and then
            // closes the panel.
            case MainPanelBean.TYPE_BACK:
                AssistiveToucherBase.getInstance().injectKey(this, "1", new int[]{KeyEvent.KEYCODE_BACK});
                break;
            case MainPanelBean.TYPE_MENU:
                AssistiveToucherBase.getInstance().injectKey(this, "1", new int[]{KeyEvent.KEYCODE_MENU});

                closeTouch(true);
                break;
        }
    }

    /**
     * Free space is free blocks times block size on the data directory. Both factors are cast to
     * long before multiplying because the product easily passes the int limit: 1,000,000 blocks of
     * 4096 bytes is 4,096,000,000, above 2,147,483,647. getFreeBlocks also counts blocks reserved
     * for the system.
     */
    private long getFreeStorageSize() {
        long freeSize = 0;

        @SuppressWarnings("deprecation")
        File path = Environment.getDataDirectory();
        if (path == null) {
            return 0;
        }
        StatFs statFs = new StatFs(path.getPath());
        freeSize = ((long) statFs.getFreeBlocks()) * ((long) statFs.getBlockSize());

        return freeSize;
    }

    /**
     * Total partition size in bytes; here the block size and count are stored in long variables
     * first, so the product is computed in long.
     */
    private long getEnvironmentSize() {
        long environmentSize = 0;

        @SuppressWarnings("deprecation")
        File path = Environment.getDataDirectory();
        if (path == null) {
            return 0;
        }

        StatFs statFs = new StatFs(path.getPath());

        long blockSize = statFs.getBlockSize();
        long totaBlocks = statFs.getBlockCount();
        environmentSize = totaBlocks * blockSize;

        return environmentSize;
    }

    /**
     * A linear scan of the indexed white list for an exact package match; the count comes from
     * getWhiteAppNum, and each entry is read by index.
     */
    private boolean isWhiteListApp(String AppName) {
        int max_app = BaseUtils.getWhiteAppNum(this);
        LogUtils.e("isWhiteListApp:" + AppName + "max_app:" + max_app);
        for (int i = 0; i < max_app; i++) {
            String packagename = BaseUtils.getWhiteAppByIndex(this, i);
            LogUtils.e("packageName:" + packagename);
            if (packagename.equals(AppName)) {
                LogUtils.e("#####:" + AppName);
                return true;
            }
        }

        return false;
    }

    /**
     * Kills background processes of user apps and returns the change in available memory. System
     * apps, this app and white-listed packages are skipped, and each step sleeps 50 ms, so 40
     * processes take at least two seconds; that is why every caller runs it on a worker thread.
     * The result can be zero or negative when other processes allocate memory meanwhile.
     */
    private long NormalcleanMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        long beforeMem = BaseUtils.getAvailableMemory(context);
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses()
                .iterator();
        Killed_process = 0;
        while (iterator.hasNext()) {
            try {
                Thread.sleep(50L);
                ActivityManager.RunningAppProcessInfo processInfos = iterator.next();
                try {
                    // The process name is looked up as a package name; a process whose name is not
                    // a package name, such as one with a ":" suffix, throws NameNotFoundException
                    // and is skipped without being killed.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            processInfos.processName, 0);
                    if (applicationInfo == null
                            || ApplicationUtils.isSystemApp(applicationInfo)
                            || context.getPackageName().equals(
                            applicationInfo.packageName)
                            || isWhiteListApp(applicationInfo.packageName)) {
                        continue;
                    }
                    activityManager.killBackgroundProcesses(processInfos.processName);
                    Killed_process += 1;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        long afterMem = BaseUtils.getAvailableMemory(context);
        return afterMem - beforeMem;
    }

    /**
     * Long-press actions: Home closes the panel and opens recent apps after half the animation
     * time (300 ms gives 150 ms); Settings opens the system settings; Lock screen injects the
     * power key; Torch opens the app chooser for the alarm app. Other types do nothing.
     */
    private void onMainPanelButtonLongClick(View view) {
        MainPanelBean mainPanelBean = (MainPanelBean) view.getTag();
        switch (mainPanelBean.type) {
            case MainPanelBean.TYPE_HOME:
                closeTouch(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AssistiveToucherBase.getInstance().showSystemRecentApps(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, animDuration / 2);

                break;
            case MainPanelBean.TYPE_SETTINGS:
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
                closeTouch(true);
                break;
            case MainPanelBean.TYPE_LOCK_SCREEN:
                AssistiveToucherBase.getInstance().injectKey(getApplicationContext(), "2", new int[]{KeyEvent.KEYCODE_POWER});

                closeTouch(true);
                break;
            case MainPanelBean.TYPE_TORCH:
                String title = getString(R.string.choose_alarm_app);
                Intent intent = new Intent(getApplicationContext(), AppChooseActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("request", AppChooseActivity.REQUEST_TIME_APP_CHOOSE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                closeTouch(true);
                break;
        }
    }

    /**
     * The parameter is a view id, used to find the IconBean and the SettingBean tag stored on its
     * view. Each toggle takes the button's selection state as the current state instead of
     * querying the system, so the states set by beforeshowSetting must stay in step with the
     * system.
     */
    private void onSettingButtonClick(int index) {
        View view = iconBeans.get(index).view;
        SettingBean settingBean = (SettingBean) view.getTag();
        switch (settingBean.type) {
            case SettingBean.TYPE_SCREEN_BRIGHTNESS:
                // Screen lightness
                TextView textView = (TextView) view;
                // Brightness cycles through four states: auto goes to manual 30; a manual value up
                // to 30 goes to 125; up to 125 goes to 255; anything higher returns to auto. For
                // example, a manual value of 80 goes to 255 and shows the max icon.
                boolean isAutoEnable = assistiveTouchLogic.isAutoBrightnessEnable(getApplicationContext());
                if (isAutoEnable) {
                    assistiveTouchLogic.setAutoBrightnessEnable(getApplicationContext(), false);
                    assistiveTouchLogic.saveScreenBrightness(getApplicationContext(), 30);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_low), null, null);
                } else {
                    int value = assistiveTouchLogic.getScreenBrightness(getApplicationContext());
                    if (value <= 30) {
                        assistiveTouchLogic.saveScreenBrightness(getApplicationContext(), 125);
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_med), null, null);
                    } else if (value <= 125) {
                        assistiveTouchLogic.saveScreenBrightness(getApplicationContext(), 255);
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_max), null, null);
                    } else {
                        assistiveTouchLogic.setAutoBrightnessEnable(getApplicationContext(), true);
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_auto), null, null);
                    }
                }
                break;
            case SettingBean.TYPE_AUTO_ROTATION:
                // Auto orientation
                boolean isOrientetionEnable = view.isSelected();
                assistiveTouchLogic.setAutoOrientationEnabled(getApplicationContext(), !isOrientetionEnable);
                view.setSelected(!isOrientetionEnable);
                break;
            case SettingBean.TYPE_BLUETOOTH:
                // Bluetooth
                boolean isBluetoothEnabled = view.isSelected();
                assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), !isBluetoothEnabled);
                view.setSelected(!isBluetoothEnabled);
                break;
            case SettingBean.TYPE_APN:
                // Mobile network
                boolean isMobileNetworkConnected = view.isSelected();
                // The mobile data and GPS setters report success; when they fail the selection is
                // left unchanged and the matching system settings screen is opened for the user to
                // change it there.
                if (assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), !isMobileNetworkConnected)) {
                    view.setSelected(!isMobileNetworkConnected);
                } else {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }
                break;
            case SettingBean.TYPE_WIFI:
                // Wifi
                boolean isWifiConnected = view.isSelected();
                assistiveTouchLogic.setWifiEnable(getApplicationContext(), !isWifiConnected);
                view.setSelected(!isWifiConnected);
                break;
            case SettingBean.TYPE_GPS:
                // GPS
                boolean isConnected = view.isSelected();
                if (assistiveTouchLogic.setGpsEnable(getApplicationContext(), !isConnected)) {
                    view.setSelected(!isConnected);
                } else {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(locationIntent);
                }

                break;
            // The ringer cycles silent to normal, normal to vibrate and vibrate to silent,
            // updating the icon and label to the new mode.
            case SettingBean.TYPE_RINGTON:
                switch (assistiveTouchLogic.getRingerMode(getApplicationContext())) {
                    case AudioManager.RINGER_MODE_SILENT:
                        assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_NORMAL);
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
                        ((TextView) view).setText(R.string.normal);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_SILENT);
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_silent), null, null);
                        ((TextView) view).setText(R.string.silent);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_VIBRATE);

                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
                        ((TextView) view).setText(R.string.vibration);
                        break;
                }
                break;
            // Airplane mode closes the panel after toggling, unlike the other settings.
            case SettingBean.TYPE_AIRPLANE_MODE:
                // Airplane
                boolean isAriplaneMode = view.isSelected();
                assistiveTouchLogic.setAirPlaneModeEnable(getApplicationContext(), !isAriplaneMode);
                view.setSelected(!isAriplaneMode);
                closeTouch(true);
                break;
        }
    }

    /**
     * Full-screen overlay that holds the ViewPager; it stays GONE except while the panel is open.
     */
    private ViewGroup windowView;

    /**
     * The panel window covers the whole screen without taking key focus, and a tap that reaches
     * the root view (outside the icons) closes the panel. A screenBrightness below zero leaves the
     * screen brightness to the system. The window is added already GONE, so it costs nothing on
     * screen until openTouch.
     */
    private void initUI() {
        windowView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_iphonetouch, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.format = PixelFormat.RGBA_8888;
        params.screenBrightness = -1f;
        windowView.setLayoutParams(params);
        windowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeTouch(true);
            }
        });
        windowView.setVisibility(View.GONE);
        windowManager.addView(windowView, params);
        initMainPanel();
    }

    public ViewPager layMainCustom = null;

    /**
     * Creating the PanelAdapter fills panels and iconBeans, so no panel lookup can happen before
     * this runs. The custom background gets the alpha setting here; the default background keeps
     * its own alpha until a settings-change broadcast applies one.
     */
    private void initMainPanel() {
        layMainCustom = (ViewPager) windowView.findViewById(R.id.lay_main_custom);
        layMainCustom.setAdapter(new PanelAdapter(layMainCustom));

        if (AssistiveToucherBase.getInstance().isCustomIconTouchEnable(getApplicationContext())
                && new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/appletool" + "/" + "custom_icon.png").exists()) {
            LogUtils.w("Using custom icons!!");
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/"
                    + "custom_icon.png");
            layMainCustom.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            int alpha = AssistiveToucherBase.getInstance().getAlpha(this);
            layMainCustom.getBackground().setAlpha(alpha);
        } else {
            LogUtils.w("Using default icons!!");
            layMainCustom.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_touch));
        }
    }

    /**
     * Maps favourite slot ids btn_app_1 to btn_app_8 onto indexes 1 to 8; any other id, including
     * btn_app_0 and the favourites page, maps to 0.
     */
    private int getFavorIndex(int buttonId) {
        int index = 0;
        switch (buttonId) {
            case R.id.btn_app_1:
                index = 1;
                break;
            case R.id.btn_app_2:
                index = 2;
                break;
            case R.id.btn_app_3:
                index = 3;
                break;
            case R.id.btn_app_4:
                index = 4;
                break;
            case R.id.btn_app_5:
                index = 5;
                break;
            case R.id.btn_app_6:
                index = 6;
                break;
            case R.id.btn_app_7:
                index = 7;
                break;
            case R.id.btn_app_8:
                index = 8;
                break;
        }
        return index;
    }

    /**
     * Each cell of the 3×3 grid gets a slide between its place and the centre. Icons in column 0
     * start half the parent width to the right and those in column 2 half to the left (rows
     * likewise vertically), so on appear the icons spread out from the centre and on disappear
     * they fall back into it. The last argument grows by a fifth of animDuration around the ring:
     * with 300 ms it is 300 for [0][0], 360 for [1][0], and so on up to 720 for [0][1].
     */
    private void initAnimations() {

        appearAnim[0][0] = buildAppearAnimation(0.5f, 0.0f, 0.5f, 0.0f, (int) (animDuration + 0.0f
                * (animDuration * 0.2f)));

        appearAnim[0][1] = buildAppearAnimation(0.5f, 0.0f, 0.0f, 0.0f, (int) (animDuration + 7.0f
                * (animDuration * 0.2f)));

        appearAnim[0][2] = buildAppearAnimation(0.5f, 0.0f, -0.5f, 0.0f, (int) (animDuration + 6.0f
                * (animDuration * 0.2f)));

        appearAnim[1][0] = buildAppearAnimation(0.0f, 0.0f, 0.5f, 0.0f, (int) (animDuration + 1.0f
                * (animDuration * 0.2f)));

        // Skip 11
        appearAnim[1][2] = buildAppearAnimation(0.0f, 0.0f, -0.5f, 0.0f, (int) (animDuration + 5.0f
                * (animDuration * 0.2f)));

        appearAnim[2][0] = buildAppearAnimation(-0.5f, 0.0f, 0.5f, 0.0f, (int) (animDuration + 2.0f
                * (animDuration * 0.2f)));

        appearAnim[2][1] = buildAppearAnimation(-0.5f, 0.0f, 0.0f, 0.0f, (int) (animDuration + 3.0f
                * (animDuration * 0.2f)));

        appearAnim[2][2] = buildAppearAnimation(-0.5f, 0.0f, -0.5f, 0.0f, (int) (animDuration + 4.0f
                * (animDuration * 0.2f)));

        disappearAnim[0][0] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, 0.5f);

        disappearAnim[0][1] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, 0.0f);

        disappearAnim[0][2] = buildDiappearAnimation(0.0f, 0.5f, 0.0f, -0.5f);

        disappearAnim[1][0] = buildDiappearAnimation(0.0f, 0.0f, 0.0f, 0.5f);

        // Skip 11
        disappearAnim[1][2] = buildDiappearAnimation(0.0f, 0.0f, 0.0f, -0.5f);

        disappearAnim[2][0] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, 0.5f);

        disappearAnim[2][1] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, 0.0f);

        disappearAnim[2][2] = buildDiappearAnimation(0.0f, -0.5f, 0.0f, -0.5f);
    }

    /**
     * The AnimationSet is built with shareInterpolator true, so the decelerate interpolator
     * applies to both children; the slide and the fade from transparent to opaque each run for
     * animDuration. Without fillAfter the view ends at its laid-out place, which is where the
     * slide ends anyway.
     */
    private Animation buildAppearAnimation(float fromXScale, float toXScale, float fromYScale, float toYScale, int delay) {
        AnimationSet set = new AnimationSet(true);
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2);
        set.setInterpolator(interpolator);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXScale, Animation.RELATIVE_TO_PARENT, toXScale, Animation.RELATIVE_TO_PARENT, fromYScale, Animation.RELATIVE_TO_PARENT,
                toYScale);
        translate.setDuration(animDuration);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(animDuration);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(animDuration);

        return set;
    }

    /**
     * Accelerates out while fading to transparent. fillAfter on the set and on both children keeps
     * the view moved and invisible once the animation ends, until the listener from
     * getDisappearAnimation sets it GONE.
     */
    private Animation buildDiappearAnimation(float fromXScale, float toXScale, float fromYScale, float toYScale) {
        AnimationSet set = new AnimationSet(true);
        AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
        set.setInterpolator(interpolator);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXScale, Animation.RELATIVE_TO_PARENT, toXScale, Animation.RELATIVE_TO_PARENT, fromYScale, Animation.RELATIVE_TO_PARENT,
                toYScale);
        translate.setFillAfter(true);
        translate.setDuration(animDuration);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setFillAfter(true);
        alpha.setDuration(animDuration);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setFillAfter(true);
        set.setDuration(animDuration);

        return set;
    }

    // handle panel click
    private void onPanelClick(View view) {
        switch (view.getId()) {
            // Setting panel
            case R.id.btn_setting_0:
            case R.id.btn_setting_1:
            case R.id.btn_setting_2:
            case R.id.btn_setting_3:
            case R.id.btn_setting_4:
            case R.id.btn_setting_5:
            case R.id.btn_setting_6:
            case R.id.btn_setting_7:
            case R.id.btn_setting_8:
                onSettingButtonClick(view.getId());
                break;

            case R.id.btn_app_0:
            case R.id.btn_app_1:
            case R.id.btn_app_2:
            case R.id.btn_app_3:
            case R.id.btn_app_4:
            case R.id.btn_app_5:
            case R.id.btn_app_6:
            case R.id.btn_app_7:
            case R.id.btn_app_8:
                onFaverIconClicked(view.getId());
                break;

            // Main panel
            case R.id.btn_main_panel_0:
            case R.id.btn_main_panel_1:
            case R.id.btn_main_panel_2:
            case R.id.btn_main_panel_3:
            case R.id.btn_main_panel_4:
            case R.id.btn_main_panel_5:
            case R.id.btn_main_panel_6:
            case R.id.btn_main_panel_7:
            case R.id.btn_main_panel_8:
                onMainPanelButtonClick(view);
                break;
        }
    }

    /**
     * Refreshes the label, icon and selection of every setting and main-panel icon from the
     * current system state. It runs before a panel appears and after each cleaning thread reports
     * back. It needs the lay_main_custom entry that PanelAdapter puts in panels; favourite icons
     * fall through the switch unchanged.
     */
    private void beforeShowStarted() {
        // hight light for active setting
        ArrayList<IconBean> panelBeans = null;
        IconBean iconBean = null;
        panelBeans = panels.get(R.id.lay_main_custom);
        Iterator<IconBean> iterator = panelBeans.iterator();
        while (iterator.hasNext()) {
            iconBean = iterator.next();
            switch (iconBean.id) {
                case R.id.btn_setting_0:
                case R.id.btn_setting_1:
                case R.id.btn_setting_2:
                case R.id.btn_setting_3:
                case R.id.btn_setting_4:
                case R.id.btn_setting_5:
                case R.id.btn_setting_6:
                case R.id.btn_setting_7:
                case R.id.btn_setting_8:
                    beforeshowSetting(iconBean.view);
                    break;
                case R.id.btn_main_panel_0:
                case R.id.btn_main_panel_1:
                case R.id.btn_main_panel_2:
                case R.id.btn_main_panel_3:
                case R.id.btn_main_panel_4:
                case R.id.btn_main_panel_5:
                case R.id.btn_main_panel_6:
                case R.id.btn_main_panel_7:
                case R.id.btn_main_panel_8:
                    beforeshowMain(iconBean.view);
                    break;
            }
        }
    }

    /**
     * Only the memory-clean and battery buttons change with state: while a run is in progress they
     * show their busy label and are selected, otherwise they show "clean RAM" or the last battery
     * percentage stored by the battery broadcast.
     */
    private void beforeshowMain(View view) {
        MainPanelBean mainPanelBean = (MainPanelBean) view.getTag();
        switch (mainPanelBean.type) {
            case MainPanelBean.TYPE_MEMORY_CLEAN:
                if (memory_cleaning) {
                    ((TextView) view).setText(getString(R.string.memorycleaning));
                    ((TextView) view).setSelected(true);
                } else {
                    ((TextView) view).setText(getString(R.string.clean_ram));
                    ((TextView) view).setSelected(false);
                }
                break;
            case MainPanelBean.TYPE_BATTERY:
                if (Power_Saving) {
                    String maxbat = getString(R.string.power_saving);
                    ((TextView) view).setText(maxbat);
                    ((TextView) view).setSelected(true);
                } else {
                    String maxbat = AssistiveToucherBase.getInstance().getBatteryPercent() + "%";
                    ((TextView) view).setText(maxbat);
                    ((TextView) view).setSelected(false);
                }
                break;

        }
    }

    /**
     * Uses the same brightness thresholds as onSettingButtonClick and the PanelAdapter constructor
     * (up to 30 is low, up to 125 is medium, above is max), so a change to the thresholds has to
     * be made in all three places.
     */
    private void beforeshowSetting(View view) {
        TextView textView = (TextView) view;
        SettingBean settingBean = (SettingBean) view.getTag();
        switch (settingBean.type) {
            case SettingBean.TYPE_SCREEN_BRIGHTNESS:
                boolean isAutoEnable = assistiveTouchLogic.isAutoBrightnessEnable(getApplicationContext());
                if (isAutoEnable) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_auto), null, null);
                } else {
                    int value = assistiveTouchLogic.getScreenBrightness(getApplicationContext());
                    if (value <= 30) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_low), null, null);
                    } else if (value <= 125) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_med), null, null);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_max), null, null);
                    }
                }
                textView.setText(R.string.screen_lightness);
                textView.setSelected(true);
                break;
            case SettingBean.TYPE_AUTO_ROTATION:
                textView.setSelected(assistiveTouchLogic.isAutoOrientationEnable(getApplicationContext()));
                break;
            case SettingBean.TYPE_BLUETOOTH:
                textView.setSelected(assistiveTouchLogic.isBlueToothEnable(getApplicationContext()));
                break;
            case SettingBean.TYPE_APN:
                textView.setSelected(assistiveTouchLogic.isMobileNetworkConnected(this));
                break;
            case SettingBean.TYPE_WIFI:
                textView.setSelected(assistiveTouchLogic.isWifiConnected(this));
                break;
            case SettingBean.TYPE_GPS:
                textView.setSelected(assistiveTouchLogic.isGpsEnable(this));
                break;
            case SettingBean.TYPE_RINGTON:
                textView.setSelected(true);

                int ringer_mode = assistiveTouchLogic.getRingerMode(getApplicationContext());

                switch (ringer_mode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_silent), null, null);
                        textView.setText(R.string.silent);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
                        textView.setText(R.string.vibration);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
                        textView.setText(R.string.normal);
                        break;
                }
                break;
            case SettingBean.TYPE_AIRPLANE_MODE:
                textView.setSelected(assistiveTouchLogic.isAirPlaneModeEnable(this));

                break;
        }
    }

    /**
     * Runs the action configured for a gesture type (tap, long press or double tap). Hiding to the
     * notification bar also turns on hide-when-screen-off, so unlocking the phone does not bring
     * the button back; only a tap on the notification does.
     */
    private void oniphoneTouchButtonClick(int type) {
        int action = AssistiveToucherBase.getInstance().getClickAction(this, type).action;
        switch (action) {
            case Action.ACTION_OPEN_TOUCH:
                openTouch();
                break;
            case Action.ACTION_SYSTEM_RECENT_TASK:
                try {
                    AssistiveToucherBase.getInstance().showSystemRecentApps(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Action.ACTION_HIDE_TO_NOTIFICATION_BAR:
                hideToStatusBar(true);
                assistiveTouchLogic.setHideWhenScreenOffEnable(getApplicationContext(), true);
                break;
            case Action.ACTION_LOCK_SCREEN:
                AssistiveToucherBase.getInstance().lockScreen(this);
                break;
            case Action.ACTION_OPERA_TORCH: {
                // The torch status is read before and after toggling; if it did not change, the
                // failure toast for the intended direction is shown, otherwise the matching
                // success toast.
                boolean isFlashOpened = assistiveTouchLogic.GetFlashLightStatus();
                assistiveTouchLogic.setFlashlightEnable(getApplicationContext(), !isFlashOpened);
                if (isFlashOpened == assistiveTouchLogic.GetFlashLightStatus()) {
                    if (!isFlashOpened) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_turn_on_torch_fail), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_turn_off_torch_fail), Toast.LENGTH_LONG).show();
                    }
                } else if (!isFlashOpened) {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_turn_on_torch_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_turn_off_torch_success), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Same clean as the panel button, but with a start toast and no button label to
            // update; message 6 reports the result.
            case Action.ACTION_SPEED_UP:
                if (!memory_cleaning) {
                    memory_cleaning = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_start_speed_up), Toast.LENGTH_LONG).show();
                    Thread clean_up_memory = new Thread() {

                        @Override
                        public void run() {
                            after_clean_memory = NormalcleanMemory(getApplicationContext());
                            memory_cleaning = false;
                            Message msg = handler.obtainMessage(6);
                            msg.sendToTarget();
                        }
                    };
                    clean_up_memory.start();
                }
                break;
            case Action.ACTION_HOME:
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            // Goes to the home screen first and then locks, so after unlocking the user is on the
            // home screen.
            case Action.ACTION_HOME_LOCK:
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception_launcher),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                AssistiveToucherBase.getInstance().lockScreen(this);
                break;
            case Action.ACTION_MAIN_SETTING: {
                Intent intent = new Intent(getApplicationContext(), ToucherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case Action.ACTION_ENTER_LOW_POWER_MODE:
                // Off the main thread, as the memory clean sleeps between processes; message 7
                // shows the result.
                new Thread() {
                    public void run() {
                        assistiveTouchLogic.setAutoBrightnessEnable(getApplicationContext(), false);
                        assistiveTouchLogic.saveScreenBrightness(getApplicationContext(), 30);
                        assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), false);
                        assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), false);
                        assistiveTouchLogic.setWifiEnable(getApplicationContext(), false);
                        assistiveTouchLogic.setGpsEnable(getApplicationContext(), false);
                        if (!memory_cleaning) {
                            memory_cleaning = true;
                            after_clean_memory = NormalcleanMemory(getApplicationContext());
                            memory_cleaning = false;

                        }
                        Message msg = handler.obtainMessage(7);
                        msg.sendToTarget();

                    }
                }.start();
                break;
            case Action.ACTION_APPS:

                AssistiveToucherBase.getInstance().showApps(this);

                break;
        }
    }

    /**
     * Opens the panel on the main page (page 1) and plays the appear animation with no panel to
     * close first. The first open ever shows a tip about swiping between pages and stores a flag
     * so the tip is not shown again.
     */
    private void openTouch() {
        windowView.setVisibility(View.VISIBLE);
        layMainCustom.setCurrentItem(1);
        closeAndShowPanel(0, R.id.lay_main_custom);

        boolean isSelectedSecondPanel = BaseUtils.getSharedPreferencesBooleanValue(getApplicationContext(), "selected_second_panel", false);
        if (!isSelectedSecondPanel) {
            Toast.makeText(getApplicationContext(), R.string.tips_swipe_change_panel, Toast.LENGTH_SHORT).show();
            BaseUtils.setSharedPreferencesBooleanValue(getApplicationContext(), "selected_second_panel", true);
        }

        hideiphoneTouchButton();
    }

    /**
     * Opens the panel named by the broadcast without changing the ViewPager's current page and
     * without the first-run tip.
     */
    private void openTouch(int panelId) {
        windowView.setVisibility(View.VISIBLE);
        closeAndShowPanel(0, panelId);
        hideiphoneTouchButton();
    }

    /**
     * Stopping and starting the service runs onDestroy and then onCreate, which rebuild every
     * window, receiver and panel from current settings.
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, OhlightToucherService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    /**
     * Rebuilds the launcher list on a new thread. isLoadedApps stays false and appLaunchers null
     * until the new list is stored in one assignment at the end.
     */
    private void updateAppLauncher() {
        new Thread() {
            public void run() {
                isLoadedApps = false;
                if (appLaunchers != null) {
                    appLaunchers.clear();
                    appLaunchers = null;
                }
                List<ResolveInfo> infoList = ApplicationUtils.getLaunchableApps(getApplicationContext());
                // Orders apps by the first character of their label only, compared as char codes:
                // "Maps" against "Clock" gives 77 - 67 = 10, so Clock comes first, and lowercase
                // initials sort after every uppercase one. An empty label throws inside the try,
                // and that pair is treated as equal.
                Collections.sort(infoList, new Comparator<Object>() {
                    PackageManager pm = getPackageManager();

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        int x = 0;
                        try {
                            int lhsCharAt = ((ResolveInfo) lhs).loadLabel(pm).charAt(0);
                            int rhsCharAt = ((ResolveInfo) rhs).loadLabel(pm).charAt(0);
                            x = lhsCharAt - rhsCharAt;
                        } catch (Exception e) {
                        }
                        return x;
                    }
                });

                ArrayList<ComponentName> hidedAppLaunchers = AssistiveToucherBase.getInstance().queryHidedAppLaunchers(getApplicationContext());
                ArrayList<AppLauncher> launcherAppLaunchers = new ArrayList<AppLauncher>();
                PackageManager packageManager = getPackageManager();
                Iterator<ResolveInfo> infoIterator = infoList.iterator();
                // The inner do/while walks the hidden list for each app: if the list runs out
                // without a match, the app is added and the loop breaks; if a hidden entry matches
                // both package and activity class, the loop ends without adding the app.
                while (infoIterator.hasNext()) {
                    ResolveInfo info = infoIterator.next();
                    Iterator<ComponentName> hiddenIterator = hidedAppLaunchers.iterator();
                    ComponentName hide_app;
                    do {
                        if (!hiddenIterator.hasNext()) {
                            AppLauncher appLauncher = new AppLauncher();
                            appLauncher.resolveInfo = info;
                            String searchLabel = info.loadLabel(packageManager).toString().trim();
                            appLauncher.label = searchLabel;
                            appLauncher.searchKeywrod = "";
                            launcherAppLaunchers.add(appLauncher);
                            break;
                        }
                        hide_app = hiddenIterator.next();
                    } while (!(hide_app.getPackageName().equals(info.activityInfo.packageName) && hide_app.getClassName().equals(info.activityInfo.name)));
                }
                appLaunchers = launcherAppLaunchers;
                isLoadedApps = true;
            }
        }.start();
    }

    /**
     * Three cases. With both ids positive, the icons of the previous panel animate out, and after
     * animDuration the labels are refreshed and the icons of the new panel animate in. With no
     * previous panel, the refresh and appear happen at once. With currentId zero or less, the
     * previous panel animates out and stays the displayed panel. The ids passed must be keys of
     * panels.
     */
    public void closeAndShowPanel(int previsousId, final int currentId) {
        ArrayList<IconBean> panelBeans;
        if (currentId > 0) {
            displayingLayId = currentId;
            if (previsousId > 0) {
                panelBeans = panels.get(previsousId);
                Iterator<IconBean> previsousBeans = panelBeans.iterator();
                Animation animation = null;
                while (previsousBeans.hasNext()) {
                    IconBean iconBean = previsousBeans.next();
                    animation = getDisappearAnimation(iconBean);
                    if (animation != null) {
                        iconBean.view.startAnimation(animation);
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beforeShowStarted();

                        IconBean iconBean = null;
                        ArrayList<IconBean> panelBeans = panels.get(currentId);
                        Iterator<IconBean> iterator = panelBeans.iterator();
                        while (iterator.hasNext()) {
                            iconBean = iterator.next();
                            Animation appearAnimation = getAppearAnimation(iconBean);
                            if (appearAnimation != null) {
                                iconBean.view.startAnimation(appearAnimation);
                            }
                        }
                    }
                }, animDuration);

            } else {
                beforeShowStarted();

                panelBeans = panels.get(currentId);
                Iterator<IconBean> previsousBeans = panelBeans.iterator();
                while (previsousBeans.hasNext()) {
                    IconBean currrentBean = previsousBeans.next();
                    Animation animation = getAppearAnimation(currrentBean);
                    if (animation != null) {
                        currrentBean.view.startAnimation(animation);
                    }
                }

            }
        } else {
            displayingLayId = previsousId;
            panelBeans = panels.get(previsousId);
            Iterator<IconBean> previsousBeans = panelBeans.iterator();
            while (previsousBeans.hasNext()) {
                IconBean iconBean = previsousBeans.next();
                Animation animation = getDisappearAnimation(iconBean);
                if (animation != null) {
                    iconBean.view.startAnimation(animation);
                }
            }

        }
    }

    /**
     * The animated close lets the disappear animation run for animDuration before the window is
     * hidden and the button is shown again; the other path does both at once.
     */
    public void closeTouch(boolean animation) {
        if (animation) {
            closeAndShowPanel(displayingLayId, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowView.setVisibility(View.GONE);
                    showiphoneTouchButton();
                }
            }, animDuration);
        } else {
            windowView.setVisibility(View.GONE);
            showiphoneTouchButton();
        }
    }

    /**
     * Supplies the three fixed pages of the panel (0 favourites, 1 main, 2 settings), all inflated
     * once in the constructor. It is also the touch listener on every active icon, telling taps,
     * long presses and sideways swipes apart.
     */
    class PanelAdapter extends PagerAdapter implements View.OnTouchListener {
        private View[] pageViews = new View[MAX_PANEL];
        /**
         * Movement slop in pixels on each axis; moving farther than this turns a touch into a
         * swipe.
         */
        private int MAXTIGER_X = 30;
        private int MAXTIGER_Y = 30;

        public PanelAdapter(ViewPager parent) {
            ArrayList<IconBean> panelBeans = new ArrayList<IconBean>();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            pageViews[0] = inflater.inflate(R.layout.layout_fragment_panel_pre, parent, false);
            pageViews[1] = inflater.inflate(R.layout.layout_fragment_panel_main, parent, false);
            pageViews[2] = inflater.inflate(R.layout.layout_fragment_panel_next, parent, false);
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            PackageManager packageManager = getPackageManager();
            // Nine favourite slots, found by the ids btn_app_0 to btn_app_8 through getIdentifier,
            // each placed on the 3×3 grid so its animations can be looked up. Only a slot whose
            // stored package resolves gets an icon, a Favor tag and the touch and long-click
            // listeners; an uninstalled package is logged and its slot left bare.
            int sum = 9;
            for (int i = 0; i < sum; i++) {
                IconBean iconBean = IconBean.create(pageViews[0], getResources().getIdentifier("btn_app_" + i, "id", getPackageName()), R.id.lay_main_custom, IconBean.getLocationX(i), IconBean.getLocationY(i));
                int favorIndex = getFavorIndex(iconBean.id);
                String packageName = sharedPreferences.getString("favor_" + favorIndex, "");
                Favor favor = new Favor();
                favor.index = favorIndex;
                favor.packageName = packageName;
                ImageView imageView = (ImageView) iconBean.view;
                if (!packageName.equals("")) {
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        Drawable drawable = applicationInfo.loadIcon(packageManager);
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        favor.icon = drawable;
                        favor.label = label;
                        imageView.setImageDrawable(drawable);
                        iconBean.view.setTag(favor);
                        imageView.setOnTouchListener(this);
                        imageView.setOnLongClickListener(OhlightToucherService.this);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                panelBeans.add(iconBean);

            }
            // Main-panel slots follow the beans returned for panel 0; a TYPE_NULL slot is still
            // shown with its icon and label, but gets no listeners.
            int id = 0;
            ArrayList<MainPanelBean> mainPanelBeans = MainPanelLogic.getInstance().getMainPanelBeans(OhlightToucherService.this, id);

            for (int j = 0; j < mainPanelBeans.size(); j++) {
                MainPanelBean mainPanelBean = mainPanelBeans.get(j);
                IconBean prevMainPanelBean = IconBean.create(pageViews[1], getResources().getIdentifier("btn_main_panel_" + j, "id", getPackageName()), R.id.lay_main_custom, IconBean.getLocationX(j),
                        IconBean.getLocationY(j));

                TextView textView = (TextView) prevMainPanelBean.view;
                int iconType = mainPanelBean.type;
                Drawable icon = MainPanelBean.getIconWithTheme(getApplicationContext(), iconType);
                String label = MainPanelBean.getLabel(getApplicationContext(), iconType);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                textView.setText(label);
                textView.setTag(mainPanelBean);
                textView.setTextColor(getResources().getColorStateList(R.color.selector_color_icon));
                if (iconType != MainPanelBean.TYPE_NULL) {
                    textView.setOnTouchListener(this);
                    textView.setOnLongClickListener(OhlightToucherService.this);
                }
                panelBeans.add(prevMainPanelBean);
            }
            // Setting slots get their icon, label and selection from the current system state;
            // they get the touch listener but no long-click listener, so a long press on them is
            // handled as an ordinary tap.
            ArrayList<SettingBean> settingBeans = assistiveTouchLogic.getSettingBeans(OhlightToucherService.this);
            for (int s = 0; s < settingBeans.size(); s++) {
                IconBean mainPanelBean = IconBean.create(pageViews[2], getResources().getIdentifier("btn_setting_" + s, "id", getPackageName()), R.id.lay_main_custom, IconBean.getLocationX(s),
                        IconBean.getLocationY(s));
                SettingBean settingBean = settingBeans.get(s);
                mainPanelBean.view.setTag(settingBean);
                TextView textView = (TextView) mainPanelBean.view;
                switch (settingBean.type) {
                    case SettingBean.TYPE_SCREEN_BRIGHTNESS:
                        boolean isAutoEnable = assistiveTouchLogic.isAutoBrightnessEnable(getApplicationContext());
                        if (isAutoEnable) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_auto), null,
                                    null);
                        } else {
                            int value = assistiveTouchLogic.getScreenBrightness(getApplicationContext());
                            if (value <= 30) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_low), null, null);
                            } else if (value <= 125) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_med), null, null);
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness_max), null, null);
                            }
                        }
                        textView.setText(R.string.screen_lightness);
                        textView.setSelected(true);
                        break;
                    case SettingBean.TYPE_AUTO_ROTATION:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_auto_orientation), null, null);
                        textView.setText(R.string.auto_orientation);
                        textView.setSelected(assistiveTouchLogic.isAutoOrientationEnable(getApplicationContext()));
                        break;
                    case SettingBean.TYPE_BLUETOOTH:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_bluetooth), null, null);
                        textView.setText(R.string.blue_tooth);
                        textView.setSelected(assistiveTouchLogic.isBlueToothEnable(getApplicationContext()));
                        break;
                    case SettingBean.TYPE_APN:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_mobile_network), null, null);
                        textView.setText(R.string.moblie_network);
                        textView.setSelected(assistiveTouchLogic.isMobileNetworkConnected(OhlightToucherService.this));
                        break;
                    case SettingBean.TYPE_WIFI:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_wifi), null, null);
                        textView.setText(R.string.wifi);
                        textView.setSelected(assistiveTouchLogic.isWifiConnected(OhlightToucherService.this));
                        break;
                    case SettingBean.TYPE_GPS:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_gps), null, null);
                        textView.setText(R.string.gps);
                        textView.setSelected(assistiveTouchLogic.isGpsEnable(OhlightToucherService.this));
                        break;
                    case SettingBean.TYPE_RINGTON:
                        textView.setSelected(true);

                        int ringer_mode = assistiveTouchLogic.getRingerMode(getApplicationContext());

                        switch (ringer_mode) {
                            case AudioManager.RINGER_MODE_SILENT:
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_silent), null, null);
                                textView.setText(R.string.silent);
                                break;
                            case AudioManager.RINGER_MODE_VIBRATE:
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
                                textView.setText(R.string.vibration);
                                break;
                            case AudioManager.RINGER_MODE_NORMAL:
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
                                textView.setText(R.string.normal);
                                break;
                        }
                        break;
                    case SettingBean.TYPE_AIRPLANE_MODE:
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_airplane), null, null);
                        textView.setText(R.string.airplane_mode);
                        textView.setSelected(assistiveTouchLogic.isAirPlaneModeEnable(OhlightToucherService.this));
                        break;
                }
                if (settingBean.type != SettingBean.TYPE_NULL) {
                    textView.setOnTouchListener(this);
                }
                panelBeans.add(mainPanelBean);
            }

            // All three pages' icons share the single lay_main_custom entry, so one open or close
            // animates every page. iconBeans is keyed by view id, so a repeated id would replace
            // the earlier bean.
            panels.put(R.id.lay_main_custom, panelBeans);
            Iterator<IconBean> iterator = panelBeans.iterator();
            while (iterator.hasNext()) {
                IconBean iconBean = iterator.next();
                iconBeans.put(iconBean.id,
                        iconBean);
            }
        }

        float mTouchStartX;
        float mTouchStartY;

        /**
         * instantiateItem returns the page view itself as the key object, so identity comparison
         * is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        boolean isScrolling = false;
        int view_x = 0;
        int view_y = 0;
        int postion_x = 0;
        int postion_y = 0;

        /**
         * Tells a tap from a swipe with a 30 px slop on either axis. A tap goes to onPanelClick, or
         * to the slot's long click when it has one and was held for the long-press timeout. A
         * swipe longer than 30 px sideways turns the page: finger moving right (down x=100, up
         * x=145, dx=45) pages left, and dx below -30 pages right.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            postion_x = (int) event.getX();
            postion_y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = postion_x;
                    mTouchStartY = postion_y;
                    isScrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs((int) (postion_x - mTouchStartX)) > MAXTIGER_X
                            || Math.abs((int) (postion_y - mTouchStartY)) > MAXTIGER_Y) {
                        isScrolling = true;
                    } else {
                        isScrolling = false;
                    }

                    break;
                // On release a touch that never left the slop counts as a tap. It counts as a long
                // press only when the view is long-clickable, which setOnLongClickListener makes
                // it, and it was held at least the long-press timeout: with a 500 ms timeout, a
                // 620 ms hold is a long press.
                case MotionEvent.ACTION_UP:
                    if (!isScrolling) {
                        if (v.isLongClickable() && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                            v.performLongClick();
                        } else {
                            onPanelClick(v);
                        }
                    } else {

                        if ((int) (postion_x - mTouchStartX) > MAXTIGER_X) {
                            layMainCustom.arrowScroll(View.FOCUS_LEFT);

                        } else if ((int) (postion_x - mTouchStartX) < -MAXTIGER_X) {
                            layMainCustom.arrowScroll(View.FOCUS_RIGHT);

                        }
                    }
                    break;
            }
            // Returning true while not scrolling consumes the event, so the icon keeps receiving
            // the rest of the gesture; once it counts as a swipe, false is returned.
            return !isScrolling;
        }

        /**
         * Pages are added and removed but never recreated, so icon state and listeners survive
         * paging.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageViews[position]);

        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * Each grid cell has one shared Animation, and its listener is replaced on every call, so only
     * the most recent icon using that cell is tracked. Making the view VISIBLE on start is needed
     * because the disappear listener leaves icons GONE. The centre cell returns null, and callers
     * then skip the animation for that icon.
     */
    public Animation getAppearAnimation(final IconBean iconBean) {
        Animation animation = appearAnim[iconBean.locationX][iconBean.locationY];
        if (animation != null) {

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                    iconBean.view.setVisibility(View.VISIBLE);
                    Message msg = handler.obtainMessage(WHAT_PANNEL_APPEAR_START);
                    msg.obj = iconBean;
                    msg.sendToTarget();

                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                }
            });
        }
        return animation;
    }

    /**
     * When the animation ends, the listener sends the message and sets the icon GONE, so the icon
     * only returns through an appear animation or some other visibility change.
     */
    public Animation getDisappearAnimation(final IconBean iconBean) {
        Animation animation = disappearAnim[iconBean.locationX][iconBean.locationY];
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    Message msg = handler.obtainMessage(WHAT_PANNEL_DISAPPEAR_END);
                    msg.obj = iconBean;
                    msg.sendToTarget();
                    iconBean.view.setVisibility(View.GONE);

                }
            });
        }
        return animation;
    }

    /**
     * Expects showiphoneTouchButton to have created the button already.
     */
    public void hideiphoneTouchButton() {
        iphonetouchButton.setVisibility(View.GONE);
    }

    /**
     * The first call creates the button window; later calls only make it visible again. The window
     * is a small overlay that does not take focus, and FLAG_NOT_TOUCH_MODAL lets touches outside
     * it pass to the windows behind. Its size uses the same half-dimension plus user size rule as
     * the settings-change branch.
     */
    public void showiphoneTouchButton() {
        if (iphonetouchButton == null) {
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            AssistiveToucherBase toucherBase = AssistiveToucherBase.getInstance();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            int size = getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2 + toucherBase.getSize(this);
            layoutParams.width = size;
            layoutParams.height = size;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.windowAnimations = android.R.style.Animation_Toast;

            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            // The position is an offset from the top-left corner. When both stored values are -1,
            // the button is placed at the screen's width and height, e.g. x 1080 and y 1920 on a
            // 1080×1920 display, which is the bottom-right corner; one stored value alone is used
            // as it is.
            int x = sharedPreferences.getInt("float_button_x", -1);
            int y = sharedPreferences.getInt("float_button_y", -1);

            if (x == -1 && y == -1) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                x = displayMetrics.widthPixels;
                y = displayMetrics.heightPixels;
            }

            layoutParams.x = x;
            layoutParams.y = y;
            iphonetouchButton = new FloatImageButton(OhlightToucherService.this);

            LogUtils.e("isCustomIconTouchEnable:" + AssistiveToucherBase.getInstance().isCustomIconTouchEnable(getApplicationContext()));
            if (AssistiveToucherBase.getInstance().isCustomIconTouchEnable(getApplicationContext())
                    && new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/appletool" + "/" + "custom_icon.png").exists()) {
                LogUtils.w("Using custom icons!!");
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/"
                        + "custom_icon.png");
                iphonetouchButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            } else {
                LogUtils.w("Using default icons!!");
                iphonetouchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_assistive));

            }
            int alpha = toucherBase.getAlpha(OhlightToucherService.this);
            iphonetouchButton.getBackground().setAlpha(55 + alpha);

            // Each gesture the button reports maps to its own Action type, whose configured action
            // oniphoneTouchButtonClick then runs.
            iphonetouchButton.setOnSingleTapConfirmedListener(new FloatImageButton.OnSingleTapConfirmedListener() {

                @Override
                public void onSingleTapConfirmed(View v) {
                    oniphoneTouchButtonClick(Action.TYPE_TAP);
                }
            });

            iphonetouchButton.setOnLongPressedListener(new FloatImageButton.OnLongPressedListener() {
                @Override
                public void onLongPressed(MotionEvent e) {
                    oniphoneTouchButtonClick(Action.TYPE_LONG_TAP);
                }
            });

            iphonetouchButton.setOnDoubleTapListener(new FloatImageButton.OnDoubleTapListener() {
                @Override
                public void onDoubleTap(MotionEvent e) {
                    oniphoneTouchButtonClick(Action.TYPE_DOUBLE_TAP);
                }
            });

            windowManager.addView(iphonetouchButton, layoutParams);

        } else {
            iphonetouchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses every notification row in a staggered sequence. Rows are read on a worker thread,
     * but each dismissal is posted to mainHandler with a growing delay. All rows are therefore
     * captured before the first removal changes the child indices.
     */
    private void ClearAllNotify() {
        if (mPile.getChildCount() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The gap between dismissals starts at 130 ms and shrinks by 10 ms per row
                    // down to 50 ms, so the rows start at 0, 130, 250, 360, 460, 550, 630, 700,
                    // 760, 810, 860 ms and so on. The speed passed is eight times the first row's
                    // width, e.g. 8640 for a 1080 px row.
                    int delay = 140;
                    int ddelay = 0;

                    final View firstRow = mPile.getChildAt(0);
                    final int minVel = firstRow.getWidth() * 8;
                    for (int i = 0; i < mPile.getChildCount(); i++) {
                        final View rowv = mPile.getChildAt(i);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPile.dismissRowAnimated(rowv, minVel);
                            }
                        }, ddelay);
                        delay = Math.max(50, delay - 10);
                        ddelay += delay;
                    }
                }
            }).start();
        }
    }

    /**
     * Expanded height is the pile's full height plus one icon height, clamped between the normal
     * and maximum heights: normal 200, maximum 1280 and content 1500 + 48 give 1280. The small
     * height has only the lower bound. The window is updated only when the height changes, and a
     * failed update is logged and ignored.
     */
    private void ChangeNotificationPannelSize(boolean big) {
        WindowManager.LayoutParams mNotificationparams = (WindowManager.LayoutParams) mNotificationPannelView.getLayoutParams();
        int height = mNotificationSizeNormal;
        LogUtils.e("@@@isbig:::" + big);

        if (big) {
            height = mPile.getViewHeight() + getResources().getDimensionPixelSize(R.dimen.size_notification_icon);
            LogUtils.e("viewHeight:::" + height);
            if (height > mNotificationSizeMax) {
                height = mNotificationSizeMax;
            }
            if (height < mNotificationSizeNormal) {
                height = mNotificationSizeNormal;
            }
        } else {
            height = mPile.getSmallViewHeight() + getResources().getDimensionPixelSize(R.dimen.size_notification_icon);
            if (height < mNotificationSizeNormal) {
                height = mNotificationSizeNormal;
            }
        }
        LogUtils.e("@@@mNotificationSizeMax:::" + mNotificationSizeMax);
        LogUtils.e("@@@viewHeight:::" + height);
        mNotifiPannelExpaned = big;
        if (mNotificationparams.height != height) {
            mNotificationparams.height = height;
            LogUtils.e("@@@************");
            try {
                mWindowManager.updateViewLayout(mNotificationPannelView, mNotificationparams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a full-width overlay window at the top of the screen at the normal height, already
     * GONE. It wires the clear and close buttons, makes the pile report touches and dismissals
     * back to this service, and registers for presenter list changes.
     */
    private void initNotificationsPannel() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mNotificationSizeNormal = getResources().getDimensionPixelSize(R.dimen.size_notification_dialog);
        mNotificationSizeMax = dm.heightPixels * 2 / 3;

        mNotificationPannelView = (ViewGroup) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.float_notifications_layout, null);

        WindowManager.LayoutParams notificationparams = new WindowManager.LayoutParams();
        notificationparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        notificationparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        notificationparams.width = dm.widthPixels;
        notificationparams.height = mNotificationSizeNormal;
        notificationparams.x = 0;
        notificationparams.y = 0;
        notificationparams.windowAnimations = android.R.style.Animation_Toast;
        notificationparams.gravity = Gravity.LEFT | Gravity.TOP;
        notificationparams.format = PixelFormat.TRANSLUCENT;
        notificationparams.screenBrightness = -1f;
        mNotificationPannelView.setLayoutParams(notificationparams);
        mNotificationPannelView.setVisibility(View.GONE);
        mWindowManager.addView(mNotificationPannelView, notificationparams);

        notificationView = (LinearLayout) mNotificationPannelView.findViewById(R.id.float_notifications_view);
        mPile = (NotificationRowLayout) mNotificationPannelView.findViewById(R.id.notification_items);
        mPile.setDissMissListener(this);

        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewBeenTouched();
            }
        });

        ImageView mClearAll = (ImageView) mNotificationPannelView.findViewById(R.id.clear_all_button);
        mClearAll.setOnClickListener(mClearButtonListener);

        ImageView mClose = (ImageView) mNotificationPannelView.findViewById(R.id.close_button);
        mClose.setOnClickListener(mCloseButtonListener);

        NotificationPresenter.getInstance().unregisterListener(this);
        NotificationPresenter.getInstance().registerListener(this);
    }

    @Nullable
    private int findInMap(@Nullable OpenNotification n) {
        if (n != null) {
            for (int i = 0; i < mViewsMap.size(); i++) {
                final OpenNotification jn = mViewsMap.get(i);
                if (jn.hasIdenticalIds(n)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds one row for a notification. The row is clickable only when the notification has a
     * content intent; a click hides the panel and then fires the notification's action. A missing
     * title falls back to the app name, and the time shows only hours and minutes.
     */
    private FrameLayout updateNewNotify(final OpenNotification n, int visualLevel) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final FrameLayout row = (FrameLayout) inflater.inflate(R.layout.notification_row, mPile, false);

        final PendingIntent contentIntent = n.getNotification().contentIntent;
        row.setOnClickListener(contentIntent == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                hideNotificationPannel();
                n.click();
            }
        });

        row.setTag(n.getPackageName());

        final ImageView icon = (ImageView) row.findViewById(R.id.icon);
        icon.setImageDrawable(n.getAppIconDrawable(this));

        if (n.titleText == null) {
            TextView mAppName = (TextView) row.findViewById(R.id.title);
            mAppName.setText(getApplicationName(n.getPackageName()));
        } else {
            TextView mTitleName = (TextView) row.findViewById(R.id.title);
            mTitleName.setText(n.titleText);
        }

        final long whenText = n.getNotification().when;

        final TextView when = (TextView) row.findViewById(R.id.when);
        when.setText(DateUtils.formatDateTime(this, whenText, DateUtils.FORMAT_SHOW_TIME));


        final TextView subtext = (TextView) row.findViewById(R.id.subtext);
        subtext.setText(n.messageText);

        return row;
    }

    /**
     * Falls back to the package name when the package cannot be found.
     */
    public String getApplicationName(String mPackageName) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // A package that cannot be resolved goes by its package name.
            return mPackageName;
        }
        final String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * The newest notification goes to index 0 of both lists, so the newest row is always at the
     * top.
     */
    private void AddNewNotificationView(final OpenNotification n) {
        mViewsMap.add(0, n);
        FrameLayout row = updateNewNotify(n, 0);
        mPile.addView(row, 0);
        updateNotificationPannelState();
    }

    /**
     * Removes the matching entry and row at the same index, and hides the panel when no rows
     * remain; a notification that is not present is ignored.
     */
    private void RemoveOldNotification(final OpenNotification n) {
        int oldIndex = findInMap(n);

        if (oldIndex != -1) {
            mViewsMap.remove(oldIndex);
            mPile.removeViewAt(oldIndex);
            updateNotificationPannelStateWhileRemove();

        }
    }

    private void updateNotificationPannelStateWhileRemove() {
        if (mPile.getChildCount() <= 0) {
            hideNotificationPannel();
        }
    }

    /**
     * Shows the panel while there is at least one row and hides it otherwise; showing also depends
     * on the enable setting and restarts the auto-hide timer.
     */
    private void updateNotificationPannelState() {

        LogUtils.e("mPile.getChildCount():" + mPile.getChildCount());
        if (mPile.getChildCount() > 0) {
            showNotificationPannel();
        } else {
            hideNotificationPannel();
        }
    }

    private void hideNotificationPannel() {
        mNotificationPannelView.setVisibility(View.GONE);
    }

    private void showNotificationPannel() {
        boolean notify_Pannel_Enable = Util.getNotifyPannelFlag(this);
        if (notify_Pannel_Enable) {
            mNotificationPannelView.setVisibility(View.VISIBLE);
            hideNotificationDelay();
        }
    }

    /**
     * Restarts the auto-hide timer: the panel hides NOTIFICATION_PANNEL_HIDE_DELAY (8000 ms) after
     * the last call. Touching the panel calls this again and the close button cancels it.
     */
    private void hideNotificationDelay() {
        mainHandler.removeCallbacks(mHideNotificationPannelRunnable);
        mainHandler.postDelayed(mHideNotificationPannelRunnable, NOTIFICATION_PANNEL_HIDE_DELAY);
    }

    private void cancelHideNotificationDelay() {
        mainHandler.removeCallbacks(mHideNotificationPannelRunnable);
    }

    /**
     * Clears both lists and rebuilds them from the presenter's list in reverse, so [A, B, C] gives
     * rows C, B, A: the list's last entry sits at the top, the same end AddNewNotificationView
     * inserts at.
     */
    private void rebuildNotifications() {
        final ArrayList<OpenNotification> notificationList = NotificationPresenter.getInstance().getList();
        int notifyCount = notificationList.size();
        mPile.removeAllViews();
        mViewsMap.clear();
        LogUtils.i("rebuildNotifications  notifyCount:" + notifyCount);
        for (int i = 0; i < notifyCount; i++) {
            OpenNotification jn = notificationList.get(notifyCount - i - 1);
            mViewsMap.add(jn);
            FrameLayout row = updateNewNotify(jn, i);
            mPile.addView(row, i);
        }
        updateNotificationPannelState();
    }


    /**
     * A change is handled as remove and add, which moves the updated notification to the top. When
     * the panel is enabled, a resize to the small height follows 200 ms later, whatever the event.
     */
    @Override
    public void onNotificationListChanged(@NonNull NotificationPresenter np, OpenNotification n, int event, boolean needsRebuild) {
        LogUtils.i("Handling notification list changed event: " + NotificationPresenter.getEventName(event));

        switch (event) {
            case NotificationPresenter.EVENT_POSTED:
                LogUtils.i("[Event] Adding new notification widget...");
                AddNewNotificationView(n);
                break;
            case NotificationPresenter.EVENT_CHANGED:
                RemoveOldNotification(n);
                AddNewNotificationView(n);
                break;
            case NotificationPresenter.EVENT_REMOVED:
                LogUtils.i("[Event] Removing notification widget...");
                RemoveOldNotification(n);
                break;
            case NotificationPresenter.EVENT_REBUILD:
                LogUtils.i("[Event] Rebuilding notifications...");
                rebuildNotifications();
                break;
            default:
                break;
        }
        boolean notify_Pannel_Enable = Util.getNotifyPannelFlag(this);
        if (notify_Pannel_Enable) {
            mainHandler.postDelayed(mResizeNotificationPannelRunnable, 200);
        }
    }

    /**
     * Any touch on the panel restarts the 8-second timer and expands the panel to show more rows.
     */
    @Override
    public void onViewBeenTouched() {
        LogUtils.e("onViewBeenTouched");
        hideNotificationDelay();
        ChangeNotificationPannelSize(true);
    }

    /**
     * Finds the dismissed row by equality; if it is not a child, the loop stops at the child count
     * and nothing is removed. The matching notification is dismissed; on newer APIs its row and
     * entry stay until a removal event or a rebuild takes them out.
     */
    @Override
    public void onViewDismissed(View view) {
        LogUtils.i("onViewDismissed");
        int viewAt;
        for (viewAt = 0; viewAt < mPile.getChildCount(); viewAt++) {
            if (mPile.getChildAt(viewAt).equals(view)) {
                break;
            }
        }
        LogUtils.i("onViewDismissed View At ::: " + viewAt);
        if (viewAt < mPile.getChildCount()) {
            mViewsMap.get(viewAt).dismiss();
            // Below Android 4.3 the row is removed here directly.
            if (!Device.hasJellyBeanMR2Api()) {
                mPile.removeViewAt(viewAt);
                mViewsMap.remove(viewAt);
            }
        }
        updateNotificationPannelState();
    }

    /**
     * Restarts the repeating alarm from now with HEARTDURTION between firings; ELAPSED_REALTIME
     * alarms do not wake the device. Each firing starts this service, which calls onStart.
     */
    private void startHeartPus() {
        if (mHeartIntent != null)
            mHeartPus.cancel(mHeartIntent);
        long now = SystemClock.elapsedRealtime();
        LogUtils.e("startHeartPus");
        mHeartPus.setRepeating(AlarmManager.ELAPSED_REALTIME, now, HEARTDURTION, mHeartIntent);

    }

    /**
     * Only a change from needing permissions to not needing them is stored and acted on, by
     * rebuilding the notification rows; a change the other way is not stored, so it is seen again
     * on each later start.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.e("onStart");

        boolean retValue = needPermission();
        if (mNeedpermission != retValue) {
            if (!retValue) {
                mNeedpermission = retValue;
                rebuildNotifications();
            }
        }
    }

    /**
     * Returns the package of the activity that handles the home intent, or null when none resolved
     * to an activity.
     */
    public String getLauncherPackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            return null;
        }
        return res.activityInfo.packageName;
    }

    /**
     * Matches by prefix, so a locked entry "org.sample" also covers "org.sample.notes". An empty
     * list protects nothing.
     */
    private boolean isAppProtect(String packagename) {
        // get all locked apps
        List<String> Locked_list = BaseUtils.getAllLockApps(this);
        for (int i = 0; i < Locked_list.size(); i++) {
            if (packagename.startsWith(Locked_list.get(i))) {
                return true;
            }

        }

        return false;
    }

    /**
     * Sends the user to the home screen, which takes the protected app off the screen.
     */
    private void StartProtectApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

    }

    /**
     * Walks down the task list one step at a time: step i asks for i + 1 tasks and takes the one
     * at index i, so step 0 is the top task, step 1 the second, and so on for up to 20 tasks. It
     * returns the first task with running activities, or null.
     */
    private ActivityManager.RunningTaskInfo getCurrentActivitys() {
        ActivityManager.RunningTaskInfo taskInfo = null;
        int top_index = 20;
        for (int i = 0; i < top_index; i++) {
            taskInfo = this.mActivityManager.getRunningTasks(i + 1).get(i);
            if (null != taskInfo && taskInfo.numRunning > 0)
                return taskInfo;
        }
        return null;
    }

    /**
     * Considers only foreground-importance processes and reads their hidden processState field by
     * reflection; the first one in the top state contributes all its packages, and the search
     * stops there. The result is an array that may be empty.
     */
    private String[] getActivePackages() {
        Set<String> activePackages = new HashSet<String>();
        Field processStateField = null;
        final List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (final ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            Integer state = null;
            try {
                state = processStateField.getInt(process);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 2 is the top process state
            if (state != null && state == 2) {
                activePackages.addAll(Arrays.asList(process.pkgList));

                LogUtils.w("processInfo_>processName:" + process.processName);
                break;
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }

    /**
     * On Lollipop and later the active packages are only logged. Earlier, when the top task's
     * package differs from last_running_app: returning to the launcher clears the last verified
     * app; any other package except the last verified one is sent back home if it is protected.
     * onFaverIconClicked records each app it launches as verified, so those launches pass this
     * check.
     */
    private void CheckCurrentActivitys() {
        if (Device.hasLollipopApi()) {
            // Lollipop
            String[] activePackages = getActivePackages();
            if (activePackages == null) {
                LogUtils.e("(activePackages == null)");
            } else {
                for (String activePackage : activePackages) {
                    LogUtils.e("activePackage::" + activePackage);
                }
            }
        } else

        {
            ActivityManager.RunningTaskInfo info = getCurrentActivitys();
            if (info != null) {
                String currentPackageName = info.topActivity.getPackageName();

                if (!last_running_app.equals(currentPackageName)) {

                    if (currentPackageName.startsWith(getLauncherPackageName())) {
                        BaseUtils.saveLastVerfiedApp(this, "");
                    } else if (!currentPackageName.equals(BaseUtils.getLastVerfiedApp(this))) {
                        last_running_app = "MicLockService";
                        if (isAppProtect(currentPackageName)) {
                            StartProtectApp();
                        }
                    }
                }
            }
        }
    }

}
