/*
 * Binds TrainClass entries into the same coach class item layout, marking each one as a training
 * class with its title, begin–end time and location, and hiding the phone number. Views are
 * inflated once per recycled row and cached in a ViewHolder kept in the view tag. clearData
 * empties the base adapter's list but does not call notifyDataSetChanged, so the list redraws only
 * when a later call triggers it.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.teacherapp.R;

import java.util.List;

public class CoachTrainClassAdapter extends ListItemAdapter<TrainClass>{
	
	public CoachTrainClassAdapter(Context mcontext) {
		super(mcontext);
	}
	
	public void clearData() {
		List<TrainClass> list = getmList();
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_coach_class_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainClass classTable = getItem(position);
		holder.iv_cci_type.setImageResource(R.drawable.peixunban_icon);
		holder.tv_cci_type.setText("培训班");
		holder.tv_cci_title.setText(classTable.getTitle());
		// Builds "begin - end", so a begin of 09:00 and an end of 10:00 give "09:00 - 10:00". A
		// null on either side appears as the text null.
		holder.tv_cci_time.setText(new StringBuilder(String.valueOf(classTable.getBegintime_str1())).append(" - ").append(classTable.getEndtime_str1()).toString());
		holder.tv_cci_address.setText("地点："+classTable.getPosition());
		// Hidden on every bind, because this adapter has no phone number to show in the shared
		// layout.
		holder.tv_cci_phonenum.setVisibility(View.GONE);
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView iv_cci_type;
		private TextView tv_cci_type;
		private TextView tv_cci_title;
		private TextView tv_cci_phonenum;
		private TextView tv_cci_time;
		private TextView tv_cci_address;
		public ViewHolder(View view) {
			iv_cci_type = (ImageView) view.findViewById(R.id.iv_cci_type);
			tv_cci_type = (TextView) view.findViewById(R.id.tv_cci_type);
			tv_cci_title = (TextView) view.findViewById(R.id.tv_cci_title);
			tv_cci_phonenum = (TextView) view.findViewById(R.id.tv_cci_phonenum);
			tv_cci_time = (TextView) view.findViewById(R.id.tv_cci_time);
			tv_cci_address = (TextView) view.findViewById(R.id.tv_cci_address);
			view.setTag(this);
		}
	}

}
