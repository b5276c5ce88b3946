/*
 * Binds schedule entries to rows showing the time span, a name, an optional dialable phone number,
 * the place, and a dot marking whether the entry has started. Entries of type 0 show their title
 * with the phone hidden. Any other type shows the student's name and phone, and a tap dials it
 * after a mobile-number check.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.SingleTable;

public class TableArrangAdapter extends ListItemAdapter<SingleTable> {

	
	public TableArrangAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_table_arrang_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final SingleTable item = getItem(position);
		if (item != null) {
			
			// Joins the two values with a dash, so "08:00" and "09:00" show as "08:00-09:00".
			viewHolder.tv_ta_ar_time.setText(new StringBuilder(String.valueOf(item.getS_time())).append("-").append(item.getE_time()).toString());
			
			if (item.getType()==0) {
				viewHolder.tv_ta_ar_name.setText(item.getTitle());
				viewHolder.tv_ta_ar_phone.setVisibility(View.GONE);
			}else{
				// Visibility is set on both branches because a recycled row may come from the
				// other type. The dial listener is replaced only here, so on a type-0 row the
				// hidden view keeps its old one.
				viewHolder.tv_ta_ar_phone.setVisibility(View.VISIBLE);
				viewHolder.tv_ta_ar_name.setText(item.getStu_name());
				viewHolder.tv_ta_ar_phone.setText(item.getStu_phone());
				viewHolder.tv_ta_ar_phone.setTag(item.getStu_phone());
				viewHolder.tv_ta_ar_phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String phone = (String) v.getTag();
						if (CheckUtil.isMobileNO(phone)) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
							mcontext.startActivity(intent);
						}else{
							UtilTool.getInstance().showToast(mcontext, "电话号码不合法", Toast.LENGTH_SHORT);
							return;
						}
					}
				});
			}
			viewHolder.tv_ta_ar_address.setText(item.getPosition());
			
			// Seconds since the epoch, the unit getStartTime is compared in. With a start of 1000
			// and a current time of 1500 the first dot image is chosen; with a current time of
			// 900, the second.
			long currentTime = System.currentTimeMillis()/1000;
			
			if (item.getStartTime() <= currentTime) {
				viewHolder.iv_ta_ar_point.setImageResource(R.drawable.yuandian01);
			}else{
				viewHolder.iv_ta_ar_point.setImageResource(R.drawable.yuandian02);
			}
		}

		return convertView;
	}

	
	class ViewHolder {

		private ImageView iv_ta_ar_point;
		private TextView  tv_ta_ar_time;
		private TextView  tv_ta_ar_name;
		private TextView  tv_ta_ar_phone;
		private TextView  tv_ta_ar_address;

		public ViewHolder(View v) {
			iv_ta_ar_point = (ImageView) v.findViewById(R.id.iv_ta_ar_point);
			tv_ta_ar_time = (TextView) v.findViewById(R.id.tv_ta_ar_time);
			tv_ta_ar_name = (TextView) v.findViewById(R.id.tv_ta_ar_name);
			tv_ta_ar_phone = (TextView) v.findViewById(R.id.tv_ta_ar_phone);
			tv_ta_ar_address = (TextView) v.findViewById(R.id.tv_ta_ar_address);
			
		}
	}

}
