/*
 * A start schedules the first request one interval later, not at once. Each reply is passed on and
 * schedules the next request, and each failure that is not a cancel schedules a retry, all on the
 * main looper. A bound client sets the listener and stops the polling through cancelCallService,
 * which onDestroy also calls.
 */
package com.melbedex.radiostar.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melbedex.radiostar.interfaces.UpdatePlayListListener;
import com.melbedex.radiostar.webservices.APIClient;
import com.melbedex.radiostar.webservices.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * While it runs it asks the server for the current song at a steady interval and hands the answer,
 * null when there is none, to its listener.
 */
public class UpdateProgramNamesService extends Service {
    /**
     * Measured from the end of one answer to the next request, not between the starts of requests.
     */
    public static final long INTERVAL_MILLIS = 30 * 1000;
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One client is made when the service is created.
     */
    private final APIInterface mApiInterface = APIClient.getCurrentProgram().create(APIInterface.class);
    private UpdatePlayListListener mUpdatePlayListListener;
    /**
     * The latest request, kept so cancelCallService can cancel one still in flight.
     */
    private Call<String> mCall;

    private final Runnable mCallService = new Runnable() {
        @Override
        public void run() {
            mCall = mApiInterface.getCurrentSong();
            mCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (mUpdatePlayListListener != null) {
                        // For an error HTTP status Retrofit gives a null body, and that null is
                        // passed on as is.
                        mUpdatePlayListListener.updatePlayList(response.body());
                    }
                    mHandler.postDelayed(mCallService, INTERVAL_MILLIS);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A cancelled call means the asking was stopped.
                    if (!call.isCanceled()) {
                        mHandler.postDelayed(mCallService, INTERVAL_MILLIS);
                    }
                }
            });
        }
    };

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared first so repeated starts never run two polling chains.
        mHandler.removeCallbacks(mCallService);
        mHandler.postDelayed(mCallService, INTERVAL_MILLIS);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        mUpdatePlayListListener = updatePlayListListener;
    }

    public void cancelCallService() {
        mHandler.removeCallbacks(mCallService);
        // Cancelling makes onFailure see isCanceled and post nothing, so polling ends here.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();
    }
}
