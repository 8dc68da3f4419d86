/*
 * Keeps the song data from newInstance and hands it to the one now-playing tab when the pager
 * first asks for a page. The other public methods forward to that tab and do nothing while it has
 * not been made.
 */
package com.melbedex.radiostar.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbedex.radiostar.R;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;

import java.util.List;

/**
 * The home screen's pager, whose page is the now-playing tab. Calls on it are handed on to the tab.
 */
public class HomeFragment extends Fragment {
    /**
     * Set directly by newInstance rather than through arguments, so a fragment that the system
     * rebuilds starts with these fields null.
     */
    private String mCurrentSong;
    private List<PreviousSongsResponseBean> mPreviousSongsList;
    private ViewPager mViewPager;
    private ViewPagerNowPlayingTab mNowPlayingTab;

    public static HomeFragment newInstance(String currentSong, List<PreviousSongsResponseBean> previousSongsList) {
        HomeFragment fragment = new HomeFragment();
        fragment.mCurrentSong = currentSong;
        fragment.mPreviousSongsList = previousSongsList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the child fragment manager holds no
                // fragment for the position, so this field is set only then.
                mNowPlayingTab = ViewPagerNowPlayingTab.newInstance(mCurrentSong, mPreviousSongsList);
                return mNowPlayingTab;
            }

            @Override
            public int getCount() {
                // There is a single page and ViewPager clamps setCurrentItem, so setSelection
                // always ends on page 0.
                return 1;
            }
        });
        return view;
    }

    /**
     * mViewPager exists only after onCreateView.
     */
    public void setSelection(int position) {
        mViewPager.setCurrentItem(position);
    }

    public void setTimer() {
        if (mNowPlayingTab != null) {
            mNowPlayingTab.setTimer();
        }
    }

    public void updatePlayList(String currentSongName) {
        if (mNowPlayingTab != null) {
            mNowPlayingTab.updatePlayList(currentSongName);
        }
    }

    public void volumeChange() {
        if (mNowPlayingTab != null) {
            mNowPlayingTab.volumeChange();
        }
    }
}
