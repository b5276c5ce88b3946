/*
 * Shows a fixed grid of seven sign-in days. Days before continueSignDay show an opened box, and
 * the rest show an unopened one. Only the position equal to continueSignDay is enabled, which
 * marks the day that can be signed next. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.teacherapp.R;

/** 
 * @ClassName: SignAdapter 
 * @Description: 签到活动
 */
public class SignAdapter extends BaseAdapter {
	/**
	 * 最大连续签到天数
	 */
	public static final int MAX_CONTINUE_DAY = 7;
	
	/**
	 * 外部activity对象
	 */
	private Activity mActivity = null;
	
	/**
	 * view填充器
	 */
	private LayoutInflater mInflater = null;
	
	/**
	 * 连续签到天数
	 */
	private int continueSignDay = -1;
	
	/**
	 * Day labels indexed by position. The array has seven entries, matching the count returned by
	 * getCount.
	 */
	private String[] days = {"一", "二", "三", "四", "五", "六", "七"};
	
	private OnSignCallBackListener signCallBackListener = null;
	
	/**
	 * continueDay is the number of days already signed in a row, and it also selects which
	 * position is clickable.
	 */
	public SignAdapter(Activity mActivity, int continueDay, OnSignCallBackListener signCallBackListener){
		this.mActivity = mActivity;
		this.continueSignDay = continueDay;
		this.signCallBackListener = signCallBackListener;
		
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is always the seven-day maximum, whatever continueSignDay holds.
		return MAX_CONTINUE_DAY;
	}

	@Override
	public Object getItem(int position) {
		// No data object backs the rows; their content comes from the position and continueSignDay
		// alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView){
			convertView = mInflater.inflate(R.layout.window_sign_item, parent, false);
			holder = new ViewHolder();
			holder.containor = (LinearLayout) convertView.findViewById(R.id.window_sign_item_containor);
			holder.box = (ImageView) convertView.findViewById(R.id.window_sign_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.window_sign_item_text);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, with continueSignDay 3, positions 0 to 2 show opened boxes and positions 3
		// to 6 show unopened ones.
		if (continueSignDay > position){
			holder.box.setImageResource(R.drawable.box_yesterday_open);
		}
		else{
			holder.box.setImageResource(R.drawable.box_today_unopen);
		}
		
		holder.text.setText("第" + days[position] + "天");
		
		return convertView;
	}
	
	/**
	 * @Title: isEnabled 
	 * @Description: 哪个位置可以点击，具体实现由外部处理
	 * @param position 位置，相当于天数
	 * @return  true 可以点击，表示还没有签到
	 */
	@Override
	public boolean isEnabled(int position){
		// With the default of -1, or any value of 7 or more, no position is enabled.
		return (position == continueSignDay)?true:false;
	}
	
	/**
	 * Hands the clicked day and its ViewHolder to the host, which performs the actual sign-in.
	 */
	public interface OnSignCallBackListener {
		/**
		 * @Title: onSignCallBack 
		 * @Description: 外部签到触发事件 
		 * @param position 相当于天数
		 * @param holder 
		 * @return void
		 */
		public void onSignCallBack(int position, ViewHolder holder);
	}
	
	/**
	 * Public because OnSignCallBackListener passes it to outside code.
	 */
	public class ViewHolder {
		LinearLayout containor;
		ImageView box;
		TextView text;
	}
}
