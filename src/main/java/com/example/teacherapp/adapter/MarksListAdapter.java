/*
 * Lists students together with a latest score for each, kept in a second list that runs in
 * parallel to the student list. setData appends students and adds an empty score for each, so both
 * lists keep the same length and indexes. setScore later replaces the score at one index. getView
 * binds the name, the avatar and either a prefixed score or blank text.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.StudentListInfo;

import java.util.ArrayList;
import java.util.List;

public class MarksListAdapter extends BaseAdapter {
	
		private static final String TAG = MarksListAdapter.class.getSimpleName();
	
		private Activity mActivity;
		private LayoutInflater mInflater;
		private List<StudentListInfo> mData;
		/**
		 * Entry i is the score text for student i in mData; setData and clearData change both
		 * lists together so their sizes match.
		 */
		private List<String> mScoreData;
		
		public MarksListAdapter(Activity mActivity){	
			this.mActivity = mActivity;
			if (mInflater==null) {
				mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (mData==null) {
				mData = new ArrayList<StudentListInfo>();
			}
			if (mScoreData==null) {
				mScoreData = new ArrayList<String>();
			}
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public StudentListInfo getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_markslist, parent,false);
				viewHolder.image_headIcon = (CircleImageView)convertView.findViewById(R.id.image_headIcon_marks);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name_marks);
				viewHolder.tv_score = (TextView)convertView.findViewById(R.id.tv_score_marks);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			setDataToUi(position, viewHolder);
			
			return convertView;
		}
		
		private void setDataToUi(int position,ViewHolder viewHolder){
			StudentListInfo item = mData.get(position);
			viewHolder.tv_name.setText(item.getUnickname());
			if (item.getUurl()!=null&&!item.getUurl().equals("")) {
				
				NewImageLoadTool.headerImageload(mActivity,item.getUurl(),
						viewHolder.image_headIcon,TAG);
	    	}else {
	    		viewHolder.image_headIcon.setImageResource(R.drawable.me_photo_default);
			}
			// Depends on mScoreData having an entry at every position in mData, which setData
			// guarantees by adding a placeholder per student.
			String score = mScoreData.get(position);
			// Null or empty scores set blank text explicitly, so a recycled row never shows
			// another student's score.
			if (TextUtils.isEmpty(score)) {
				viewHolder.tv_score.setText("");
			}else {
				viewHolder.tv_score.setText("最新成绩:"+score);
			}
		}
		
		class ViewHolder {
			CircleImageView image_headIcon;
			TextView tv_name;
			TextView tv_score;
		}
		
		public void setData(List<StudentListInfo> dataList){
			if (mData==null) {
				mData =new ArrayList<StudentListInfo>();
			}
			if (mScoreData==null) {
				mScoreData = new ArrayList<String>();
			}
			if (dataList!=null) {
				mData.addAll(dataList);
				// Example: with 3 students present and 2 added, both lists end at size 5, and the
				// new scores at indexes 3 and 4 are "".
				for (int i = 0; i < dataList.size(); i++) {
					mScoreData.add("");
				}
				this.notifyDataSetChanged();
			}
			
		}
		
		public void clearData(){
			// Scores are cleared only together with a non-empty student list; the refresh happens
			// only in that case.
			if (mData!=null&&!mData.isEmpty()) {
				mData.clear();
				if (mScoreData!=null&&!mScoreData.isEmpty()) {
					mScoreData.clear();
				}
				this.notifyDataSetChanged();
			}
		}
		
		public void setScore(int position , String score){
			// Positions outside 0..size-1 are ignored without error; with 5 scores, position 5 or
			// -1 changes nothing and triggers no refresh.
			if (mScoreData!=null&&position>=0&&position<mScoreData.size()) {
				mScoreData.set(position, score);
				this.notifyDataSetChanged();
			}
		}

	
}
