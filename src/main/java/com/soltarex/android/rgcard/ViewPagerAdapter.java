package com.soltarex.android.rgcard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Supplies the tab fragments. FragmentStatePagerAdapter may destroy off-screen pages and call
 * getItem again, so every call builds a new instance.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //Titles of the tabs
    CharSequence Titles[];

    // No of Tabs
    int NumbOfTabs;

    List<Fragment> fragments;

    //Constructor of the class

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);


        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;


    }

    //This method return the fragment for the every position in the view pager


    @Override
    public Fragment getItem(int position)
    {   Fragment f=null;
        // Only positions 0 to 2 map to a fragment, so NumbOfTabs must not exceed 3.
        switch (position)
        {
            case 0:
                f = new FragmentDashboard_New();
                break;
            case 1:
                f = new FragmentBrowse();
                break;
            case 2:
                f = new FragmentProfile();
                break;
        }
        return f;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least getCount() entries, or this index throws.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }








}
