/*
 * Shows scheduled class sessions as a list of dated rows, each with a display time, an address and
 * a dot icon. The dot shows whether the session start has already passed. Data storage and getItem
 * come from ListItemAdapter; this class only binds each ClassTable to a row.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.util.TimeTools;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.ClassTable;

public class AttendClassAdapter extends ListItemAdapter<ClassTable> {
	
	public AttendClassAdapter(Context mcontext) {
		super(mcontext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// The view is inflated only when no recycled view is given. A recycled view's holder
			// comes back from its tag.
			convertView = View.inflate(mcontext, R.layout.view_table_arrang_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ClassTable item = getItem(position);
		if(item!=null){
			// s_time is a Unix timestamp in seconds. It is passed as a string and shown as a
			// year-month-day date only.
			viewHolder.tv_ta_ar_time.setText(TimeTools.timeStamp2Date(item.getS_time()+"", "yyyy-MM-dd"));
			viewHolder.tv_ta_ar_name.setText(item.getMshowTime());
			// The phone field from the shared row layout is always hidden in this list.
			viewHolder.tv_ta_ar_phone.setVisibility(View.GONE);
			viewHolder.tv_ta_ar_address.setText(item.getUaddress_id());
			// Converted to seconds to match s_time. A session starting at or before now gets
			// yuandian01, and a future one gets yuandian02.
			long currentTime = System.currentTimeMillis()/1000;
			if(item.getS_time()<=currentTime){
				viewHolder.iv_ta_ar_point.setImageResource(R.drawable.yuandian01);
			}else {
				viewHolder.iv_ta_ar_point.setImageResource(R.drawable.yuandian02);
			}
		}
		
		return convertView;
	}
	class ViewHolder{
		private TextView tv_ta_ar_time;
		private TextView tv_ta_ar_name;
		private TextView tv_ta_ar_phone;
		private TextView tv_ta_ar_address;
		private ImageView iv_ta_ar_point;
		
		public ViewHolder(View v){
			iv_ta_ar_point = (ImageView) v.findViewById(R.id.iv_ta_ar_point);
			tv_ta_ar_time = (TextView) v.findViewById(R.id.tv_ta_ar_time);
			tv_ta_ar_name = (TextView) v.findViewById(R.id.tv_ta_ar_name);
			tv_ta_ar_phone = (TextView) v.findViewById(R.id.tv_ta_ar_phone);
			tv_ta_ar_address = (TextView) v.findViewById(R.id.tv_ta_ar_address);
		}
	}

}
