/*
 * Shows the current program name, a volume arc tied to the music stream, a play/pause button and a
 * sleep-timer countdown. The song name arrives through newInstance or updatePlayList and is kept
 * in a static field. Both onCreateView and updatePlayList switch between the now-playing label and
 * a placeholder layout, and save a matching title to shared preferences. A receiver registered in
 * onCreate and unregistered in onDestroy takes timer ticks from Timer_Service and, on the last
 * second, asks the host activity to pause. The host must implement PlayPauseListener, which
 * onAttach checks, and is cast to App_pause when the timer ends.
 */
package com.melbedex.radiostar.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.radiostar.R;
import com.melbedex.radiostar.customviews.PlayPauseButton;
import com.melbedex.radiostar.customviews.ProgressArc;
import com.melbedex.radiostar.customviews.SeekArc;
import com.melbedex.radiostar.interfaces.App_pause;
import com.melbedex.radiostar.interfaces.PlayPauseListener;
import com.melbedex.radiostar.interfaces.UpdatePlayListListener;
import com.melbedex.radiostar.interfaces.VolumeControllerListener;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;
import com.melbedex.radiostar.services.Timer_Service;
import com.melbedex.radiostar.utils.SharedPrefsUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ViewPagerNowPlayingTab extends Fragment implements UpdatePlayListListener, VolumeControllerListener {
    /**
     * Static, so it is shared by every instance and outlives any one view; null means nothing is
     * playing and selects the placeholder layout.
     */
    private static String mCurrentSong;
    private SeekArc seekArc;
    private ProgressArc progressArc;
    private PlayPauseButton mPlayPauseButton;
    private TextView mPlayPauseText;
    private TextView mNextProgramTextView;
    private TextView mTextNowPlaying;
    private TextView mProgramNameTextView;
    private TextView mProgramTimeTextView;
    private TextView running_time;
    private View mInvisibleLayout;
    private List<PreviousSongsResponseBean> mPreviousSongsList;
    private PlayPauseListener playPauseListener;
    private TextView volView;
    private AudioManager mAudioManager;
    /**
     * Each tick carries the remaining time as a string extra "time", shown after the timer label
     * prefix.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");

            running_time.setVisibility(View.VISIBLE);
            String msg = getString(R.string.label_timer_running) + time;
            running_time.setText(msg);
            // The tick that shows one second left counts as the end of the timer, so pausing
            // happens there and not at zero.
            if (time.equalsIgnoreCase("00:00:01")) {
                // Skipped when the fragment is detached, since there is no activity to pause.
                if (getActivity() != null) {
                    ((App_pause) getActivity()).pause_method("0:0:0");
                    running_time.setVisibility(View.GONE);
                }
            }

        }
    };

    public ViewPagerNowPlayingTab() {
        // Required empty public constructor
    }

    /**
     * Values are handed over through setters rather than an arguments bundle; the song name goes
     * into the static field.
     */
    public static ViewPagerNowPlayingTab newInstance(String currentSong, List<PreviousSongsResponseBean> previousSongsList) {
        ViewPagerNowPlayingTab fragment = new ViewPagerNowPlayingTab();
        fragment.setPreviousSongsList(previousSongsList);
        fragment.setCurrentSong(currentSong);
        return fragment;
    }

    public void setPreviousSongsList(List<PreviousSongsResponseBean> previousSongsList) {
        this.mPreviousSongsList = previousSongsList;
    }

    public void setCurrentSong(String currentSongName) {
        mCurrentSong = currentSongName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Listens for the Timer_Service action; it stays registered until onDestroy, which
            // removes it.
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);
        seekArc = view.findViewById(R.id.seekArc);
        progressArc = view.findViewById(R.id.progressArc);
        mPlayPauseButton = view.findViewById(R.id.play_pause_view);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        volView = view.findViewById(R.id.volView);
        mNextProgramTextView = view.findViewById(R.id.nextProgramTextView);
        mTextNowPlaying = view.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = view.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = view.findViewById(R.id.programTimeTextView);
        running_time = view.findViewById(R.id.running_time);
        mInvisibleLayout = view.findViewById(R.id.invisibleLayout);
        if (getActivity() != null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The arc's range equals the stream's maximum, so each arc step is one system volume
            // step.
            seekArc.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mTextNowPlaying.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
            mNextProgramTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
            seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                    // Flags 0 change the volume without showing the system volume panel.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    // Float division before scaling, then truncation: progress 7 of max 15 gives
                    // 7/15*100 = 46.67, shown as "46%".
                    volView.setText(getString(R.string.label_vol) + " " + (int) ((float) progress / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100) + "%");

                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {
                    // The percentage label is visible only while the arc is being dragged.
                    volView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {
                    volView.setVisibility(View.INVISIBLE);
                }
            });
        }

        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host does the actual playback switch and gets these views so it can update
                // their state.
                playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
            }
        });
        // Same branching as updatePlayList, so a recreated view shows the song already held in the
        // static field.
        if (mCurrentSong != null) {
            mInvisibleLayout.setVisibility(View.GONE);
            mTextNowPlaying.setVisibility(View.VISIBLE);
            mProgramNameTextView.setText(mCurrentSong);
            // The saved title is the "now playing on radio" text plus the song name, or an empty
            // string when nothing plays.
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + mCurrentSong);
        } else {
            mInvisibleLayout.setVisibility(View.VISIBLE);
            mTextNowPlaying.setVisibility(View.GONE);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host cannot receive play/pause clicks.
        if (context instanceof PlayPauseListener) {
            playPauseListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PlayPauseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached activity is no longer referenced.
        playPauseListener = null;
    }

    @Override
    public void updatePlayList(String currentSongName) {
        // Kept statically so a later onCreateView shows the same song; the view lookups must
        // already be done before this method is called.
        mCurrentSong = currentSongName;
        if (currentSongName != null) {
            mInvisibleLayout.setVisibility(View.GONE);
            mTextNowPlaying.setVisibility(View.VISIBLE);
            mProgramNameTextView.setText(currentSongName);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + currentSongName);
        } else {
            mInvisibleLayout.setVisibility(View.VISIBLE);
            mTextNowPlaying.setVisibility(View.GONE);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
        }
    }

    @Override
    public void volumeChange() {
        if (getActivity() != null) {
            // Re-reads the music stream volume so the arc follows volume changes made outside it.
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (seekArc != null) {
                seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only while an activity is still attached.
        if (broadcastReceiver != null) {
            if (getActivity() != null)
                getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    public void setTimer() {
        // INVISIBLE hides the countdown but keeps its space in the layout.
        running_time.setVisibility(View.INVISIBLE);
    }
}
