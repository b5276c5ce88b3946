/*
 * Serves one pager page per fragment class given at construction. Each time the pager asks for a
 * page, it creates a fresh instance of that class by name and passes the class name as the
 * "className" argument.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共的 viewpager+fragment 适配器类
 *
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
    private Activity mActivity = null;
    private List<Class> mFragments = null;

    public ViewPagerFragmentAdapter(FragmentManager fm, Activity activity, List<Class> fragments) {
        super(fm);
        this.mActivity = activity;
        // mFragments is always null here. The adapter copies the given list into its own, so later
        // changes to the caller's list do not alter the page count.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        if (fragments != null && !fragments.isEmpty()) {
            mFragments.addAll(fragments);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Fragment.instantiate creates the class through its public no-argument constructor.
        Fragment result= Fragment.instantiate(mActivity, mFragments.get(i).getName());
        Bundle bundle = new Bundle();
        bundle.putString("className", mFragments.get(i).getName());
        result.setArguments(bundle);
        return result;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


}
