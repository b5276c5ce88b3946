/*
 * Shows training classes, each with a title, place, cover image and a "past" label once the end
 * time has passed. Each row also has a group-chat button that opens `ChatActivity` for the whole
 * class. Data comes in through `addData` and `clearData`. `getView` reuses rows through
 * `ViewHolder` and binds them in `setDataToUi`. On each bind a fresh `myClickListener` is
 * attached, holding that row's position.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.teacherapp.R;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 驯练班 adapter 功能 1：查看该班级的名字、地点 2：选择群聊，开启聊天活动，聊天人数为整个班。
 */
public class TrainClassAdapter extends BaseAdapter {
	/**
	 * Passed as the tag to the image loader for cover requests.
	 */
	private static String Tag = TrainClassAdapter.class.getSimpleName();
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<TrainClass> mData = null;
	private ScreenInfo screenInfo;
	public TrainClassAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			mData = new ArrayList<TrainClass>();
		}
		// Screen size used to request cover images at half the screen width and a quarter of its
		// height.
		screenInfo=new ScreenInfo(mActivity);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_train_class, parent, false);
			holder.classImg = (ImageView) convertView.findViewById(R.id.item_train_class_image);
			holder.className = (TextView) convertView.findViewById(R.id.item_train_class_name);
			holder.organizationName = (TextView) convertView.findViewById(R.id.item_train_class_place);
			holder.iv_lable=(ImageView) convertView.findViewById(R.id.iv_trainclass_lable);
			holder.groupchat = (TextView) convertView.findViewById(R.id.item_train_class_groupchat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		// A new listener is set on every bind, so a recycled row always opens the chat for its
		// current position. The code -1 equals `GROUP_CHAT`.
		holder.groupchat.setOnClickListener(new myClickListener(position, -1));
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		TrainClass info = mData.get(position);
		// Reset first, because a recycled row may still show the label from an earlier class.
		holder.iv_lable.setVisibility(View.GONE);
		holder.className.setText(info.getTitle());
		holder.organizationName.setText(info.getPosition());
		// Shows the past label only when `checkTimeIsPass` reports that the class end time is
		// over.
		if(TimeTools.checkTimeIsPass(info.getEndtime())){
			holder.iv_lable.setVisibility(View.VISIBLE);
			holder.iv_lable.setImageResource(R.drawable.icon_lable_past);
		}else{
			holder.iv_lable.setVisibility(View.GONE);
		}
		// Uses only the first cover image. With no covers, a placeholder is stretched with
		// `FIT_XY`.
		if (info.getCoverData()!=null&&info.getCoverData().size()>0) {
		NewImageLoadTool.imageloadBy_our_image(mActivity, info.getCoverData().get(0), holder.classImg,screenInfo.getWidth() / 2, screenInfo.getHeight() / 4, Tag);
		} else 
		{
			holder.classImg.setScaleType(ScaleType.FIT_XY);
			 holder.classImg.setImageResource(R.drawable.zaowutupian);
		}
	}

	/**
	 * A null or empty list adds nothing, but the list view is still told to refresh.
	 */
	public void addData(List<TrainClass> dataList) {
		if (dataList == null || dataList.isEmpty()) {
		} else {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Calls notifyDataSetChanged, so the list view reflects the cleared data at once.
	 */
	public void clearData() {
		if (mData == null || mData.isEmpty()) {

		} else {
			mData.clear();
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView className;
		TextView organizationName;
		TextView groupchat;
		ImageView classImg,iv_lable;
	}

	/**
	 * 适配器监听器，类内部定义
	 * 
	 */

	private static final int GROUP_CHAT = -1;

	/**
	 * Carries the row position and an operation code. Only `GROUP_CHAT` is handled in `onClick`,
	 * so any other code does nothing.
	 */
	private class myClickListener implements View.OnClickListener {

		private int Chatposition = -1;
		private int ChatoperateCode = -1;
		private final String TAG = myClickListener.class.getSimpleName();

		public myClickListener(int Chatposition, int ChatoperateCode) {
			this.ChatoperateCode = ChatoperateCode;
			this.Chatposition = Chatposition;
		}

		@Override
		public void onClick(View v) {
			switch (ChatoperateCode) {

			case GROUP_CHAT:
				Intent intent = new Intent(mActivity, ChatActivity.class);
				// Group chat request: `chat_type` 2, class prefix "3_", the class id as `chat_id`,
				// the group id, and the whole `TrainClass` as extra info through a `Serializable`
				// cast.
				intent.putExtra("chat_type", 2);
				intent.putExtra("chat_class", "3_");
				intent.putExtra("chat_id", mData.get(Chatposition).getScid());
				intent.putExtra("group_chat_id_dispatched_hx", mData.get(Chatposition).getGroupid());
				intent.putExtra("chat_expand_info", (Serializable) mData.get(Chatposition));
				mActivity.startActivity(intent);

				break;

			}
		}

	}

}
