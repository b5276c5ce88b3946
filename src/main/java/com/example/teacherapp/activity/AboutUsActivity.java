/*
 * Shows the about screen: a titled layout with a version label and four tappable rows, where taps
 * are routed by view id to one of the two terms screens, an email composer chooser or the phone
 * dialer. onCreate must call initView before addListener and initData, because both use the fields
 * that initView fills.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	private RelativeLayout rel_privatelist;// 隐私条款
	private RelativeLayout rel_servicelist;// 服务条款
	private RelativeLayout sendEmail;// 发送邮件
	private RelativeLayout calling;// 拨打电话
	private TextView tv_versionCode;// 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setIshasTitle(true);
		setMyTitleView(true, "关于我们", null);
		initView();
		addListener();
		initData();

	}

	@Override
	protected void addListener() {
		super.addListener();
		rel_privatelist.setOnClickListener(this);
		rel_servicelist.setOnClickListener(this);
		sendEmail.setOnClickListener(this);
		calling.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The label is fixed text plus "v" plus the version name that
		// VersionManager.getInstance(2) reports.
		tv_versionCode.setText("请教 v"+VersionManager.getInstance(2).getCurrentVersionName());
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);

		finish();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Rows are matched by layout id, not by the field references, so a row only reacts if its
		// id has a case here.
		switch (v.getId()) {
		case R.id.relat_servicelist:

			startActivity(new Intent(AboutUsActivity.this, TermsOfServiceActi.class));

			break;
		case R.id.relat_privatelist:

			startActivity(new Intent(AboutUsActivity.this, TermsOfPrivateActi.class));
			break;
		case R.id.rl_send_email:
			Uri uri = Uri.parse("mailto:feedback@mail.example");
			String[] email = { "feedback@mail.example" };
			// ACTION_SENDTO with a mailto URI lets only email apps handle the intent, and the same
			// address is also passed as CC. createChooser shows the app picker on every tap.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
			intent.putExtra(Intent.EXTRA_SUBJECT, "输入邮件的主题"); // 主题
			intent.putExtra(Intent.EXTRA_TEXT, "输入邮件的正文"); // 正文
			startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
			break;
		case R.id.rl_calling:

			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		tv_versionCode = (TextView) findViewById(R.id.tv_version);
		rel_privatelist = (RelativeLayout) findViewById(R.id.relat_privatelist);
		rel_servicelist = (RelativeLayout) findViewById(R.id.relat_servicelist);
		sendEmail = (RelativeLayout) findViewById(R.id.rl_send_email);
		calling = (RelativeLayout) findViewById(R.id.rl_calling);
	}

}
