/*
 * Supplies a ViewPager with fragments from a list held by reference, returning the instance at
 * each position.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CustomPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        // The list is not null-checked, so a null list makes getCount throw.
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
