/*
 * Binds ClassTable rows into the coach class item layout, showing each one as a private-coaching
 * entry with a title, time, tappable phone number and address. getView inflates the layout once
 * per recycled row, caches its child views in a ViewHolder stored as the view tag, and rebinds
 * every field on each call. Tapping the phone number opens the dialer when the number passes the
 * mobile-number check, and shows a toast otherwise. clearData empties the list held by the base
 * adapter in place and refreshes the view.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.ClassTable;

import java.util.List;

public class CoachClassAdapter extends ListItemAdapter<ClassTable>{
	
	public CoachClassAdapter(Context mcontext) {
		super(mcontext);
	}
	
	/**
	 * Empties the backing list in place and refreshes the list view.
	 */
	public void clearData() {
		List<ClassTable> list = getmList();
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		// A null convertView means no recycled row is available, so the layout is inflated and a
		// holder created. Otherwise the holder cached in the tag is reused, which is why every
		// field below must be set on every call.
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_coach_class_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassTable classTable = getItem(position);
		holder.iv_cci_type.setImageResource(R.drawable.sijiao_icon);
		holder.tv_cci_title.setText(classTable.getUname());
		holder.tv_cci_type.setText("私教");
		holder.tv_cci_time.setText(classTable.getMshowTime2());
		holder.tv_cci_phonenum.setVisibility(View.VISIBLE);
		holder.tv_cci_phonenum.setText(classTable.getUphone());
		// The click handler reads the number back from this tag instead of from classTable.
		holder.tv_cci_phonenum.setTag(classTable.getUphone());
		holder.tv_cci_phonenum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = (String)v.getTag();
			// The number is dialled only when it is non-empty and CheckUtil.isMobileNO accepts it.
			// A null tag, an empty string or a rejected number shows the toast instead.
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			if (phone != null && !TextUtils.isEmpty(phone) && CheckUtil.isMobileNO(phone)) {
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
	            mcontext.startActivity(intent);
			}else {
				UtilTool.getInstance().showToast(mcontext, "电话号码不合法", Toast.LENGTH_SHORT);
			}
			}
		});
		holder.tv_cci_address.setText("地点："+classTable.getUaddress_id());
		// The marker dot is shown only when isok equals 3 and is hidden for any other value. Both
		// branches are needed because a recycled row may still show the dot from its previous
		// item.
		if (classTable.getIsok() == 3) {
			holder.v_cci_point.setVisibility(View.VISIBLE);
		}else {
			holder.v_cci_point.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Looks up each child view once when the row is inflated, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	class ViewHolder{
		private ImageView iv_cci_type;
		private TextView tv_cci_type;
		private TextView tv_cci_title;
		private TextView tv_cci_phonenum;
		private TextView tv_cci_time;
		private TextView tv_cci_address;
		private View v_cci_point;
		public ViewHolder(View view) {
			iv_cci_type = (ImageView) view.findViewById(R.id.iv_cci_type);
			tv_cci_type = (TextView) view.findViewById(R.id.tv_cci_type);
			tv_cci_title = (TextView) view.findViewById(R.id.tv_cci_title);
			tv_cci_phonenum = (TextView) view.findViewById(R.id.tv_cci_phonenum);
			tv_cci_time = (TextView) view.findViewById(R.id.tv_cci_time);
			tv_cci_address = (TextView) view.findViewById(R.id.tv_cci_address);
			v_cci_point = view.findViewById(R.id.v_cci_point);
			view.setTag(this);
		}
	}

}
