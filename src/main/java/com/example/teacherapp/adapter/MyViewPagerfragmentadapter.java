/*
 * Gives a ViewPager its pages from a fixed Fragment list, page i being element i. The list is held
 * by reference, so getCount reflects its current size, and getItem throws for a position outside
 * it.
 */
package com.example.teacherapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定的一组 Fragment 组成的 viewpager 适配器
 */
public class MyViewPagerfragmentadapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MyViewPagerfragmentadapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
