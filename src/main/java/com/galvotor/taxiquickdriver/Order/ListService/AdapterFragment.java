/*
 * Supplies ListServiceActivity's pager with a new fragment for each tab position. The tab count
 * comes from the caller and is returned as is by getCount.
 */
package com.galvotor.taxiquickdriver.Order.ListService;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvotor.taxiquickdriver.Order.ListService.Fragment.FragmentListPublicService;
import com.galvotor.taxiquickdriver.Order.ListService.Fragment.FragmentListService;

/**
 * The two tabs of ListServiceActivity: 0 the driver's own services, 1 the services without driver.
 */
public class AdapterFragment extends FragmentPagerAdapter {
    Context context;
    int totalTabs;

    public AdapterFragment(FragmentManager fm, Context context, int totalTabs) {
        // With this behaviour only the visible tab's fragment reaches the resumed state, while the
        // other one stops at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 1, including 0, gives FragmentListService.
        if (position == 1) {
            return new FragmentListPublicService();
        }
        return new FragmentListService();
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
