/*
 * Backs a list of team members that can collapse to three rows. With more than three members, the
 * list shows either the first three or all of them, plus one extra toggle row at the end;
 * `isExpand` chooses between the two. `getCount` decides how many rows there are,
 * `getItemViewType` marks that last row as type 1, and `getView` inflates and binds either a
 * member row or the toggle row.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TeamMember;

//实现扩展栏效果
public class TeamMemberAdapter extends ListItemAdapter<TeamMember> {
	private LayoutInflater mInflater;
	private boolean isExpand;

	public TeamMemberAdapter(Context mcontext,boolean isExpand) {
		super(mcontext);
		this.isExpand=isExpand;
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	//返回item类型总数
	public int getViewTypeCount() {
		
		return 2;
	}
	@Override
	public int getCount() {
		// Examples: 5 members collapsed gives 4 (three members plus the toggle), 5 expanded gives
		// 6, 3 members gives 3 with no toggle, and a null list gives 0.
		return mlist!=null&&mlist.size()>3&&!isExpand?4:(mlist!=null&&mlist.size()>3&&isExpand)?mlist.size()+1:mlist==null?0:mlist.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Depends on `getCount`: the toggle type applies only to the final row, and only when the
		// list holds more than three members.
		return mlist!=null&&mlist.size()>3&&position == getCount() - 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		ViewExpand viewExpand = null;
		int viewType=getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 0:
				convertView = mInflater.inflate(R.layout.view_item_team_member, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.view_expand_close, parent, false);
		     	viewExpand = new ViewExpand(convertView);
				convertView.setTag(viewExpand);
				// The arrow image follows `isExpand`: `outspread_2` when expanded and
				// `outspread_1` when collapsed. The same choice is repeated for reused toggle rows
				// below.
				viewExpand.iv_expand_below.setImageDrawable(mcontext.getResources().getDrawable(isExpand?R.drawable.outspread_2:R.drawable.outspread_1));
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				viewExpand=(ViewExpand) convertView.getTag();
				if(isExpand){
				viewExpand.iv_expand_below.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.outspread_2));	
				}else{
				viewExpand.iv_expand_below.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.outspread_1));
				}
				break;
		  }
	  }
		
		switch(viewType){
		case 0:
			// Only type 0 rows reach here, so the position is always below the member count.
			TeamMember teammember=getItem(position);
			if(teammember!=null){
				viewHolder.tv_team_name.setText(teammember.getName());
				viewHolder.tv_team_groups.setText(teammember.getGroupname());
				viewHolder.tv_team_sporttype.setText(teammember.getSportname());
			}
			break;
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_team_name, tv_team_groups, tv_team_sporttype ;

		public ViewHolder(View v) {
			this.tv_team_name = (TextView) v.findViewById(R.id.tv_team_name);
			this.tv_team_groups = (TextView) v.findViewById(R.id.tv_team_groups);
			this.tv_team_sporttype = (TextView) v.findViewById(R.id.tv_team_sporttype);
		
		}
	}
	
	class ViewExpand {
		private ImageView iv_expand_below;
		private View view;
		public ViewExpand(View v){
			this.view = v;
			this.iv_expand_below=(ImageView) v.findViewById(R.id.iv_expand_below);	
		}
		
	}
	
	

}
