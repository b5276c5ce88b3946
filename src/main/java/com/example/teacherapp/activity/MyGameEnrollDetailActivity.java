/*
 * Builds a fixed list of team enrollment records, hands it to GameEnrollAdapter_elv and shows it
 * in an ExpandableListView with every group opened. onCreate calls initView, initData and
 * addListener in that order. initData needs the list view that initView finds, and the child-click
 * listener reads the adapter that initData creates. Group header clicks are consumed, so groups
 * stay open. A child click either flips the group's expand flag, when it lands on the last row of
 * a group with more than three members, or opens TeamMemberEnrollDetailActivity for the tapped
 * member.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.GameEnrollAdapter_elv;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TeamEnrollInfo;
import com.example.teacherapp.entity.TeamMember;

import java.util.ArrayList;
import java.util.List;

//我的代表队参赛报名详情

public class MyGameEnrollDetailActivity extends BaseActivity {
	
	/**
	 * Found in initView; still null before that call, so initData must not run first.
	 */
	private ExpandableListView elv_enroll_detail;//ExpandableListView
	private GameEnrollAdapter_elv enrollAdapter_elv;//GameEnrollAdapter_elv
	/**
	 * The groups of the list; the adapter is built on this same list object, and the click
	 * listener reads it back through getGroup.
	 */
	private List<TeamEnrollInfo> teamEnrollInfolist;//参赛队list
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygameenrolldetail);
	    setIshasTitle(true);//是否有标题
		setMyTitleView(true,"报名详情","");//标题相关
		initView();
		initData();
		addListener();
	}
	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
		finish();
	}
	
    @Override
    protected void initView() {
    	super.initView();
    	elv_enroll_detail=(ExpandableListView)findViewById(R.id.elv_enroll_detail);
    }
    @Override
    protected void initData() {
    	super.initData();
    	
		/**参赛队测试数据*/
    	teamEnrollInfolist=new ArrayList<TeamEnrollInfo>();
	    
	    // This one list instance is passed to all nine records tinfo1 to tinfo9, so those groups
	    // share their member rows.
	    List<TeamMember> tlist1=new ArrayList<TeamMember>();//成员list
	    tlist1.add(new TeamMember("奥运缶","男子组","剑术","15300000001"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    tlist1.add(new TeamMember("阿道夫","男子组","剑术","15500000004"));
	    TeamEnrollInfo tinfo1=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
    	TeamEnrollInfo tinfo2=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
    	TeamEnrollInfo tinfo3=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
    	TeamEnrollInfo tinfo4=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
    	TeamEnrollInfo tinfo5=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
    	TeamEnrollInfo tinfo6=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
	    TeamEnrollInfo tinfo7=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
	    TeamEnrollInfo tinfo8=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
	    TeamEnrollInfo tinfo9=new TeamEnrollInfo("冰心雨", "13600000005", "7", "宝安区实验中学",tlist1);
	    
	    List<TeamMember> tlist2=new ArrayList<TeamMember>();//成员list
	    tlist2.add(new TeamMember("奥运缶","男子组","剑术","15300000001"));
	    tlist2.add(new TeamMember("阿萨德","男子组","太极拳","15300000002"));
	    tlist2.add(new TeamMember("安达市","男子组","铁砂掌","15300000003"));
	    TeamEnrollInfo tinfo10=new TeamEnrollInfo("大夫第", "1360000006", "3", "宝安区皇家贵族中学",tlist2);
	    
	    // A team given an empty, non-null member list, so getTeam_memberlist() is not null for
	    // this group either.
	    TeamEnrollInfo tinfo11=new TeamEnrollInfo("大夫第", "1360000006", "3", "宝安区皇家贵族中学",new ArrayList<TeamMember>());
	    
	    // Adds 11 groups in this order: tinfo1, tinfo2, the three-member team, the empty team,
	    // then tinfo3 to tinfo9.
	    teamEnrollInfolist.add(tinfo1);
    	teamEnrollInfolist.add(tinfo2);
    	teamEnrollInfolist.add(tinfo10);
    	teamEnrollInfolist.add(tinfo11);
    	teamEnrollInfolist.add(tinfo3);
    	teamEnrollInfolist.add(tinfo4);
    	teamEnrollInfolist.add(tinfo5);
    	teamEnrollInfolist.add(tinfo6);
    	teamEnrollInfolist.add(tinfo7);
    	teamEnrollInfolist.add(tinfo8);
    	teamEnrollInfolist.add(tinfo9);
	    
	    enrollAdapter_elv=new GameEnrollAdapter_elv(this,teamEnrollInfolist);
	    elv_enroll_detail.setAdapter(enrollAdapter_elv);
		  // Groups can only be expanded once the adapter is set; the count comes from the adapter,
		  // so with 11 records groups 0 to 10 open.
		  for (int i = 0; i < enrollAdapter_elv.getGroupCount(); i++) {
	            elv_enroll_detail.expandGroup(i);
	        }
    }
    @Override
    protected void addListener() {
    	super.addListener();
	    
    	elv_enroll_detail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the header click, so the list's own collapse and expand
				// never runs and the groups opened in initData stay open.
				return true;
			}
		});
    	elv_enroll_detail.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				 TeamEnrollInfo slist=enrollAdapter_elv.getGroup(groupPosition);
		    	    
				 // The footer branch is taken only when the group has more than three members and
				 // the row is the adapter's last child. For example, if the adapter reports 5
				 // children, childPosition 4 toggles isExpand. notifyDataSetChanged then makes the
				 // adapter redraw with the new flag, and setSelectedGroup brings this group's
				 // header back into view.
				 if (slist.getTeam_memberlist()!=null&&slist.getTeam_memberlist().size()>3&&childPosition == enrollAdapter_elv.getChildrenCount(groupPosition)-1) {
		    		  //最后一条是Footer
				     slist.setExpand(!slist.isExpand());
				     enrollAdapter_elv.notifyDataSetChanged();
				     elv_enroll_detail.setSelectedGroup(groupPosition);
		    	   }else {
				     // Any other row uses childPosition directly as the index into the member
				     // list. The member goes into the intent under the key "teamMember" for the
				     // detail screen.
				     if (slist.getTeam_memberlist()!=null&&slist.getTeam_memberlist().get(childPosition)!=null) {
						TeamMember teamMember = slist.getTeam_memberlist().get(childPosition);
						Intent intent = new Intent(MyGameEnrollDetailActivity.this,TeamMemberEnrollDetailActivity.class);
						intent.putExtra("teamMember", teamMember);
						startActivity(intent);
					 }
		    	   }
				// Returning false leaves the list's default child-click handling in place after
				// this listener.
				return false;
			}
		});
    }
}
