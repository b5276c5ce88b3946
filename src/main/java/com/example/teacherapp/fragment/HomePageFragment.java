/*
 * Shows the coach home screen: it scrolls to the bottom on entry, fades a tip in and fades it out
 * again three seconds later, and turns five image taps into screen launches. onCreateView must run
 * initmView, initDate and addlistener in that order, because each step uses fields the one before
 * it filled. The fade-out animation is loaded in initDate and gets its end listener in
 * addlistener, and that listener hides the tip. Taps on the student and shop images first check
 * the account's identity status and only open the screen when no failure code matches.
 */
package com.example.teacherapp.fragment;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.GameBeforeClassAty;
import com.example.teacherapp.activity.InstructionGuidActi;
import com.example.teacherapp.activity.InviteFriends_New;
import com.example.teacherapp.activity.MemberManageActivity;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.tool.CheckUtype;

public class HomePageFragment extends BaseFragment {
	private Animation operatingAnim;
	private Animation operatingAnim2;
	private TextView tv_close_tip;
	private ImageView iv_coach_home_2manual, iv_coach_home_1rank,
			iv_coach_home_3student, iv_coach_home_4friend, iv_coach_home_shop;
	private View mView = null;
	private ScrollView sv_homefragment;

	/**
	 * Runs on the main thread. Message 1 fades the tip out only if it is still visible, so the tip
	 * is not animated again once it is gone.
	 */
	private Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (tv_close_tip.getVisibility() == View.VISIBLE) {
					tv_close_tip.startAnimation(operatingAnim2);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every later lookup goes through mView, so it must be assigned before initmView runs.
		mView = inflater.inflate(R.layout.fragment_homepage, null);
		initmView();
		// Must run before addlistener, which attaches a listener to operatingAnim2 and would get
		// null if the animation were not loaded yet.
		initDate();
		addlistener();
		return mView;
	}

	private void initmView() {
		// All seven views come from the inflated layout, so the IDs must exist in
		// fragment_homepage.
		sv_homefragment = (ScrollView) mViewfindViewById(R.id.sv_homefragment);
		iv_coach_home_2manual = (ImageView) mViewfindViewById(R.id.iv_coach_home_2manual);
		iv_coach_home_1rank = (ImageView) mViewfindViewById(R.id.iv_coach_home_1rank);
		iv_coach_home_3student = (ImageView) mViewfindViewById(R.id.iv_coach_home_3student);
		iv_coach_home_4friend = (ImageView) mViewfindViewById(R.id.iv_coach_home_4friend);
		iv_coach_home_shop = (ImageView) mViewfindViewById(R.id.iv_coach_home_shop);
		tv_close_tip = (TextView) mViewfindViewById(R.id.tv_close_tip);
	}
	

	private void initDate() {
		//首次进入页面，滚动至底部
		sv_homefragment.post(new Runnable() {
			@Override
			public void run() {
				sv_homefragment.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.icon_visibility_anim);
		// One interpolator is shared by both animations. setFillAfter keeps each animation's final
		// frame showing after it ends.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.icon_invisibility_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		// The tip fades in on entry, and message 1 fades it out again three seconds later.
		tv_close_tip.setVisibility(View.VISIBLE);
		tv_close_tip.startAnimation(operatingAnim);
		tipHandler.sendEmptyMessageDelayed(1, 3000);

	}

	private void addlistener() {

		// The fragment itself handles clicks, so onClick below routes all five images by view ID.
		iv_coach_home_2manual.setOnClickListener(this);
		iv_coach_home_1rank.setOnClickListener(this);
		iv_coach_home_3student.setOnClickListener(this);
		iv_coach_home_4friend.setOnClickListener(this);
		iv_coach_home_shop.setOnClickListener(this);

		// When the fade-out ends, the tip becomes GONE, which also makes later message-1 handling
		// skip it.
		operatingAnim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_close_tip.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 学员管理和我的游戏需先通过身份认证
	 */
	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the view ID picks the screen to open.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_coach_home_2manual:
			// Each case records an analytics event before it navigates.
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),UmenEvents.UmenEvnet_main_InstructionGuid_Click_Coacher);
			startActivity(new Intent(getActivity(), InstructionGuidActi.class));
			break;
		case R.id.iv_coach_home_1rank:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),UmenEvents.UmenEvnet_main_RankingList_Click_Coacher);
			startActivity(new Intent(getActivity(), GameBeforeClassAty.class));
			break;
		case R.id.iv_coach_home_3student:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),UmenEvents.UmenEvnet_main_MemberManage_Click_Coacher);
			// The status code picks the case. 1 shows an "in review" toast, 0 shows "not
			// certified", 3 shows "certification failed", and any other value opens member
			// management.
			int authType = CheckUtype.uTypeIsZero(getActivity());
			switch (authType) {
			case 1:
				UtilTool.getInstance().showToast(getActivity(),
						"您的身份正在认证中，请耐心等待~");
				break;
			case 0:
				UtilTool.getInstance().showToast(getActivity(), "您尚未认证，请前往认证~");
				break;
			case 3:
				UtilTool.getInstance().showToast(getActivity(),
						"您的身份认证失败，请重新前往认证~");

				break;
			default:
				startActivity(new Intent(getActivity(),
						MemberManageActivity.class));
				break;
			}
			break;
		case R.id.iv_coach_home_4friend:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),UmenEvents.UmenEvnet_main_MyFriend_Click_Coacher);
			startActivity(new Intent(getActivity(), InviteFriends_New.class));
			break;
		case R.id.iv_coach_home_shop:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),UmenEvents.UmenEvnet_main_MyGame_Click_Coacher);
			// Same gate as the student image. For example, a code of 2 falls to default and opens
			// MyGameActivity.
			int authType2 = CheckUtype.uTypeIsZero(getActivity());
			switch (authType2) {
			case 1:
				UtilTool.getInstance().showToast(getActivity(),
						"您的身份正在认证中，请耐心等待~");
				break;
			case 0:
				UtilTool.getInstance().showToast(getActivity(), "您尚未认证，请前往认证~");
				break;
			case 3:
				UtilTool.getInstance().showToast(getActivity(),
						"您的身份认证失败，请重新前往认证~");

				break;
			default:
				startActivity(new Intent(getActivity(), MyGameActivity.class));
				break;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Only valid after onCreateView has assigned mView.
	 */
	private View mViewfindViewById(int id) {
		return mView.findViewById(id);
	}

}
