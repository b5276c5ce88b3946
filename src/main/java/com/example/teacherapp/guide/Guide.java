/*
 * First-launch guide screen. A ViewPager builds one coloured text page for each entry of PAGES,
 * and the enter button shows only on the last page. The enter button and the skip link share one
 * onClick. It opens HomeActivity when UserManager reports a login and LoginActivity otherwise,
 * then finishes, so Back does not return here. PAGES and COLORS are read with the same position,
 * so the two arrays must keep the same length.
 */
package com.example.teacherapp.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页“立即进入”或任意页“跳过”后，像 Flash 一样进入首页或登录页
 */
public class Guide extends Activity implements View.OnClickListener {

	/** 引导页的文字 */
	private static final String[] PAGES = { "管理课程与课表", "学员点名与成绩", "赛事报名与成绩" };
	/** 引导页的背景色 */
	private static final int[] COLORS = { 0xFF28ACEF, 0xFF10B6E8, 0xFFFB9209 };

	private ViewPager viewPager;
	private View btn_enterInto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		btn_enterInto = findViewById(R.id.btn_enterInto);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the TextView itself, and instantiateItem returns that view as the
				// page key, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(Guide.this);
				page.setText(PAGES[position]);
				page.setTextSize(24);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(COLORS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Runs only when the page changes, so on the first page the button's visibility
				// comes from the layout and not from this line.
				btn_enterInto.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_enterInto.setOnClickListener(this);
		findViewById(R.id.tvbtn_jump).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, UserManager.getIntance().checkIsLogin() ? HomeActivity.class : LoginActivity.class));
		// Removes the guide from the back stack so Back from the next screen does not show it
		// again.
		finish();
	}
}
