/*
 * The host activity must implement OnNavigationDrawerCloseClick, which onAttach checks, and the
 * close control calls it. A tapped position goes to the listener if one is set. The drawer then
 * closes through the DrawerLayout and container view that setUp stores, so setUp must run before
 * the list can be tapped.
 */
package com.melbedex.radiostar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melbedex.radiostar.AppController;
import com.melbedex.radiostar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: Home, Rate us, then Visit website and Sleep timer when a website is set,
 * else Sleep timer alone. A picked position goes to the FragmentDrawerListener.
 */
public class FragmentDrawer extends Fragment {
    /**
     * The drawer's own view, found in the activity by setUp and passed to closeDrawer.
     */
    private View containerView;
    private DrawerLayout mDrawerLayout;
    /**
     * Optional; with none set, a tap only closes the drawer.
     */
    private FragmentDrawerListener drawerListener;
    private OnNavigationDrawerCloseClick onNavigationDrawerCloseClick;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNavigationDrawerCloseClick) {
            onNavigationDrawerCloseClick = (OnNavigationDrawerCloseClick) context;
        } else {
            // Fails at attach rather than at the first close tap.
            throw new RuntimeException(context.toString() + " must implement OnNavigationDrawerCloseClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.nav_home));
        titles.add(getString(R.string.nav_rate_us));
        // Positions depend on this check: Sleep timer is at 3 with Visit website shown and at 2
        // without, so the listener must count the same way.
        if (!AppController.WEBSITE_URL.equals("")) {
            titles.add(getString(R.string.nav_visit_website));
        }
        titles.add(getString(R.string.nav_sleep_timer));
        ListView drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        layout.findViewById(R.id.drawerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationDrawerCloseClick.onNavigationCloseClick();
            }
        });
        return layout;
    }

    /**
     * Joins the drawer to the toolbar's navigation button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle puts the drawer button on the toolbar and opens or closes the drawer when it
        // is pressed; the open and close strings become its content description.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Added as a listener so the toggle follows each slide of the drawer.
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Sets the button's icon to match whether the drawer is open right now.
        drawerToggle.syncState();
    }
}
