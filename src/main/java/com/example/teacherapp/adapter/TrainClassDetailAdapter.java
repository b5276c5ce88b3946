/*
 * Lists the students of a training class with name, avatar and, when `isOpen` is true, an extra
 * text line. Each row has three buttons: message, phone and more info. `setDataToUi` binds the row
 * and attaches one `MyViewClickListener` per button, kept in that button's tag and re-pointed with
 * `reset` when the row is recycled. `onClick` then acts on `mData` at the stored position, so the
 * listener and the data list must stay in step.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.MyResultActivity;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 驯练班学员列表 adapter 功能 1：给学员发消息 2：给学员打电话 3：查看学员详情。
 */

public class TrainClassDetailAdapter extends BaseAdapter {

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<StudentListInfo> mData = null;
	private ImageLoader mImageLoader = null;
	public static final String TAG = TrainClassDetailAdapter.class.getSimpleName();

	/**
	 * `isOpen` decides whether the `phoneNum` line is shown for every row.
	 */
	public TrainClassDetailAdapter(Activity activity,boolean isOpen) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			mData = new ArrayList<StudentListInfo>();
		}
		if (mImageLoader == null) {
			// Fetched from the application singleton the first time.
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
		screenInfo = new ScreenInfo(mActivity);
		this.isOpen=isOpen;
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
    private ScreenInfo screenInfo;
    private boolean isOpen;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_trainclass_detail,
					parent, false);
			holder.iv_message = (ImageView) convertView
					.findViewById(R.id.image_message_trainclassDetail);
			holder.iv_tell = (ImageView) convertView
					.findViewById(R.id.image_tell_trainclassDetail);
			holder.iv_moreinfo=(ImageView) convertView.findViewById(R.id.image_moreinfo_trainclassDetail);
			holder.name=(TextView) convertView.findViewById(R.id.tv_managerName);
			holder.phoneNum=(TextView) convertView.findViewById(R.id.tv_managetPhoneNumber);
			holder.headIcon = (CircleImageView) convertView.findViewById(R.id.image_managerHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		StudentListInfo StudentInfo = mData.get(position);
		holder.name.setText(StudentInfo.getUnickname());
		// When open, fills the `phoneNum` field with `getGood()` and shows it. Otherwise the field
		// is hidden.
		if(isOpen){
			holder.phoneNum.setText(StudentInfo.getGood());
		      holder.phoneNum.setVisibility(View.VISIBLE);
		} else {
		    holder.phoneNum.setVisibility(View.GONE);
		}
		//load head icon
		if (StudentInfo.getUurl() != null && !StudentInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(mActivity,StudentInfo.getUurl(), holder.headIcon, TAG);
		}  else {
			holder.headIcon.setImageResource(R.drawable.me_photo_default);
		}

		// The first bind creates a listener and stores it in the button's tag. Later binds of a
		// recycled row fetch it and reset its code and position, so a click acts on the student
		// now shown instead of the one first bound.
		MyViewClickListener listener=(MyViewClickListener) holder.iv_message.getTag();
		if(listener==null){
			MyViewClickListener listener2=new MyViewClickListener(CODE_OF_SEND_MSG, position);
			holder.iv_message.setOnClickListener(listener2);
			holder.iv_message.setTag(listener2);
		}else {
			listener.reset(CODE_OF_SEND_MSG, position);
			holder.iv_message.setOnClickListener(listener);
		}
		
		listener=(MyViewClickListener) holder.iv_tell.getTag();
		if(listener==null){
			MyViewClickListener listener2=new MyViewClickListener(CODE_OF_CALL_PHONE, position);
			holder.iv_tell.setOnClickListener(listener2);
			holder.iv_tell.setTag(listener2);
		}else {
			listener.reset(CODE_OF_CALL_PHONE, position);
			holder.iv_tell.setOnClickListener(listener);
		}
		
		listener=(MyViewClickListener) holder.iv_moreinfo.getTag();
		if(listener==null){
			MyViewClickListener listener2=new MyViewClickListener(CODE_OF_MORE_INFO, position);
			holder.iv_moreinfo.setOnClickListener(listener2);
			holder.iv_moreinfo.setTag(listener2);
		}else {
			listener.reset(CODE_OF_MORE_INFO, position);
			holder.iv_moreinfo.setOnClickListener(listener);
		}
			
	}

	/**
	 * A null or empty list adds nothing, but the list view is still refreshed.
	 */
	public void addData(List<StudentListInfo> dataList) {
		if (dataList == null || dataList.isEmpty()) {
		} else {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike `addData`, this does not call `notifyDataSetChanged`. The list only updates after a
	 * later notify, for example through `addData`.
	 */
	public void clearData() {
		if (mData == null || mData.isEmpty()) {

		} else {
			mData.clear();
		}
	}

	/**
	 * Operation codes stored in `MyViewClickListener` and matched in `onClick`.
	 */
	private static final int CODE_OF_SEND_MSG = 1;
	private static final int CODE_OF_CALL_PHONE = 2;
	private static final int CODE_OF_MORE_INFO = 3;

	private class ViewHolder {
		ImageView iv_message, iv_tell, iv_moreinfo;
		TextView name,phoneNum;
		CircleImageView headIcon;
	}

	/**
	 * 适配器监听器，类内部定义
	 * 
	 */

	public class MyViewClickListener implements View.OnClickListener {

		private int operateCode = -1;
		private int position = -1;

		MyViewClickListener(int operateCode, int position) {
			this.operateCode = operateCode;
			this.position = position;
		}
		public void reset(int operateCode, int position){
			this.operateCode = operateCode;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (operateCode) {

			case CODE_OF_SEND_MSG:
				
				// Builds a `Friends` record from the student with `utype` 0 and opens a one-to-one
				// chat (`chat_type` 1), passing the record as extra info.
				StudentListInfo students = mData.get(position);
				Friends friends = new Friends();
				friends.setUid(students.getUid());
				friends.setUname(students.getUname());
				friends.setUnickname(students.getUnickname());
				friends.setUtype(0);
				friends.setUurl(students.getUurl());

				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("chat_type", 1);
				intent.putExtra("chat_id", friends.getUid());
				intent.putExtra("chat_expand_info", friends);
				mActivity.startActivity(intent);

				break;

			case CODE_OF_CALL_PHONE:

				// The number to dial is read from `getUname()`. It is used only if
				// `CheckUtil.isMobileNO` accepts it; otherwise a toast reports the number as
				// invalid.
				String phone = mData.get(position)
						.getUname();
				if (CheckUtil.isMobileNO(phone)) {
					// `ACTION_DIAL` only opens the dialer with the number filled in, so no call is
					// placed without the user.
					Intent intent1 = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + phone));
					mActivity.startActivity(intent1);
				} else {
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法",
							Toast.LENGTH_SHORT);
				}
            
				break;
				
			case CODE_OF_MORE_INFO:
				StudentListInfo students2=mData.get(position);
				// Opens `MyResultActivity` for the student, keyed by uid.
				Intent intent2=new Intent(mActivity, MyResultActivity.class);
				intent2.putExtra("uid", students2.getUid());
				mActivity.startActivity(intent2);
				break;
			}

		}

	}
}
