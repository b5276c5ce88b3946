/*
 * Drives an expandable list of team enrollments. Each group row shows a team's school, member
 * count, leader and phone, and the group's children are that team's members. A team with more than
 * three members shows three member rows plus a toggle row while its expand flag is off, and all
 * members plus the toggle row when it is on. getChildType marks that toggle row as type 1 and
 * member rows as type 0, and getChildView uses the type to pick the layout, the holder class and
 * how to bind. The team list may be passed in, replaced through setMlist, or created lazily when
 * null.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TeamEnrollInfo;
import com.example.teacherapp.entity.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class GameEnrollAdapter_elv extends BaseExpandableListAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<TeamEnrollInfo> mlist = null;
	
	/**
	 * The given list reference is stored as is, so changes made to it by the caller show up after
	 * the next notify.
	 */
	public GameEnrollAdapter_elv(Context context, List<TeamEnrollInfo> list) {
		mcontext = context;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mlist = list;
	}


	/**
	 * Never returns null: the first call with no list creates an empty one and stores it.
	 */
	public List<TeamEnrollInfo> getMlist() {
		if (mlist == null) {
			mlist = new ArrayList<TeamEnrollInfo>();
		}
		return mlist;
	}

	/**
	 * Both branches store the list and notify. Only when no list is held is a null argument
	 * swapped for an empty list; a null passed while a list exists leaves mlist null, and
	 * getGroupCount then reports 0.
	 */
	public void setMlist(List<TeamEnrollInfo> list) {
		if (mlist != null) {
			this.mlist = list;
			notifyDataSetChanged();
		} else {
			mlist = list != null ? list : new ArrayList<TeamEnrollInfo>();
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends without notifying the view and ignores a null argument.
	 */
	private void addMlist(List<TeamEnrollInfo> list) {
		if (mlist == null) {
			mlist = new ArrayList<TeamEnrollInfo>();
		}
		if (list != null) {
			this.mlist.addAll(list);
		}
	}

	private void addItem(TeamEnrollInfo info) {
		if (mlist == null) {
			mlist = new ArrayList<TeamEnrollInfo>();
		}
		if (info != null) {
			this.mlist.add(info);
		}
	}

	@Override
	public int getGroupCount() {
		return mlist == null ? 0 : mlist.size();
	}

	/**
	 * Worked cases: 5 members collapsed gives 4 children (three members plus the toggle row); 5
	 * members expanded gives 6; 3 members gives 3, with no toggle. A null team or member list
	 * gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int childs = 0;

		if (mlist != null && mlist.get(groupPosition) != null
				&& mlist.get(groupPosition).getTeam_memberlist() != null) {
			TeamEnrollInfo info = mlist.get(groupPosition);
			List<TeamMember> team_memberlist = info.getTeam_memberlist();
			if (team_memberlist.size() > 3 && !info.isExpand()) {
				childs = 4;
			} else if (team_memberlist.size() > 3 && info.isExpand()) {
				childs = team_memberlist.size() + 1;
			} else {
				childs = team_memberlist.size();
			}
		}
		return childs;
	}

	@Override
	public TeamEnrollInfo getGroup(int groupPosition) {
		return mlist != null ? mlist.get(groupPosition) : null;
	}

	@Override
	public TeamMember getChild(int groupPosition, int childPosition) {
		return mlist != null && mlist.get(groupPosition) != null
				&& mlist.get(groupPosition).getTeam_memberlist() != null ? mlist
				.get(groupPosition).getTeam_memberlist().get(childPosition)
				: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;// 如果一个特定的id指的是相同的对象，当底层的数据更改时这个方法就应该返回true
	}
	
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Type 1 is only ever the last child of a team with more than three members. For example, with
	 * 5 members collapsed there are 4 children, so childPosition 3 is type 1 and positions 0 to 2
	 * are type 0.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		TeamEnrollInfo info = getGroup(groupPosition);
		if (info != null && info.getTeam_memberlist() != null
				&& info.getTeam_memberlist().size() > 3) {
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				return 1;
			}
		} else {
			return 0;
		}

		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows share one layout, and the holder is cached in the row's tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_item_gameenrolldetail, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamEnrollInfo info = getGroup(groupPosition);
		holder.tv_team_school.setText(info.getTeam_school());
		holder.tv_team_count.setText( info.getTeam_member_count() + "人");
		holder.tv_team_leader.setText("领队："+info.getTeamleader_name());
		holder.tv_teamleader_phone.setText("电话："+info.getTeamleader_phone());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder2 holder2 = null;
		ViewExpand holder3 = null;
		TeamEnrollInfo info = getGroup(groupPosition);
		// The type is settled before inflating or casting. Because getChildTypeCount returns 2, a
		// recycled convertView comes from the same child type, so its tag matches the holder class
		// cast below.
		int type = getChildType(groupPosition, childPosition);
		
		
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.view_item_team_member,
						parent, false);
				holder2 = new ViewHolder2(convertView);
				convertView.setTag(holder2);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.view_expand_close,
						parent, false);
				holder3 = new ViewExpand(convertView);
				convertView.setTag(holder3);
				break;

			default:
				break;
			}

		} else {
			switch (type) {
			case 0:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case 1:
				holder3 = (ViewExpand) convertView.getTag();
				break;

			default:
				break;
			}

		}
		switch (type) {
		case 0:
			TeamMember member = getChild(groupPosition, childPosition);
			if (member != null) {
				// The divider is set back to visible because this row may be recycled from a last
				// child where it was hidden.
				holder2.v_team_line.setVisibility(View.VISIBLE);
				holder2.tv_team_name.setText(member.getName());
				holder2.tv_team_groups.setText(member.getGroupname());
				holder2.tv_team_sporttype.setText(member.getSportname());
			}

			// The divider is hidden only for the last member row of a team with at most three
			// children. In larger teams the toggle row is the last child, so every member row
			// keeps its line.
			if (isLastChild
					&& getChildrenCount(groupPosition) <= 3 ) {
				holder2.v_team_line.setVisibility(View.GONE);
			}
			break;
		case 1:
			// The icon follows the team's expand flag. Changing the flag and notifying updates
			// both this icon and the child count.
			if (info.isExpand()) {
				holder3.iv_expand_below.setImageDrawable(mcontext
						.getResources().getDrawable(R.drawable.outspread_2));
			} else {
				holder3.iv_expand_below.setImageDrawable(mcontext
						.getResources().getDrawable(R.drawable.outspread_1));
			}
			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the four group-row TextViews, looked up once for each inflated row.
	 */
	class ViewHolder {
		private TextView tv_team_school, tv_team_leader, tv_team_count,tv_teamleader_phone;
		private View v_expand;
		private ImageView iv_expand_below;

		public ViewHolder(View v) {
			tv_team_school = (TextView) v.findViewById(R.id.tv_team_school);
			tv_team_leader = (TextView) v.findViewById(R.id.tv_team_leader);
			tv_team_count = (TextView) v.findViewById(R.id.tv_team_count);
			tv_teamleader_phone=(TextView) v.findViewById(R.id.tv_teamleader_phone);

		}
	}

	class ViewHolder2 {
		private TextView tv_team_name, tv_team_groups, tv_team_sporttype;
		private View v_team_line;

		public ViewHolder2(View v) {
			tv_team_name = (TextView) v.findViewById(R.id.tv_team_name);
			tv_team_groups = (TextView) v.findViewById(R.id.tv_team_groups);
			tv_team_sporttype = (TextView) v.findViewById(R.id.tv_team_sporttype);
			v_team_line = v.findViewById(R.id.v_team_line);
		}
	}

	class ViewExpand {
		private ImageView iv_expand_below;
		private View view;

		public ViewExpand(View v) {
			view = v;
			iv_expand_below = (ImageView) v.findViewById(R.id.iv_expand_below);
		}
	}
}
