/*
 * Main screen that hosts the navigation drawer and HomeFragment, plays the radio stream through a
 * started and bound MediaPlayerService, and receives program name updates from a bound
 * UpdateProgramNamesService. Data reaches it through static fields that navigate() fills before
 * launching it, because the launch intent carries no extras. The services call back into it (play,
 * pause, start, close, updatePlayList). Those callbacks touch views that playPauseClick stores, so
 * they rely on the user having tapped play first. A connectivity receiver tears playback down and
 * shows a blocking dialog when the network drops, then recreates the activity when it returns. It
 * also schedules and cancels weekly reminder alarms.
 */
package com.melbedex.radiostar.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbedex.radiostar.AppController;
import com.melbedex.radiostar.R;
import com.melbedex.radiostar.customviews.PlayPauseButton;
import com.melbedex.radiostar.customviews.ProgressArc;
import com.melbedex.radiostar.customviews.SeekArc;
import com.melbedex.radiostar.fragments.FragmentDrawer;
import com.melbedex.radiostar.fragments.HomeFragment;
import com.melbedex.radiostar.interfaces.AlarmManagerListener;
import com.melbedex.radiostar.interfaces.App_pause;
import com.melbedex.radiostar.interfaces.PlayPauseListener;
import com.melbedex.radiostar.interfaces.ServiceCallBacks;
import com.melbedex.radiostar.interfaces.UpdatePlayListListener;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;
import com.melbedex.radiostar.receivers.ReminderReceiver;
import com.melbedex.radiostar.services.MediaPlayerService;
import com.melbedex.radiostar.services.Timer_Service;
import com.melbedex.radiostar.services.UpdateProgramNamesService;
import com.melbedex.radiostar.utils.BasicUtils;
import com.melbedex.radiostar.utils.Constants;
import com.melbedex.radiostar.utils.LocaleHelper;
import com.melbedex.radiostar.utils.SharedPrefsUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Implements the callback interfaces so the services, the drawer and the fragment can call into
 * the activity directly rather than through broadcasts.
 */
@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements ServiceCallBacks, PlayPauseListener, FragmentDrawer.FragmentDrawerListener, UpdatePlayListListener, AlarmManagerListener, FragmentDrawer.OnNavigationDrawerCloseClick, App_pause {

    /**
     * Static so that navigate(), called on any HomeActivity object, can hand the URL, played list
     * and song to the instance that onCreate later builds.
     */
    private static String mRadioUrl;
    private static List<PreviousSongsResponseBean> mRadioPreviousModelList;
    private static String mCurrentSong;
    /**
     * Points at the most recently created activity, set in onCreate and returned by getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomeActivity instance;
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * serviceBound goes true in onServiceConnected and false on disconnect or network teardown,
     * and decides whether a tap starts a new service or resumes the existing one.
     */
    private boolean serviceBound;
    private boolean backgroundServiceBound;
    /**
     * isStarted becomes true only when the service reports playback through start(), while isPlay
     * tracks the play/pause state shown to the user; a tap while isPlay is true but isStarted is
     * false does nothing.
     */
    private boolean isStarted;
    private boolean isPlay;
    private DrawerLayout mDrawerLayout;
    private AlertDialog mDialog;
    private PlayPauseButton mPlayPauseButton;
    private TextView mPlayPauseText;
    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    /**
     * Written by UpdateProgressTask on a worker thread and read by the runnables it posts to the
     * main thread.
     */
    private int mProgressStatus;
    /**
     * Created in playPauseClick on the main thread, so its posts run where views may be changed.
     */
    private Handler mHandler;
    private UpdateProgressTask mUpdateProgressTask;
    private int mStartAngle;


    /**
     * Service connection object to bind media service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only because the service runs in this process and returns its
            // LocalBinder.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            // Registers this activity as the ServiceCallBacks target, so the service can drive
            // play, pause, start and close.
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost unexpectedly, not when unbindService
            // is called.
            serviceBound = false;
        }
    };
    /**
     * Variable to store toolbar object
     */
    private Toolbar mToolbar;
    private Fragment fragment;
    /**
     * Service connection object to bind background services(program name updater)
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            // From here on the service delivers program name changes to updatePlayList.
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;
        }
    };
    /**
     * Broadcast receiver to listen network connectivity change event
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On losing the network, the player is stopped and unbound and a dialog that cannot be
            // cancelled is shown.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                // When the network returns while the dialog is up, the activity is recreated,
                // because onCreate only builds the fragment and background service while online.
                // mDialog is cleared in both cases, so a later broadcast does not recreate again.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    /**
     * Resets the flags for each new activity object, including those made by recreate().
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlay = false;
        isStarted = false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. A splash screen
     * caller is finished so that Back does not return to it.
     */
    public void navigate(Context context, String radioUrl, List<PreviousSongsResponseBean> radioPreviousModelList, String currentSong) {
        mRadioUrl = radioUrl;
        mRadioPreviousModelList = radioPreviousModelList;
        mCurrentSong = currentSong;
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        try {
            if (context instanceof SplashScreenActivity) {
                ((SplashScreenActivity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initialize();
        instance = HomeActivity.this;

        // The default bar is hidden and then replaced by the custom toolbar. After
        // setSupportActionBar, getSupportActionBar refers to that toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //  Toolbar
        mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //  Call Navigation Drawer Fragment
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The drawer fragment is declared in the layout, so it already exists here and can be set
        // up at once.
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);

        // Posting defers the icon change until the toolbar is attached and laid out, so it is
        // applied after the drawer setup above.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable navigationIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_bar_open, null);
                mToolbar.setNavigationIcon(navigationIcon);

            }
        });

        // On a fresh create, fragment is still null at this point, so position 0 skips
        // setSelection.
        displayView(0);

        // Paired with the unregisterReceiver in onDestroy.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When offline at creation, neither the fragment nor the background service is set up. The
        // receiver's recreate() builds them once the network returns.
        if (isNetworkAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            fragment = HomeFragment.newInstance(mCurrentSong, mRadioPreviousModelList);
            if (fragment != null) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }

            // initialize() has just cleared this flag, so this block runs on every online create.
            // Starting as well as binding keeps the service alive independently of the binding.
            if (!backgroundServiceBound) {
                Intent backgroundServiceIntent = new Intent(this, UpdateProgramNamesService.class);
                startService(backgroundServiceIntent);
                bindService(backgroundServiceIntent, backgroundServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer service is stopped on every destroy, whether or not it was started.
        stopService(new Intent(HomeActivity.this, Timer_Service.class));
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        unregisterReceiver(mConnectivityChangeReceiver);

        // Callbacks are cleared so the service cannot call into a destroyed activity. The service
        // is then unbound and stopped, because startService alone would keep it running.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));
        }

        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                // Cancels the service's pending program name calls before stopping it.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            unbindService(backgroundServiceConnection);
            stopService(new Intent(this, UpdateProgramNamesService.class));
        }

        // cancel(true) interrupts the task's sleep, and its loop exits at the next isCancelled
        // check.
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    /**
     * Acts only when not yet bound. The now-playing title is stored with its label prefix when a
     * song is known; otherwise the last stored title is sent in the show extra.
     */
    private void playAudio(String mediaUrl) {
        if (!mediaUrl.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", mediaUrl);
                if (mCurrentSong != null)
                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mCurrentSong);
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Service callbacks like this use views stored by playPauseClick.
     */
    @Override
    public void pause() {
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    /**
     * Playback has begun, so the loading arc is swapped for the seek arc and the rotation task is
     * stopped.
     */
    @Override
    public void start() {
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));

        mProgressArc.setVisibility(View.GONE);
        mSeekArc.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Request code 1 is the timer activity started from displayView. An empty or missing MyData
     * result makes the fragment set its timer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String timerText = data.getStringExtra("MyData");
                if (timerText == null || timerText.equals("")) {
                    if (fragment != null) {
                        ((HomeFragment) fragment).setTimer();
                    }
                }
            }
        }
    }

    /**
     * Sends the user to the home screen instead of finishing, because finishing would run
     * onDestroy and stop the player.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            minimizeApp();
        }
    }

    // play/pause click and setting animation
    @Override
    public void playPauseClick(PlayPauseButton mPlayPauseButton, ProgressArc mProgressArc, SeekArc mSeekArc, TextView mPlayPauseTxt) {
        // These views are kept for the service callbacks. For example, a first tap with a URL
        // shows the loading arc and sets isPlay; the service's start() then sets isStarted; a
        // second tap calls pauseMedia and clears isPlay.
        this.mPlayPauseButton = mPlayPauseButton;
        this.mProgressArc = mProgressArc;
        this.mSeekArc = mSeekArc;
        this.mPlayPauseText = mPlayPauseTxt;

        // While isPlay is true but the stream is still loading (isStarted false), taps are
        // ignored.
        if (isPlay) {
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            // An unbound service means a fresh start, which needs a non-null, non-empty URL. A
            // bound service is only resumed once it has started.
            if (!serviceBound) {
                if (mRadioUrl != null) {
                    if (!mRadioUrl.equals("")) {
                        mSeekArc.setVisibility(View.GONE);
                        mProgressArc.setVisibility(View.VISIBLE);

                        mHandler = new Handler();
                        startProgress();

                        playAudio(mRadioUrl);
                        isPlay = true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isStarted) {
                    mediaPlayerService.playMedia();
                    isPlay = true;
                }
            }
        }
    }

    /**
     * The arc starts at angle 0 with progress 10. The thread pool executor keeps the task from
     * queuing behind other AsyncTasks on the serial executor.
     */
    public void startProgress() {
        mProgressStatus = 10;
        mStartAngle = 0;
        mProgressArc.setStartAngle(mStartAngle);
        mProgressArc.setProgress(mProgressStatus);
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Timer callback: playback is paused only when the remaining time reads exactly 0:0:0 and the
     * stream has started.
     */
    @Override
    public void pause_method(String time) {
        if (time.equalsIgnoreCase("0:0:0")) {
            if (isPlay && isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        }
    }

    /**
     * Called by UpdateProgramNamesService. The name is stored without the label prefix that
     * playAudio adds, and is pushed to the player only if it exists.
     */
    @Override
    public void updatePlayList(String currentProgramName) {
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<HomeActivity>>>>>>>>>>>>>" + currentProgramName);
        // Assumes the container holds a HomeFragment.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        homeFragment.updatePlayList(currentProgramName);
        mCurrentSong = currentProgramName;
        if (mediaPlayerService != null) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), currentProgramName);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    // Setting OnDrawerItemSelectedListener.
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Position 2 opens the website when WEBSITE_URL is non-empty and the sleep timer otherwise.
     * Position 3 opens the timer only when a website entry exists, so the drawer indexes shift
     * with that setting.
     */
    private void displayView(int position) {
        Intent intent;

        switch (position) {
            case 0:         //  Home
                if (fragment != null) {
                    ((HomeFragment) fragment).setSelection(0);
                }
                break;
            case 1:         //  Rate us
                openPlayStore();
                break;
            case 2:         //  visit website, or sleep timer when there is no website
                if (!AppController.WEBSITE_URL.equals("")) {
                    intent = new Intent(HomeActivity.this, VisitWebsiteActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(HomeActivity.this, Timer_Activity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case 3:         //  sleep timer
                if (!AppController.WEBSITE_URL.equals("")) {
                    intent = new Intent(HomeActivity.this, Timer_Activity.class);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no app handles
     * it.
     */
    private void openPlayStore() {
        final String packageName = Constants.GET_PACKAGE_NAME(getApplicationContext());

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Volume keys notify the fragment and return false, so the system still changes the volume.
     * Back mirrors onBackPressed and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                minimizeApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment is notified on key up as well as key down, so a single press reaches
        // volumeChange twice.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * time must be HH:mm; a missing colon or a non-number throws. dayResult is used as a Calendar
     * DAY_OF_WEEK value. For example, on a Wednesday at 10:00, Monday 09:30 in the current week is
     * already past, so the first trigger moves 7 days ahead.
     */
    @Override
    public void setAlarm(int requestCode, String time, String dayOfWeek, String currentProgramName) {
        Intent intent = new Intent(this, ReminderReceiver.class);
        intent.putExtra("showName", currentProgramName);
        long triggerTimeStamp = 0;
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        int dayResult = BasicUtils.getDay(dayOfWeek);

        // alarm at the given day and time of the current week, moved a week ahead if already past
        Calendar alarmCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(System.currentTimeMillis());
        alarmCal.set(Calendar.DAY_OF_WEEK, dayResult);
        alarmCal.set(Calendar.HOUR_OF_DAY, hour);
        alarmCal.set(Calendar.MINUTE, minute);
        alarmCal.set(Calendar.SECOND, 0);
        alarmCal.set(Calendar.MILLISECOND, 0);
        if (alarmCal.getTimeInMillis() <= currentCal.getTimeInMillis()) {
            triggerTimeStamp = alarmCal.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
        } else {
            triggerTimeStamp = alarmCal.getTimeInMillis();
        }

        // requestCode identifies the alarm. FLAG_UPDATE_CURRENT replaces the showName extra on an
        // existing alarm with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm is registered as RTC_WAKEUP, so it can wake the device, and it repeats every 7
        // days from the first trigger.
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // repeats every week
        manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeStamp, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    @Override
    public void cancelAlarm(int requestCode) {
        // Matching ignores extras, so the same requestCode and receiver class are enough to find
        // the alarm that setAlarm made.
        Intent intent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Show network connectivity checking dialog after stopping the service and reporting the network status
     */
    private void showNetworkCheckingDialog() {
        // Playback is stopped and the flags are cleared, so the next tap starts a new service
        // rather than resuming.
        if (isPlay && isStarted) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopMedia();
            }

            isPlay = false;
            isStarted = false;
        }

        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }

            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));

            // Cleared by hand because unbindService does not trigger onServiceDisconnected.
            serviceBound = false;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.lost_internet));
        dialogBuilder.setMessage(getString(R.string.no_internet));
        dialogBuilder.setCancelable(false);
        // A dialog that is already showing is dismissed first, so repeated broadcasts do not stack
        // dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        mDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Using locale helper to set the app language programmatically
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the stored locale before the activity uses it, and the
        // language is then forced to AppController.LANGUAGE.
        super.attachBaseContext(LocaleHelper.onAttach(base));

        //  setting locale as English
        LocaleHelper.setLocale(this, AppController.LANGUAGE);

    }

    /**
     * Opens the launcher without finishing this activity. FLAG_ACTIVITY_NEW_TASK is needed to
     * start the home intent.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }


    // Rotates the progress arc while the stream is loading
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The angle is reset at 360 and so never reaches 365; the loop ends only through the
            // isCancelled break. Each 75 ms step adds 5 degrees, so a full turn takes 72 steps,
            // about 5.4 seconds.
            while (mStartAngle < 365) {
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mProgressStatus = 10;
                    mStartAngle = 0;
                }

                // Views may only be changed on the main thread. The runnable reads the fields when
                // it runs, so it may draw a later angle.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressArc.setStartAngle(mStartAngle);
                        mProgressArc.setProgress(mProgressStatus);

                    }
                });
                // The check runs after posting, so one more frame can be drawn after cancel.
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }
}
