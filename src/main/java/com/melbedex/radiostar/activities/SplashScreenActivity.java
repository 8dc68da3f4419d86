/*
 * Shows a full-screen splash while two Retrofit requests run, one for the previous songs list and
 * one for the current song. It opens the home screen once both have ended and a 3000 ms delay has
 * passed. Three flags are shared by the request callbacks and a delayed Handler runnable, and
 * whichever finishes last calls HomeActivity.navigate with the stream URL, the list and the song.
 * A connectivity receiver, registered in loadActivity and unregistered in onDestroy, shows a
 * blocking dialog while offline and recreates the activity when the network returns.
 */
package com.melbedex.radiostar.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.melbedex.radiostar.AppController;
import com.melbedex.radiostar.R;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;
import com.melbedex.radiostar.model.RadioScheduleModel;
import com.melbedex.radiostar.model.RadioURLModel;
import com.melbedex.radiostar.model.RadioUpcomingModel;
import com.melbedex.radiostar.utils.LocaleHelper;
import com.melbedex.radiostar.utils.SharedPrefsUtils;
import com.melbedex.radiostar.webservices.APIClient;
import com.melbedex.radiostar.webservices.APIInterface;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Set to AppController.STREAMING_URL only when the network is up at load time; otherwise it
     * stays null.
     */
    private String mRadioUrl;
    private List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private List<RadioURLModel> mRadioURLModelList;
    private List<PreviousSongsResponseBean> mRadioPreviousSongsModelList;
    /**
     * Raw body of the current-song response; stays null if that call fails or the response has no
     * body.
     */
    private String currentSong;
    /**
     * At most one dialog is referenced here; the receiver uses whether it is showing to decide
     * between dismissing it and recreating the activity.
     */
    private AlertDialog mDialog;
    /**
     * A no-argument Handler binds to the creating thread's looper, the main thread here, and
     * Retrofit on Android also calls back on the main thread, so the three flags are only touched
     * on one thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Navigation happens only when all three flags are true. Whichever of the two API callbacks or
     * the delayed runnable finishes last triggers it. The delayed runnable sets splashDelayPassed.
     */
    private boolean getPreviousSongsCallCompleted, getCurrentSongCallCompleted, splashDelayPassed;


    /**
     * Must run before loadActivity and moveToHome so that neither the callbacks nor the delayed
     * runnable see a flag left over from an earlier run.
     */
    private void initialize() {
        getPreviousSongsCallCompleted = false;
        getCurrentSongCallCompleted = false;
        splashDelayPassed = false;
    }

    //This function takes care of the API calls. Once both calls have completed (successfully or not) and the splash delay has passed, it moves to the home screen
    private void loadActivity() {
        // Clears the finish flag and the data, hours and min strings on every load, before any
        // request starts.
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");
        // Registered before the availability check so that a start without network is still
        // noticed when connectivity changes.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When offline, no request is sent, both call flags stay false and the delayed runnable
        // cannot navigate, so the screen waits for the connectivity receiver.
        if (isNetworkAvailable()) {
            mRadioUrl = AppController.STREAMING_URL;
            mRadioScheduleModelList = null;
            mRadioUpcomingModelList = null;
            //calling retrofit client and getting the previous program details.
            APIInterface apiInterface = APIClient.getRadioPreviousPrograms().create(APIInterface.class);
            Call<List<PreviousSongsResponseBean>> callPrevious = apiInterface.getPrevious();
            callPrevious.enqueue(new Callback<List<PreviousSongsResponseBean>>() {
                @Override
                public void onResponse(Call<List<PreviousSongsResponseBean>> call, Response<List<PreviousSongsResponseBean>> response) {
                    // Only an HTTP 200 stores the list; any other status leaves it null, but the
                    // call still counts as completed.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        mRadioPreviousSongsModelList = response.body();
                    }
                    getPreviousSongsCallCompleted = true;
                    // Each callback repeats the full check so the last event to finish navigates;
                    // e.g. with current song at 2000 ms and the delay at 3000 ms, a previous-songs
                    // reply at 3500 ms navigates from here.
                    if (getPreviousSongsCallCompleted && getCurrentSongCallCompleted && splashDelayPassed)
                    {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioUrl, mRadioPreviousSongsModelList, currentSong);
                    }
                }
                @Override
                public void onFailure(Call<List<PreviousSongsResponseBean>> call, Throwable t) {
                    // A failure still marks the call completed so a network error cannot hold the
                    // splash open; home then receives a null list.
                    call.cancel();
                    getPreviousSongsCallCompleted = true;
                    if (getPreviousSongsCallCompleted && getCurrentSongCallCompleted && splashDelayPassed)
                    {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioUrl, mRadioPreviousSongsModelList, currentSong);
                    }
                }
            });

            //calling retrofit client and getting the current program details.
            APIInterface currentProgramInterface = APIClient.getCurrentProgram().create(APIInterface.class);
            Call<String> call = currentProgramInterface.getCurrentSong();
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit's body() is null for a non-success response, so an error status
                    // hands null to home instead of a song.
                    currentSong=response.body();
                    getCurrentSongCallCompleted = true;
                    if (getPreviousSongsCallCompleted && getCurrentSongCallCompleted && splashDelayPassed)
                    {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioUrl, mRadioPreviousSongsModelList, currentSong);
                    }
                    
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    call.cancel();
                    getCurrentSongCallCompleted = true;
                    if (getPreviousSongsCallCompleted && getCurrentSongCallCompleted && splashDelayPassed)
                    {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioUrl, mRadioPreviousSongsModelList, currentSong);
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initialize();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadActivity();
        moveToHome();
    }

    //moving to home activity after the splash delay
    private void moveToHome() {
        // The runnable is itself the delay condition, so it checks only the two call flags, then
        // sets splashDelayPassed afterwards; if it navigates, both calls are already done, and if
        // not, the later callback navigates, so an online start navigates exactly once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getPreviousSongsCallCompleted && getCurrentSongCallCompleted)
                {
                    new HomeActivity().navigate(SplashScreenActivity.this, mRadioUrl, mRadioPreviousSongsModelList, currentSong);
                }
                splashDelayPassed = true;
            }
        }, 3000);
    }
    /**
     * Builds a non-cancelable dialog whose Retry button runs loadActivity again.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unable to fetch URL");
        builder.setMessage("Failed to fetch url from the server. Check internet connection and retry");

        // add the buttons
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadActivity();
            }
        });

        builder.setCancelable(false);
        // create and show the alert dialog
        mDialog = builder.create();
        mDialog.show();
    }


    //This function checks whether the internet connection is present or not. Returns the boolean values respectively
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** Broadcast receiver to check status of network connectivity. */
    private final BroadcastReceiver mConnectivityChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loss of network shows the blocking dialog; when the network is back, the activity is
            // recreated only if that dialog was still showing, which reruns onCreate and sends
            // both requests again.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }
                    // Cleared whether or not it was showing, so the next change starts from no
                    // dialog.
                    mDialog = null;
                }
            }
        }
    };

    //This function shows the dialog box with a message No Internet when the intrnet connection goes off.
    private void showNetworkCheckingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        builder.setCancelable(false);
        // Dismissing the old dialog before replacing it keeps repeated loss broadcasts from
        // stacking dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog=builder.create();
        mDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes keeps Android from reporting a
        // leaked window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        // Pairs with the registration in loadActivity.
        unregisterReceiver(mConnectivityChangeReceiver);
        // A splash screen that is gone neither opens home after its delay nor when a call ends.
        mHandler.removeCallbacksAndMessages(null);
        splashDelayPassed = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before resources are resolved, then applies
        // AppController.LANGUAGE.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
