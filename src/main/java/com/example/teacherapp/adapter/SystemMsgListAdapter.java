/*
 * Lists system messages as conversation-list rows with a fixed sender label and logo, the title as
 * preview and the formatted time. getView reuses the holder kept in the row tag and fills it
 * through setDataToUi. addData appends to mData and refreshes, and clearData empties it.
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
import com.torritix.callteacherlib.view.RoundNumber;
import com.torritix.teacherapp.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {

	public static final String TAG = SystemMsgListAdapter.class.getSimpleName();

	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<SystemMsg> mData;

	public SystemMsgListAdapter(Activity activity) {
		mActivity = activity;
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<SystemMsg>();
		}
	}

	@Override
	public int getCount() {
		// Reports zero when mData is null, though the constructor always creates it.
		return mData == null ? 0 : mData.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A row is inflated only when the list offers none to recycle, and its holder is
			// stored as the tag for later reuse.
			convertView = mInflater.inflate(R.layout.item_personal_chat_list, parent, false);
			holder.userHeaderImg = (CircleImageView) convertView
					.findViewById(R.id.item_personal_chat_list_userHeader);
			holder.msgNickName = (TextView) convertView.findViewById(R.id.item_personal_chat_list_username);
			holder.chatMsgText = (TextView) convertView.findViewById(R.id.item_personal_chat_list_userchatMsg);
			holder.rn_number = (RoundNumber) convertView.findViewById(R.id.rn_number);
			holder.msgTime = (TextView) convertView.findViewById(R.id.item_personal_chat_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setDataToUi(position, holder);

		return convertView;
	}

	/**
	 * Every field is written on each bind, so a recycled row shows only the current message. The
	 * round-number badge is disabled and set GONE for every row, so it takes no space.
	 */
	private void setDataToUi(int position ,ViewHolder holder) {
		SystemMsg msg = mData.get(position);
		holder.msgNickName.setText("系统消息");
		holder.userHeaderImg.setImageResource(R.drawable.login_logo);
		holder.chatMsgText.setText(msg.getTitle());
		String time = ChangeDateTool.ChangeDate(msg.getOtime());
		holder.msgTime.setText(time);
		holder.rn_number.setEnabled(false);
		holder.rn_number.setVisibility(View.GONE);
	}

	/**
	 * Null or empty input changes nothing and triggers no refresh. Otherwise the items are
	 * appended at the end.
	 */
	public void addData(List<SystemMsg> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		CircleImageView userHeaderImg;
		TextView msgNickName;
		TextView chatMsgText;
		RoundNumber rn_number;
		TextView msgTime;
	}
	
	/**
	 * Clears without notifying, so notifyDataSetChanged must follow before the list view shows the
	 * change.
	 */
	public void clearData(){
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
}
