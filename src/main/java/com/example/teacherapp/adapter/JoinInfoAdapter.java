/*
 * Turns registration entries into list rows and wires each row's phone number to the dialer. The
 * constructor fixes the activity and a game type. setData appends entries and clearData empties
 * them; both refresh the list. getView inflates a row or reuses a recycled one, attaches the phone
 * tap handler and passes the row to setDataToUi. gameType 1 and 2 decide which field fills the
 * project line and whether the leader block shows; for any other value setDataToUi sets nothing in
 * the row.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.JoinInfo;

import java.util.ArrayList;
import java.util.List;

public class JoinInfoAdapter extends BaseAdapter {
	
		private static final String TAG = JoinInfoAdapter.class.getSimpleName();
	
		private Activity mActivity;
		private LayoutInflater mInflater;
		private List<JoinInfo> mData;
		private int gameType;
		
		/**
		 * Needs a non-null activity to get the inflater; the list starts empty, so getCount
		 * returns 0 until setData is called.
		 */
		public JoinInfoAdapter(Activity mActivity,int gameType){	
			this.mActivity = mActivity;
			this.gameType = gameType;
			if (mInflater==null) {
				mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (mData==null) {
				mData = new ArrayList<JoinInfo>();
			}
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public JoinInfo getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids do not stay with an entry when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated once and its views are cached in a ViewHolder kept in the
			// view's tag; recycled rows skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_join_info, parent,false);
				viewHolder.image_headIcon = (CircleImageView)convertView.findViewById(R.id.image_headIcon_join);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name_join);
				viewHolder.tv_projectname = (TextView)convertView.findViewById(R.id.tv_projectname_join);
				viewHolder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone_join);
				viewHolder.rl_leader = (RelativeLayout)convertView.findViewById(R.id.rl_leader);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// bound on every call so recycled rows dial their own number
			final String phone = mData.get(position).getUname();
			viewHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call; numbers that are null, empty or rejected by CheckUtil.isMobileNO get a
					// toast instead.
					if (phone!=null&&!TextUtils.isEmpty(phone)&&CheckUtil.isMobileNO(phone)) {
						Intent intent = new Intent(
				                Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						mActivity.startActivity(intent);
					}else {
						UtilTool.getInstance().showToast(mActivity, "电话号码不合法", Toast.LENGTH_SHORT);
					}
					
				}
			});
			
			setDataToUi(position, viewHolder);
			
			return convertView;
		}
		
		private void setDataToUi(int position,ViewHolder viewHolder){
			JoinInfo item = mData.get(position);
			// Type 1 rows fill the project line from getOname and show the leader block.
			if (gameType==1) {
				viewHolder.tv_name.setText(item.getUnickname());
				viewHolder.tv_projectname.setText(item.getOname());
				viewHolder.tv_phone.setText(item.getUname());
				viewHolder.rl_leader.setVisibility(View.VISIBLE);
				// A null or empty url sets the default drawable explicitly, so a recycled row does
				// not keep the previous entry's avatar.
				if (item.getUurl()!=null&&!item.getUurl().equals("")) {
					
					NewImageLoadTool.headerImageload(mActivity,item.getUurl(),
							viewHolder.image_headIcon,TAG);
		    	}else {
		    		viewHolder.image_headIcon.setImageResource(R.drawable.me_photo_default);
				}
			}
			// Type 2 rows fill the project line from getGametype and hide the leader block, which
			// a type 1 binding could otherwise have left visible.
			if (gameType==2) {
				viewHolder.tv_name.setText(item.getUnickname());
				viewHolder.tv_projectname.setText(item.getGametype());
				viewHolder.tv_phone.setText(item.getUname());
				viewHolder.rl_leader.setVisibility(View.GONE);
				if (item.getUurl()!=null&&!item.getUurl().equals("")) {
					
					NewImageLoadTool.headerImageload(mActivity,item.getUurl(),
							viewHolder.image_headIcon,TAG);
		    	}else {
		    		viewHolder.image_headIcon.setImageResource(R.drawable.me_photo_default);
				}
			}
			
		}
		
		class ViewHolder {
			CircleImageView image_headIcon;
			TextView tv_name;
			TextView tv_projectname;
			TextView tv_phone;
			RelativeLayout rl_leader;
		}
		
		/**
		 * Appends rather than replaces, so callers call clearData first to show a fresh list; a
		 * null list is ignored and triggers no refresh.
		 */
		public void setData(List<JoinInfo> dataList){
			if (mData==null) {
				mData =new ArrayList<JoinInfo>();
			}
			if (dataList!=null) {
				mData.addAll(dataList);
				this.notifyDataSetChanged();
			}
			
		}
		
		/**
		 * The list is refreshed only when entries were actually removed; clearing an empty list
		 * sends no notification.
		 */
		public void clearData(){
			if (mData==null) {
				mData =new ArrayList<JoinInfo>();
			}else if (mData!=null&&!mData.isEmpty()) {
				mData.clear();
				this.notifyDataSetChanged();
			}
		}

	
}
