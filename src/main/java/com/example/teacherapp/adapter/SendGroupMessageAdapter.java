/*
 * Shows a list of students, each with a checkbox, for picking who receives a group message.
 * mCheckData is a Boolean list kept index-aligned with mData. addData rebuilds both lists with
 * every entry unchecked and resets currentCheckedCount. A checkbox click updates the flag and the
 * count, informs the OnAllCheckedListener, refreshes the list and asks the host activity to update
 * its button. checkAllStudent sets every flag at once. addData must run before any row is drawn,
 * because setDataToUi reads mCheckData at the row position.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.SendGroupMessageActi;
import com.example.teacherapp.entity.StudentListInfo;

import java.util.ArrayList;
import java.util.List;

public class SendGroupMessageAdapter extends BaseAdapter{
public static final String TAG=SendGroupMessageAdapter.class.getSimpleName();
	/**
	 * 外部activity
	 */
	private Activity mActivity=null;
	/**
	 * view填充器
	 */
	private LayoutInflater mInflater=null;
	
	/**
	 * 列表数据容器
	 */
	private List<StudentListInfo> mData=null;
	
	/**
	 * 选中状态容器
	 */
	private List<Boolean> mCheckData;
	
	/**
	 * 当前已选中人数
	 */
	private volatile int currentCheckedCount=0;
	/**
	 * 提供判断是否全选的回调接口
	 */
	private OnAllCheckedListener onAllCheckedListener;
	
	public SendGroupMessageAdapter(Activity activity) {
		mActivity=activity;
		mInflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only mData is created here. mCheckData stays null until the first addData call with a
		// non-empty list.
		if(null==mData){
			mData=new ArrayList<StudentListInfo>();
		}
	}
	
	
	

	/**
	 * @Description: 获取当前已选择人数
	 */
	public int getCurrentCheckedStudentCount(){
		return this.currentCheckedCount;
	}
	
	/**
	 * @Description: 上层传入回调接口实现类
	 */
	public void setOnAllCheckedListener(OnAllCheckedListener listener){
		this.onAllCheckedListener=listener;
	}
	
	
	@Override
	public StudentListInfo getItem(int position) {
		// Returns null when there is no data. For a non-empty list, a position past the end still
		// throws.
		return (mData != null && !mData.isEmpty())? mData.get(position):null;
			
	}
	/**
	 * 同上，为指定Item返回当前数据状态
	 */
	public boolean getIsChecked(int position){
		// Reports false for a null list, an empty list or a position at or past its size, instead
		// of throwing.
		return (this.mCheckData != null 
				&&!this.mCheckData.isEmpty() 
				&& position < this.mCheckData.size())?
						mCheckData.get(position):false;
	}
	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public List<Boolean> getCheckedData(){
		// Returns the adapter's own list, not a copy, so a caller's changes alter the checked
		// state the rows display.
		return this.mCheckData;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row responds to list item clicks; selection happens only through each row's checkbox.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (null ==convertView){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_send_group_message, parent, false);
			holder.headImg=(CircleImageView) convertView.findViewById(R.id.headImg_send_group);
			holder.check=(CheckBox) convertView.findViewById(R.id.checkbox_send_group);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name_send_group);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}
	
	 /**
	  * Each checkbox keeps one listener in its tag. When the row is recycled, reset points that
	  * listener at the row's new position.
	  */
	 public class MyCheckChangeListener implements View.OnClickListener{
		 private int position=-1;
		 public MyCheckChangeListener(int position) {
			 this.position=position;
		}
		 public void reset(int position){
			 this.position=position;
		 }
		@Override
		public void onClick(View v) {
			CheckBox checkBox=(CheckBox) v;
			boolean checked=checkBox.isChecked();
			// Ignores clicks whose position is past the end of mCheckData, for example after
			// clearData has emptied it.
			if (position <= mCheckData.size()-1) {
				mCheckData.set(position, checked);
				// The count moves by one on each click. For example, two checks and one uncheck
				// leave it at 1.
				if (checked)
					++currentCheckedCount;
				else
					--currentCheckedCount;
				// The host activity must be a SendGroupMessageActi, or the cast after the refresh
				// throws ClassCastException.
				if (null != onAllCheckedListener) {
					onAllCheckedListener.onAllChecked();//通知实现类，更新全选按钮状态
				}
				notifyDataSetChanged();
				((SendGroupMessageActi)mActivity).btnIsCanEnable();
			}
	}
		 

 }
	
	
	/**
	 * 
	 * @param position 类型 int
	 * @param holder 类型 ViewHolder
	 */
	private void setDataToUi(int position,ViewHolder holder){
		StudentListInfo student = mData.get(position);
		holder.tv_name.setText(student.getUnickname());
		
		
		String studentHeader=student.getUurl();
		// An empty URL or the literal text "null", in any case, falls back to the default header
		// image.
		if (null != studentHeader && !TextUtils.isEmpty(studentHeader) && !"null".equals(studentHeader.toLowerCase())) {
			NewImageLoadTool.headerImageload(mActivity, studentHeader, holder.headImg, TAG);
		}
		else {
			holder.headImg.setImageResource(R.drawable.me_photo_default);
		}
		
		// The listener is kept on the checkbox itself, so a recycled row reuses it instead of
		// creating a new one.
		MyCheckChangeListener listener=(MyCheckChangeListener) holder.check.getTag();
		if (listener == null) {
			listener=new  MyCheckChangeListener(position);
			holder.check.setOnClickListener(listener);
			holder.check.setTag(listener);
			
		}else {
			listener.reset(position);
			holder.check.setOnClickListener(listener);
		}
		// Sets the box from the stored flag so a recycled row does not keep the previous student's
		// tick.
		holder.check.setChecked(mCheckData.get(position));
	}
	
	private class ViewHolder {
		
		TextView tv_name;
		
		CircleImageView headImg;
		
		CheckBox check;
	}
	
	public void addData(List<StudentListInfo> students){
		if (students != null && !students.isEmpty()) {
			
			// A non-empty list replaces the current students and resets every selection. A null or
			// empty list changes nothing.
			currentCheckedCount=0;
			
			if (!mData.isEmpty()) {
				mData.clear();
			}
			
			mData.addAll(students);
			
			if (null == mCheckData) {
				mCheckData = new ArrayList<Boolean>();
			} else {
				mCheckData.clear();
			}
		
			// Adds one false per student so mCheckData stays index-aligned with mData.
			for (int i=0, size = students.size(); i < size; i++) {
				mCheckData.add(false);
			}
		notifyDataSetChanged();
	}
}
	public void checkAllStudent(boolean isCheckAll){
		boolean checkTag=false;
		
		if (isCheckAll) {
			checkTag=true;
			// Selecting all sets the count to the number of rows. Deselecting sets it to 0.
			this.currentCheckedCount=getCount();
		}else {
			this.currentCheckedCount=0;
		}
		
		
			// The flags and the refresh are skipped when mCheckData is null or empty, but the
			// count above has already been changed.
			if (null != mCheckData && !mCheckData.isEmpty()) {
				for (int i =0 ,size=mCheckData.size(); i < size; i++) {
					mCheckData.set(i, checkTag);
				}
				notifyDataSetChanged();
			}

	}
	
	
	public void clearData(){
		// No notifyDataSetChanged is called here, so the list on screen updates only at the next
		// refresh.
		this.currentCheckedCount=0;
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
			if (mCheckData != null) {
				mCheckData.clear();
			}
	}
}

	/**
	 * Called after every checkbox click, once the flag and the count have changed.
	 */
	public interface OnAllCheckedListener{
		void onAllChecked();
	}	
}
