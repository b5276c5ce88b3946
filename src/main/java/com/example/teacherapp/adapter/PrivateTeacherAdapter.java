/*
 * Shows a list of private-teacher course entries, each with a title and a sign-up count. addData
 * appends entries and clearData removes them. getView reuses recycled rows through a ViewHolder
 * kept in the view tag, and setDataToUi binds the entry at that position.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TeachSettingList;
import com.example.teacherapp.view.ClickTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 
 * @ClassName: PrivateTeacherAdapter 
 * @Description: 我的 - 私教列表适配器
 */
public class PrivateTeacherAdapter extends BaseAdapter {
	private final static String TAG = PrivateTeacherAdapter.class.getSimpleName();
	private static final int OPERATE_CODE_OF_SEND_MSG = 1;//发送消息

	private static final int OPERATE_CODE_OF_CALL_PHONE = 2;//拨打电话
	
	/**
	 * 外部activity对象
	 */
	private Activity mActivity = null;
	
	/**
	 * view填充器
	 */
	private LayoutInflater mInflater = null;
	
	/**
	 * 列表数据容器
	 */
	private List<TeachSettingList> mData = null;
	
	/**
	 * 日期表达式类
	 */
	private SimpleDateFormat dateFormat = null;
	
	/**
	 * 日历类
	 */
	private Calendar mCalender = null;
	
	public PrivateTeacherAdapter(Activity activity){
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Created here and only cleared afterwards, never set to null, so getCount and getItem
		// need no null check.
		if (null == this.mData){
			mData = new ArrayList<TeachSettingList>();
		}
		
		if (null == dateFormat){
			dateFormat = new SimpleDateFormat();
		}
		
		if (null == mCalender){
			mCalender = Calendar.getInstance();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_classcard_item, parent,false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_classcard_title);
			holder.tv_num = (ClickTextView) convertView.findViewById(R.id.tv_classcard_num);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUi(position, holder);
		
		return convertView;
	}
	
	private void setDataToUi(int position, ViewHolder holder){
		TeachSettingList order = mData.get(position);
		// A null entry skips binding, so the row's views keep whatever text they already hold.
		if (order != null) {
		holder.tv_title.setText(order.getTitle());
		// buy_num is turned into text so its length gives the range passed to setHtmlText. For
		// example, 12 gives "12人已报名" with range 0 to 2, which covers only the digits before the
		// fixed suffix.
		String str=order.getBuy_num()+"";
		 holder.tv_num.setHtmlText(str+"人已报名", 0, str.length());
		 holder.tv_num.setTextpointcolor(R.color.orangefb9209);
		}
		
	}

	
	private class ViewHolder {
		TextView tv_title;
		ClickTextView tv_num;
		
	}
	
	/**
	 * notifyDataSetChanged runs even when dataList is null or empty. This is what lets a call with
	 * null refresh the view after clearData.
	 */
	public void addData(List<TeachSettingList> dataList){
		if (null != dataList && !dataList.isEmpty()){
			mData.addAll(dataList);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * This refreshes the view when rows are removed. A following addData call refreshes it, even when called with
	 * null.
	 */
	public void clearData(){
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
			notifyDataSetChanged();
		}
	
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
		// The row id is just the position.
		return position;
	}

}
