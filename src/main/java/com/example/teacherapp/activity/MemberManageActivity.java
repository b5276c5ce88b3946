/*
 * Shows two fragments in a swipeable pager under a two-tab header, with a back image that closes
 * the screen. The order matters: initView fills the Tab array, initData highlights the first tab
 * and builds the fragment list, and addListener attaches the pager adapter, which reads that list.
 * Page index i matches Tab[i], with the private-teacher fragment at 0 and the train-class fragment
 * at 1. Tab clicks change the page, and onPageSelected keeps the tab colors, the selected state
 * and the header background in step.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.fragment.PrivateTeacherFragment;
import com.example.teacherapp.fragment.TrainClassFragment;

import java.util.ArrayList;
import java.util.List;

public class MemberManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private List<Fragment> fragments;
    /**
     * Index in this array must equal the page index of the matching fragment.
     */
    private TextView[] Tab = new TextView[2];
    /**
     * Stays -1 until onPageSelected first runs.
     */
    public int currenttab = -1;
    private ViewPager mPager;
    TrainClassFragment tcFragment;
    PrivateTeacherFragment ptFragment;
    private LinearLayout linearLayout;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mamber_manage);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void initData() {
        super.initData();
        Tab[0].setSelected(true);
        Tab[0].setTextColor(getResources().getColor(R.color.blue28ACEF));
        fragments= new ArrayList<Fragment>();
        tcFragment=new TrainClassFragment();
        ptFragment=new PrivateTeacherFragment();
        // Adding order sets the page order: the private-teacher fragment is page 0, matching
        // Tab[0].
        fragments.add(ptFragment);
        fragments.add(tcFragment);
    }

    @Override
    protected void initView() {
        super.initView();
        mPager = (ViewPager) findViewById(R.id.viewPager_manager);
        linearLayout=(LinearLayout) findViewById(R.id.linearlayoutManager);
        Tab[0] = (TextView) findViewById(R.id.tv_privateTeacher);
        Tab[1] = (TextView) findViewById(R.id.tv_trainClass);
        back=(ImageView)findViewById(R.id.image_back);
    }

    @Override
    public void onClick(View v) {
       // A click only moves the pager and colors the clicked tab; when the page actually changes,
       // onPageSelected resets the other tab to white.
       switch(v.getId()){
           case R.id.tv_privateTeacher:
               mPager.setCurrentItem(0);
               Tab[0].setTextColor(getResources().getColor(R.color.blue28ACEF));
               linearLayout.setBackgroundResource(R.drawable.top_shift_left2x);
               break;
           case R.id.tv_trainClass:
               mPager.setCurrentItem(1);
               Tab[1].setTextColor(getResources().getColor(R.color.blue28ACEF));
               linearLayout.setBackgroundResource(R.drawable.top_shift_right2x);
               break;
           case R.id.image_back:
               finish();
       }
    }


    @Override
    protected void addListener() {
        super.addListener();
        Tab[0].setOnClickListener(this);
        Tab[1].setOnClickListener(this);
        mPager.setOnPageChangeListener(this);
        // The adapter is set here, after initData has built the fragment list, since getCount
        // reads that list.
        mPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
        back.setOnClickListener(this);
    }

    //ViewPager的PagerAdapter
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // The same fragment instances are returned each time a page is requested.
            return fragments.get(arg0);


        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        currenttab = position;
        // Marks the chosen tab selected and blue, and every other tab unselected and white.
        for (int i = 0; i < Tab.length; i++) {
            if (position == i) {
                Tab[i].setSelected(true);
                Tab[i].setTextColor(getResources().getColor(R.color.blue28ACEF));
            } else {
                Tab[i].setSelected(false);
                Tab[i].setTextColor(getResources().getColor(R.color.white));
            }

        }
        switch (position) {

            case 0:
                linearLayout.setBackgroundResource(R.drawable.top_shift_left2x);
                Tab[0].setTextColor(getResources().getColor(R.color.blue28ACEF));
                break;
            case 1:
                linearLayout.setBackgroundResource(R.drawable.top_shift_right2x);
                Tab[1].setTextColor(getResources().getColor(R.color.blue28ACEF));
                break;
        }
    }
}
