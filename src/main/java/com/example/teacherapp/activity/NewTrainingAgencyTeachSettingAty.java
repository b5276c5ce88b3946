/*
 * Hosts a two-page ViewPager, with a coach list fragment at index 0 and an address list fragment
 * at index 1, plus two tab labels and an underline view that follows the current page. The title
 * bar's add button opens the add-coach screen or the add/edit-address screen, depending on the
 * page showing. onActivityResult routes the returned object into the matching fragment, but only
 * if that page is still current. onCreate must run initView, then initData, then addListener,
 * because the adapter attached in addListener reads fragmentList, which initData builds.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.fragment.AddressListFragment;
import com.example.teacherapp.fragment.CoacherListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学设置：指导员和地址两个标签页
 *
 */
public class NewTrainingAgencyTeachSettingAty extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	AddressListFragment addressListFragment;
	CoacherListFragment coacherListFragment;

	/**
	 * Request codes for the two launched screens; they must differ so onActivityResult can tell
	 * the results apart.
	 */
	private static final int ForAddCoacher = 18;
	private static final int ForAddAddress = 34;
	private TextView tv_addaddress; // 地址设置
	private TextView tv_addcoacher;//教练
	private View v_line; // tab下面的线
	private ViewPager mViewPager;
	/**
	 * Pages still to be reported as changed after notifyDataSetChanged; getItemPosition counts it
	 * down to zero.
	 */
	private int mcount;
	private int width; // 屏幕宽度

	/**
	 * The order is fixed: index 0 is the coach fragment and index 1 the address fragment. onClick,
	 * onPageSelected and onActivityResult all rely on these indices.
	 */
	List<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_new_trainingagency_teachsetting);
		setIshasTitle(true);
		setMyTitleView(true, "教学设置", "添加");
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		if (mViewPager.getCurrentItem() == 0) {
			Intent intent = new Intent(this, AddCoacherOfAgencyAty.class);
			intent.putExtra("AddActionType", 1);
			startActivityForResult(intent, ForAddCoacher); // 跳转添加指导员
		} else {
			Intent intent = new Intent(this, Add_Coach_AddressActivity.class);
			intent.putExtra("AddActionType", 2);
			// The add-address screen receives the number of addresses the fragment currently
			// holds.
			intent.putExtra("count", addressListFragment.getAddressCount());
			startActivityForResult(intent, ForAddAddress); // 跳转到添加，编辑地址
		}
	}

	@Override
	protected void initView() {
		super.initView();

		tv_addaddress = (TextView) findViewById(R.id.tv_tabaddress);
		tv_addcoacher = (TextView) findViewById(R.id.tv_tabcoacher);
		v_line = findViewById(R.id.v_line);
		mViewPager = (ViewPager) findViewById(R.id.fragment_teachsetting_viewPager);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The underline is half the screen wide and 5 px tall; on a 1080 px wide screen it is 540
		// px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width / 2), 5); // 设置tab的下划线属性
		v_line.setLayoutParams(params);
		// The coach tab starts selected because the pager opens on page 0.
		tv_addcoacher.setSelected(true);
	}

	@Override
	protected void initData() {
		super.initData();

		fragmentList = new ArrayList<Fragment>();
		addressListFragment = new AddressListFragment();
		coacherListFragment = new CoacherListFragment();
		fragmentList.add(coacherListFragment);
		fragmentList.add(addressListFragment);

	}

	@Override
	protected void addListener() {
		super.addListener();

		mViewPager.setOnPageChangeListener(this); // 设置viewpager的滑动事件
		tv_addaddress.setOnClickListener(this);
		tv_addcoacher.setOnClickListener(this);
		
		// The adapter is set last, after initData has filled fragmentList that it reads.
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 点击事件
		case R.id.tv_tabcoacher:
			mViewPager.setCurrentItem(0);
			tv_addcoacher.setSelected(true);
			tv_addaddress.setSelected(false);
			// Moves the underline straight to the left half by its edges, matching the page chosen
			// above.
			v_line.setLeft(0);
			v_line.setRight(width / 2);
			break;
		case R.id.tv_tabaddress:
			mViewPager.setCurrentItem(1);
			tv_addcoacher.setSelected(false);
			tv_addaddress.setSelected(true);
			v_line.setLeft(width / 2);
			v_line.setRight(width);
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// An offset of 0 is skipped, leaving the settled position to onPageSelected. For example,
		// with width 1080 and offset 0.5 the line spans 270 to 810, sliding from 0..540 toward
		// 540..1080.
		if (arg1 > 0) {
			v_line.setLeft((int) ((width / 2) * arg1));
			v_line.setRight((int) ((width / 2) * arg1) + width / 2);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageSelected(int arg0) { // viewpager的事件回调方法
		if (arg0 == 0) {
			tv_addcoacher.setSelected(true);
			tv_addaddress.setSelected(false);
			v_line.setLeft(0);
			v_line.setRight(width / 2);
		} else {
			tv_addcoacher.setSelected(false);
			tv_addaddress.setSelected(true);
			v_line.setLeft(width / 2);
			v_line.setRight(width);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ForAddCoacher && resultCode == Activity.RESULT_OK) {
			// 这里处理添加指导员返回
			Bundle extrasInfo = data.getExtras();
			if (extrasInfo != null) {
				AgencyCoach coacher = (AgencyCoach) extrasInfo
						.getSerializable("mcoachList");
				// The cast relies on index 0 holding the CoacherListFragment; the update is
				// dropped if the user has left page 0.
				if (coacher != null && mViewPager.getCurrentItem() == 0) {
					((CoacherListFragment) fragmentList
							.get(mViewPager.getCurrentItem()))
							.updateCoacherFragment(coacher);
				}
			}
		}
		if (requestCode == ForAddAddress && resultCode == Activity.RESULT_OK && data != null) {
			// 这里就是处理添加地址回调的地方
			Bundle bundleExtra = data.getBundleExtra("addressResult");
			if (bundleExtra != null && mViewPager.getCurrentItem() == 1) {
				AddressListFragment maddressFragmen = ((AddressListFragment) fragmentList
						.get(mViewPager.getCurrentItem()));
				// Action 1 carries a whole new address list and action 2 an edited item with its
				// position. A missing key gives 0, and like any other value it changes nothing.
				int action = bundleExtra.getInt("action", 0);
				switch (action) {
				case 1: // 添加后返回一个全新的集合，通知刷新适配器
					ArrayList<TrainClassAddress> addAddress = (ArrayList<TrainClassAddress>) bundleExtra
							.getSerializable("addAddress");
					if (addAddress != null) {
						maddressFragmen.updateAddressFragment(addAddress);
					}
					break;
				case 2: // 编辑后返回修改后的单个对象 ，根据position修改适配器中源数据，然后通知刷新
					// The position is read as an Object and unboxed through the int cast.
					int position = (int) bundleExtra.get("position");
					TrainClassAddress singleAddress = (TrainClassAddress) bundleExtra
							.get("singleAddress");

					if (singleAddress != null) {
						maddressFragmen.updateEditAddressFragment(
								singleAddress, position);
					}
					break;
				}

			}
		}

	}

	/**
	 * Reads fragmentList on every call, so the page count and contents follow that list.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the page count before notifying. With 2 pages, the next two getItemPosition
			// calls return POSITION_NONE, which makes the pager rebuild those pages; later calls
			// fall back to the default.
			mcount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) { // 重写此方法返回该view刷新并保持在原位置
			if (mcount > 0) {
				mcount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

}
