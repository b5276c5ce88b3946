/*
 * Lists an agency's coaches, showing name, sport and phone, with edit and delete buttons on each
 * row. Row count is capped at three until setExpand(true) is called. Button clicks are forwarded
 * to an optional OnAgencyCoachBtnLinstenr, which reads the item and position back from the clicked
 * view's tags.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.AgencyCoach;

import java.util.ArrayList;
import java.util.List;

public class AgencyCoachAdapter extends ListItemAdapter<AgencyCoach>{
	
	private static final String TAG = "AgencyCoachAdapter";
	/**
	 * When false, getCount reports at most three rows. setExpand refreshes the list after changing
	 * it.
	 */
	private boolean isExpand;
	private OnAgencyCoachBtnLinstenr onAgencyCoachBtnLinstenr;
	public AgencyCoachAdapter(Context mcontext) {
		super(mcontext);
	}
	
	@Override
	public void addList(@SuppressWarnings("rawtypes") List l) {//if null create arrayList
		if(mlist==null){
			mlist = new ArrayList<>();
		}
		mlist.addAll(0,l);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives 0. Three or fewer coaches gives the superclass count. For example,
		// with 5 coaches the method returns 3 when collapsed and 5 when expanded.
		return  (getmList()!=null&&getmList().size()<=3)? super.getCount():(getmList()!=null&&getmList().size()>3)?isExpand? getmList().size():3:0;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// Inflated with a null parent, so the layout's root layout parameters are not applied.
			convertView = View.inflate(mcontext, R.layout.view_coach_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AgencyCoach item = getItem(position);
		if(item!=null){
			viewHolder.tv_c_item_name_spT.setText(item.getCoachername()+"|"+item.getSportTypeName());
			viewHolder.tv_c_item_phone.setText(item.getMobilephone());
			// tag_first holds the item and tag_second its position. The callback receives only the
			// view, so it reads both back from these tags.
			viewHolder.rl_c_item_edt.setTag(R.id.tag_first, item);
			viewHolder.rl_c_item_edt.setTag(R.id.tag_second, position);
			viewHolder.rl_c_item_edt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If no listener is registered, edit and delete taps do nothing.
					if(onAgencyCoachBtnLinstenr!=null){
						onAgencyCoachBtnLinstenr.onCoachEditClick(v);
					}
				}
			});
			viewHolder.rl_c_item_delete.setTag(R.id.tag_first, item);
			viewHolder.rl_c_item_delete.setTag(R.id.tag_second, position);
			viewHolder.rl_c_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onAgencyCoachBtnLinstenr!=null){
						onAgencyCoachBtnLinstenr.onCoachDeleteClick(v);
					}
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_c_item_name_spT;
		private TextView tv_c_item_phone;
		private View rl_c_item_edt,rl_c_item_delete;
		public ViewHolder(View v){
			tv_c_item_name_spT = (TextView) v.findViewById(R.id.tv_c_item_name_spT);
			tv_c_item_phone = (TextView) v.findViewById(R.id.tv_c_item_phone);
			rl_c_item_edt = v.findViewById(R.id.rl_c_item_edt);
			rl_c_item_delete = v.findViewById(R.id.rl_c_item_delete);
		}
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		notifyDataSetChanged();
	}

	public void setOnAgencyCoachBtnLinstenr(OnAgencyCoachBtnLinstenr onAgencyCoachBtnLinstenr) {
		this.onAgencyCoachBtnLinstenr = onAgencyCoachBtnLinstenr;
	}

	public interface OnAgencyCoachBtnLinstenr{
		public void onCoachEditClick(View v);
		public void onCoachDeleteClick(View v);
	}

}
