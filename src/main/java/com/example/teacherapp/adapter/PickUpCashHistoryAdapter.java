/*
 * Shows a list of cash withdrawal records. setData replaces the rows and addData appends to them,
 * and both then call notifyDataSetChanged. getView inflates a row or reuses a recycled one,
 * keeping the row's ViewHolder in the view tag so reused rows skip the findViewById lookups.
 * setDataToUi then copies the record at that position into the five text views.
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
import com.example.teacherapp.entity.PickUpCashRecord;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: PickUpCashHistoryAdapter 
 * @Description: 提现历史记录适配器
 */
public class PickUpCashHistoryAdapter extends BaseAdapter {
	/**
	 * 外部activity对象
	 */
	private Activity mActivity;
	
	private LayoutInflater mInflater;
	
	/**
	 * Created in the constructor and never set to null again, so getCount and getItem can read it
	 * without a null check.
	 */
	private List<PickUpCashRecord> mData = null;
	
	public PickUpCashHistoryAdapter(Activity mActivity){
		this.mActivity = mActivity;
		if (null == mData){
			mData = new ArrayList<PickUpCashRecord>();
		}
		
		if (null == mInflater){
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PickUpCashRecord getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids change when rows are added in front or the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled convertView already carries its ViewHolder in its tag, so only a freshly
		// inflated row needs the findViewById lookups.
		if (null == convertView){
			convertView = mInflater.inflate(R.layout.item_pick_up_cash_history, parent, false);
			holder = new ViewHolder();
			holder.transactionType = (TextView) convertView.findViewById(R.id.item_pick_up_cash_history_type);
			holder.transactionNum = (TextView) convertView.findViewById(R.id.item_pick_up_cash_history_money);
			holder.transactionAccount = (TextView) convertView.findViewById(R.id.item_pick_up_cash_history_card);
			holder.transactionTime = (TextView) convertView.findViewById(R.id.item_pick_up_cash_history_time);
			holder.transactionStatus = (TextView) convertView.findViewById(R.id.item_pick_up_cash_history_status);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUi(position, holder);
		
		return convertView;
	}
	
	private void setDataToUi(int position, ViewHolder holder){
		PickUpCashRecord record = mData.get(position);
		// Every row shows the same fixed type label, whatever the record holds.
		holder.transactionType.setText("单笔提现");
		holder.transactionNum.setText(record.getMoney());
		holder.transactionAccount.setText(record.getCard_num());
		holder.transactionTime.setText(record.getOtime());
		// For a type outside 1 to 4 no case matches and null is passed to the status view, so a
		// reused row loses its old status text instead of keeping it.
		String transactionStatus = null;
		int transactionState = record.getType();
		switch (transactionState){
		case 1://1 、 正在处理
			transactionStatus = "正在处理";
			break;
		case 2://2 、 处理完成
			transactionStatus =  "处理完成";
			break;
		case 3://3、 申请退回
			transactionStatus = "申请退回";
			break;
		case 4://4、 其他
			transactionStatus = "其他";
			break;
		default:
			break;
		}
		holder.transactionStatus.setText(transactionStatus);
	}
	
	public void setData(List<PickUpCashRecord> data){
		// A null or empty list returns early without clearing, so the rows already shown stay on
		// screen.
		if (null == data || data.isEmpty()){
			return;
		}
		// The old rows are cleared first so the new list replaces them rather than being appended.
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(List<PickUpCashRecord> data){
		if (null == data || data.isEmpty()){
			return;
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView transactionType;//交易类型
		TextView transactionNum;//交易金额
		TextView transactionAccount;//交易账号
		TextView transactionTime;//交易时间
		TextView transactionStatus;//交易状态
	}
}
