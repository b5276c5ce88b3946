/*
 * Shows the current user's info in two pages: a coach info fragment at index 0 and an organization
 * auth fragment at index 1, switched by a radio group. The pager, its fragments and the info
 * container are set up only when both utype and applyto are 0; otherwise the container stays
 * hidden and fragments stays null. Image-pick results arriving in onActivityResult go to whichever
 * fragment matches currenttab.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.fragment.CoacherInfoFragment;
import com.example.teacherapp.fragment.OrganizationAuthInfoFragment;
import com.example.teacherapp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActy extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = PersonalInfoActy.class.getSimpleName();
	private TextView tips;
	private RadioGroup rGroup;
	private TextView authFailureReasonTip;

	OrganizationAuthInfoFragment Organizationfragment;
	CoacherInfoFragment PersonalInfofragment;

	private List<Fragment> fragments;	private LinearLayout viewContainor;

	private NoScrollViewPager mViewPager;
	private RadioButton rb_coacher;
	private RadioButton rb_Organization;
	/**
	 * Stays -1 until initCurrentUserUi sets it to 0; while it is -1, onActivityResult forwards
	 * nothing.
	 */
	public int currenttab = -1;

	public UserInfo currentUser = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personal_info_head);
		setIshasTitle(true);
		setMyTitleView(true, "我的信息", null);

		initView();
		addListener(); // 刷新监听在前
		initData();

	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void initData() {
		super.initData();
        currentUser = UserManager.getIntance().getUserInfo();

		// Only this user state builds the pages and shows the container.
		if (currentUser.getUtype() == 0
				&& currentUser.getApplyto() == 0) {
			initCurrentUserUi();
			viewContainor.setVisibility(View.VISIBLE);

			String applyto_msg = currentUser.getApplyto_info();
			// A non-empty applyto_info is shown as the reason authentication failed; otherwise the
			// tip is hidden.
			if (applyto_msg != null && !applyto_msg.equals("")) {
				authFailureReasonTip.setVisibility(View.VISIBLE);
				authFailureReasonTip.setText("认证失败，原因：" + applyto_msg);
			}else{
				authFailureReasonTip.setVisibility(View.GONE);
			}
		}

	}

	private void initCurrentUserUi() {
		fragments = new ArrayList<Fragment>();
		currenttab = 0;
		Organizationfragment = new OrganizationAuthInfoFragment();
		PersonalInfofragment = new CoacherInfoFragment();
		// The order must match onCheckedChanged: the coach page is 0 and the organization page is
		// 1.
		fragments.add(PersonalInfofragment);
		fragments.add(Organizationfragment);

		mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void addListener() {
		super.addListener();

		rGroup.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void initView() {
		super.initView();
		viewContainor = (LinearLayout) findViewById(R.id.activity_personal_info_containor);
		viewContainor.setVisibility(View.GONE);
		authFailureReasonTip = (TextView) findViewById(R.id.activity_personal_info_auth_failure_tip);
		tips = (TextView) findViewById(R.id.activity_personal_info_header_tip);

		rb_coacher = (RadioButton) findViewById(R.id.rb_coach_myinfo);
		rb_Organization = (RadioButton) findViewById(R.id.rb_Organization_myinfo);
		rGroup = (RadioGroup) findViewById(R.id.rg_myinfo_type);
		mViewPager = (NoScrollViewPager) findViewById(R.id.vp_personalinfo_content);

		// Runs before addListener attaches the listener, so the initial check does not call
		// onCheckedChanged.
		rb_coacher.setChecked(true);
		mViewPager.setScrollable(true);
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}


	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to a page index; an unknown id keeps the previous currenttab.
		switch (checkedId) {
		case R.id.rb_coach_myinfo:
			currenttab = 0;
			break;
		case R.id.rb_Organization_myinfo:
			currenttab = 1;
			break;
		}
		mViewPager.setCurrentItem(currenttab);
	}

	// 将选图结果交给当前标签页的fragment处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The casts depend on the fragment order set in initCurrentUserUi.
		if (currenttab == 0) {
			((CoacherInfoFragment) fragments.get(0)).handleImgResult(requestCode,resultCode,data);
		}
		if (currenttab == 1) {
			((OrganizationAuthInfoFragment) fragments.get(1)).handleImgResult(requestCode,resultCode,data);
		}

	}

}
