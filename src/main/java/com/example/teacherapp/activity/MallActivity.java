/*
 * Hosts a three-tab mall screen in which a ViewPager pages through goods, used-goods and coupon
 * fragments, and a row of three tab labels mirrors the current page. Tapping a label moves the
 * pager and swaps the background of the tab strip. A page change, whether from a swipe or a tap,
 * re-marks which label is selected and sets the same background again. Setup runs as initView,
 * then initData, then addListener, so the pager already shows page 0 before any listener is
 * attached.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.MyViewPagerfragmentadapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.fragment.CouponList_Fragment;
import com.example.teacherapp.fragment.GoodsList_Fragment;
import com.example.teacherapp.fragment.UsedGoods_Fragment;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private FragmentManager fm;
	private MyViewPagerfragmentadapter mAdapter;
	private ViewPager vp_Mallfragement;
	/**
	 * 标题栏控件声明
	 */
	private ImageView backImg;
	private TextView title;

	/**
	 * 选项卡
	 */
	private TextView[] tv_goodsTab = new TextView[3];
	/**
	 * Stays -1 until the pager reports its first page change; the initial page 0 set in
	 * goodstabInit happens before the listener is attached and does not update it.
	 */
	public int currenttab = -1;

	/**
	 * 装载选项卡视图
	 */
	private LinearLayout linearlayoutmall;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_and_title_header_backImg);
		title = (TextView) findViewById(R.id.back_and_title_header_titleText);
		
		tv_goodsTab[0] = (TextView) findViewById(R.id.tv_goodsList);
		tv_goodsTab[1] = (TextView) findViewById(R.id.tv_usedgoods);
		tv_goodsTab[2] = (TextView) findViewById(R.id.tv_couponList);
		vp_Mallfragement = (ViewPager) findViewById(R.id.vp_Mallfragement);
		linearlayoutmall = (LinearLayout) findViewById(R.id.linearlayoutmall);
		
		initData();
		addListener();
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("商城");
		fm = getSupportFragmentManager();
		// Positions 0, 1 and 2 of this list become pager pages 0, 1 and 2, and the tab labels and
		// backgrounds are keyed to those same positions.
		List<Fragment> fragment = new ArrayList<Fragment>();
		fragment.add(new GoodsList_Fragment());
		fragment.add(new UsedGoods_Fragment());
		fragment.add(new CouponList_Fragment());
		mAdapter = new MyViewPagerfragmentadapter(fm, fragment);
		vp_Mallfragement.setAdapter(mAdapter);
		goodstabInit();
	}

	@Override
	protected void addListener() {
		super.addListener();
		for (int i = 0; i < tv_goodsTab.length; i++) {
			tv_goodsTab[i].setOnClickListener(this);
		}
		vp_Mallfragement.setOnPageChangeListener(this);
		backImg.setOnClickListener(this);
	}

	/**
	 * 选项卡初始化
	 */
	private void goodstabInit() {
		for (int i = 0; i < tv_goodsTab.length; i++) {
			tv_goodsTab[i].setSelected(false);
		}
		// Forces the pager to page 0 and marks only the first label selected, giving a consistent
		// starting state.
		vp_Mallfragement.setCurrentItem(0);
		tv_goodsTab[0].setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// A tab tap sets the pager item and the strip background here; the pager then reports the
		// change to onPageSelected, which updates the selected labels.
		switch (v.getId()) {
		case R.id.tv_goodsList:
			vp_Mallfragement.setCurrentItem(0);
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_1left);
			break;
		case R.id.tv_usedgoods:
			vp_Mallfragement.setCurrentItem(1);
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_2middle);
			break;
		case R.id.tv_couponList:
			vp_Mallfragement.setCurrentItem(2);
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_3right);
			break;
		case R.id.back_and_title_header_backImg:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the visible page, then selects exactly one label: for position 1, label 1 is
		// selected and labels 0 and 2 are not.
		currenttab = position;
		for (int i = 0; i < tv_goodsTab.length; i++) {
			if (position == i) {
				tv_goodsTab[i].setSelected(true);
			} else {
				tv_goodsTab[i].setSelected(false);
			}
		}
		// Positions outside 0 to 2 leave the background unchanged.
		switch (position) {
		case 0:
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_1left);
			break;
		case 1:
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_2middle);
			break;
		case 2:
			linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_3right);
			break;
		default:
			break;
		}
	}
	
}
