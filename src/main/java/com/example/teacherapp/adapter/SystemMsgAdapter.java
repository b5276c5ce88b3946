/*
 * Shows system messages as received-chat rows, each with a fixed logo, a formatted time and the
 * message title. The messages live in mData, which addData appends to and clearData empties.
 * getView builds each row's holder and fills it through setDataToUi.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.callteacherlib.entity.SystemMsg;
import com.torritix.callteacherlib.tool.ChangeDateTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
	public static final String TAG = SystemMsgAdapter.class.getSimpleName();  
	private Activity mActivity;
	private LayoutInflater mInflater; 
	private List<SystemMsg> mData;
	/**
	 * Both null checks always pass here, since both fields start null, so the list begins empty.
	 */
	public SystemMsgAdapter(Activity activity) {
		mActivity = activity;
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<SystemMsg>();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SystemMsg getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// rows are always inflated anew, convertView is not reused
		if (true) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false gives the row the list's layout parameters
			// while the adapter still returns the row itself.
			convertView = mInflater.inflate(R.layout.row_receive_msg, parent, false);
			holder.left_txt_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_createMsgTime);
			holder.left_txt_userName  = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_userName);
			holder.left_txt_userIcon  = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_userHeader);
			holder.left_txt_msgContent= (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_chatMsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	/**
	 * Sets a fixed logo as the icon, the time text that ChangeDateTool.ChangeDate makes from
	 * getOtime, and the title as the message body.
	 */
	private void setDataToUi(int position, ViewHolder holder) {
		holder.left_txt_userIcon.setImageResource(R.drawable.login_logo);
		
		long ptime = mData.get(position).getOtime();
		String time = ChangeDateTool.ChangeDate(ptime);
		holder.left_txt_timeStamp.setText(time);
		holder.left_txt_msgContent.setText(mData.get(position).getTitle());
	}

	/**
	 * Appends only a non-null, non-empty list, but refreshes the view in every case.
	 */
	public void addData(List<SystemMsg> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	/**
	 * Appends one message at the end and refreshes the view.
	 */
	public void addData(SystemMsg data) {
		mData.add(data);
		notifyDataSetChanged();
	}
	/**
	 * Empties the list without notifying, so the rows on screen stay until the next
	 * notifyDataSetChanged.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
	private class ViewHolder {
		TextView left_txt_timeStamp;
		TextView left_txt_userName;
		CircleImageView left_txt_userIcon;
		TextView left_txt_msgContent;
		
	}

}
