/*
 * Shows one team member's details: the TeamMember passed as the Serializable extra "teamMember"
 * fills the name and sport lines. onCreate reads the extra before initView and initData, so
 * initData can write it into the views that initView has found.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TeamMember;

public class TeamMemberEnrollDetailActivity extends BaseActivity {
	private TextView tv_teammember_name;
	private TextView tv_teammember_sex;
	private TextView tv_teammember_class;
	private TextView tv_teammember_sporttype;
	private ImageView iv_team_enrolltable;
	private CircleImageView civ_team_heardview;
	private TeamMember teamMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teammember_enrolldetail);
		setIshasTitle(true);
		setMyTitleView(true, "学生详情", "");
		// With no extras, or no value under the key, teamMember stays null and initData leaves the
		// views as the layout defines them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamMember = (TeamMember) bundle.getSerializable("teamMember");
		}
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	protected void initView() {
		super.initView();
		tv_teammember_name = (TextView) findViewById(R.id.tv_teammember_name);
		tv_teammember_sex = (TextView) findViewById(R.id.tv_teammember_sex);
		tv_teammember_class = (TextView) findViewById(R.id.tv_teammember_class);
		tv_teammember_sporttype = (TextView) findViewById(R.id.tv_teammember_sporttype);
		civ_team_heardview = (CircleImageView) findViewById(R.id.civ_team_heardview);
		iv_team_enrolltable = (ImageView) findViewById(R.id.iv_team_enrolltable);
	}

	protected void initData() {
		super.initData();
		if (teamMember != null) {
			// Each line is prefixed with its label, for example a member named X shows as "姓名：X".
			tv_teammember_name.setText("姓名：" + teamMember.getName());
			tv_teammember_sporttype.setText("项目：" + teamMember.getSportname());
		}
	}

	protected void addListener() {
		super.addListener();
	}

	public void onClick(View v) {
		super.onClick(v);
	}
}
