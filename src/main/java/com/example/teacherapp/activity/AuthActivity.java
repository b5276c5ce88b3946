/*
 * Shows the teacher's certification menu, where each of four tappable text rows reports a click
 * event through UmengEventManager and then opens a screen or the dialer. onCreate runs the steps
 * in order: it sets the layout and title, initView binds the rows, initData sets the label of the
 * ID row, and addListener routes all four rows to onClick. initData and onClick each read the user
 * type from UserManager, so type 3 both labels that row as a business licence and opens
 * Businesslcenceactivity.
 */
package com.example.teacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;

public class AuthActivity extends BaseActivity {
	private TextView personalInfoBtn;
	private TextView teachExperienceBtn;
	private TextView identityCardBtn;
	private TextView connectServiceBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		setIshasTitle(true);
		setMyTitleView(true, "我的认证", "");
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
	protected void initView() {
		super.initView();
		personalInfoBtn=(TextView) findViewById(R.id.activity_auth_personalInfo);
		teachExperienceBtn=(TextView) findViewById(R.id.activity_auth_teachIngExperience);
		identityCardBtn=(TextView) findViewById(R.id.activity_auth_identityCard);
		connectServiceBtn=(TextView)findViewById(R.id.activity_auth_connect_service);
	}

	@Override
	protected void initData() {
		super.initData();
		// Any type other than 3, including an unset or zero value, gets the identity card label
		// here and opens IdentityCardActivity in onClick.
		if(UserManager.getIntance().getUserInfo().getUtype()==3){
			identityCardBtn.setText("营业执照");
		}else{
			identityCardBtn.setText("身份证");	
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		// The activity itself is the listener for all four rows, and onClick tells them apart by
		// view id.
		personalInfoBtn.setOnClickListener(this);
		teachExperienceBtn.setOnClickListener(this);
		identityCardBtn.setOnClickListener(this);
		connectServiceBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId=v.getId();
		switch(viewId){
		case R.id.activity_auth_personalInfo:
			
			// Each case sends its click event before starting the next screen, so the event is
			// recorded even if the launch that follows fails.
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Auth_PersonalInfo_Click_Coacher);
			startActivity(new Intent().setClass(this, PersonalInfoActy.class));
			break;
		case R.id.activity_auth_teachIngExperience:
			
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Auth_TeachingExpericence_Click_Coacher);
			startActivity(new Intent().setClass(this, TeachingExpericenceActivity.class));
			break;
		case R.id.activity_auth_identityCard:
			
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Auth_IdentityCard_Click_Coacher);
			if(UserManager.getIntance().getUserInfo().getUtype()==3){
				startActivity(new Intent().setClass(this, Businesslcenceactivity.class));		
			}else{
				startActivity(new Intent().setClass(this, IdentityCardActivity.class));
			}
			break;
		case R.id.activity_auth_connect_service:
			
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Auth_connect_service_Click_Coacher);
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call itself.
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:555-0100"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
