/*
 * Feeds a ViewPager2 from a list of ready-made fragments, returning the instance at each position.
 * The list is kept by reference, so changes made to it elsewhere show up in getItemCount.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomPager2Adapter extends FragmentStateAdapter {
    public List<Fragment> fragments;

    public CustomPager2Adapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments = fragments;
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
