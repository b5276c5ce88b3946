/*
 * Lists a teacher's orders. Each row pairs an OrderInfoJson with the CoachOrderInfo at the same
 * index in a second list. Rows show nickname, status, sport, taken time, place, amount, phone and
 * avatar, and tapping the phone opens the dialer. setData, clearData and the getters all work on
 * the two parallel lists, which must stay the same length for getItem and getView to work.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.RetrieveUtil;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.entity.CoachOrderInfo;
import com.example.teacherapp.entity.OrderInfoJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

	public static final String TAG = AllOrderAdapter.class.getSimpleName();
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	/**
	 * mOrderData and mOrderRelevancyInfo are index-aligned: entry i of each describes the same
	 * order.
	 */
	private List<OrderInfoJson> mOrderData = null;
	private List<CoachOrderInfo> mOrderRelevancyInfo = null;
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;

	@SuppressWarnings("deprecation")
	public AllOrderAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance();
		// Formats times such as "2024-01-05 14:30". The single shared Calendar and format are
		// reused for every row.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (mOrderData == null) {
			mOrderData = new ArrayList<OrderInfoJson>();
		}
		if (mOrderRelevancyInfo == null) {
			mOrderRelevancyInfo = new ArrayList<CoachOrderInfo>();
		}
		if (mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
	}

	@Override
	public int getCount() {
		return mOrderData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a two-element list [order, relevancy info] for the position, or null when the
		// position is past the end of mOrderData.
		List<Object> object = null;
		if (position < mOrderData.size()) {
			object = new ArrayList<Object>();
			object.add(mOrderData.get(position));
			object.add(mOrderRelevancyInfo.get(position));
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder ohoulder;
		if (convertView == null) {
			ohoulder = new viewhoulder();
			convertView = mInflater.inflate(R.layout.item_allorder, parent, false);
			ohoulder.username = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_user_nick);
			ohoulder.time = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_order_time);
			ohoulder.typetext = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_project_Type);
			ohoulder.address = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_order_place);
			ohoulder.money = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_order_money);
			ohoulder.takeorderTime = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_takeorder_time);
			ohoulder.phonenumber = (TextView) convertView
					.findViewById(R.id.item_all_orders_detail_order_phone);
			ohoulder.userhead = (CircleImageView) convertView
					.findViewById(R.id.item_all_orders_detail_user_header);
			ohoulder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time_allorder);
			ohoulder.ll_time_allorder = (LinearLayout) convertView.findViewById(R.id.ll_time_allorder);
			ohoulder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			convertView.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) convertView.getTag();
		}
		// 每次绑定时更新号码，复用的行才会拨打当前订单的电话
		final String phone = mOrderRelevancyInfo.get(position).getUname();
		ohoulder.phonenumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-empty string that passes CheckUtil.isMobileNO opens the dialer.
				// ACTION_DIAL fills in the number without placing the call.
				if(phone != null&&!TextUtils.isEmpty(phone)&&CheckUtil.isMobileNO(phone)){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
					mActivity.startActivity(intent);
				} else {
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法", Toast.LENGTH_SHORT);
				}
			}
		});
		setDataToUi(position, ohoulder);
		return convertView;
	}


	private void setDataToUi(int position, viewhoulder ohoulder) {
		OrderInfoJson orderInfo = mOrderData.get(position);
		CoachOrderInfo coachInfo = mOrderRelevancyInfo.get(position);

		ohoulder.username.setText(coachInfo.getUnickname());
		ohoulder.order_status.setText(matchOrderStatus(orderInfo.getStatus()));
		// The sport type is looked up from its numeric code converted to a string. An unknown code
		// leaves the field blank rather than showing a previous row's text.
		SportType sportType = (SportType) RetrieveUtil.retrieveSport(coachInfo
				.getSporttype() + "");
		if (sportType != null) {
			ohoulder.typetext.setText(sportType.getName());
		} else {
			ohoulder.typetext.setText("");
		}
		// otime is in seconds. The 1000L factor makes the product a long, so 3,000,000 s becomes
		// 3,000,000,000 ms instead of overflowing an int.
		mCalendar.setTimeInMillis(orderInfo.getOtime() * 1000L);
		ohoulder.takeorderTime.setText(mDateFormat.format(mCalendar.getTime()));
		// For otype 3 the time row is hidden and the school address is shown. Other types show
		// order_num in the time field and the order's sport space as the place.
		if(orderInfo.getOtype() == 3){
			ohoulder.ll_time.setVisibility(View.GONE);
			ohoulder.address.setText(coachInfo.getSchool_address());
		} else {
			ohoulder.ll_time.setVisibility(View.VISIBLE);
			ohoulder.time.setText(coachInfo.getOrder_num());
			ohoulder.address.setText(orderInfo.getSportspace());
		}
		ohoulder.money.setText(orderInfo.getAmount());
		ohoulder.phonenumber.setText(coachInfo.getUname());
		// An empty URL falls back to the default picture. Setting the picture explicitly stops a
		// recycled row from keeping the previous user's avatar.
		if (coachInfo.getUurl() != null && !coachInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(mActivity,coachInfo.getUurl(), ohoulder.userhead,TAG);
		} else {
			ohoulder.userhead.setImageResource(R.drawable.me_photo_default);
		}
	}

	/**
	 * Each list is appended on its own, so callers must pass lists of equal length. A mismatch
	 * makes later getView calls index past the shorter list.
	 */
	public void setData(List<OrderInfoJson> ordersList,
			List<CoachOrderInfo> orderRelevancyInfo) {
		if (ordersList != null && !ordersList.isEmpty()) {
			mOrderData.addAll(ordersList);
		}
		if (orderRelevancyInfo != null && !orderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(orderRelevancyInfo);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空Adapter中的数据
	 */
	public void clearData() {
		// Both lists are cleared together, which keeps them aligned, and the view refreshes right
		// away.
		if (mOrderData != null && !mOrderData.isEmpty()) {
			mOrderData.clear();
		}
		if (mOrderRelevancyInfo != null && !mOrderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 获得OrderList中的数据
	 */
	public List<OrderInfoJson> getOrderList() {
		// Returns the adapter's own list, so changes made through it alter what the adapter shows
		// without notifying the view.
		return mOrderData;
	}

	/**
	 * 获得订单关联信息
	 */
	public List<CoachOrderInfo> getOrderRelevancyInfo() {
		return mOrderRelevancyInfo;
	}

	class viewhoulder {
		TextView username;
		TextView time;
		TextView typetext;
		TextView address;
		TextView money;
		TextView takeorderTime;
		TextView phonenumber;
		CircleImageView userhead;
		LinearLayout ll_time,ll_time_allorder;
		TextView order_status;
	}
	
	// 定义订单状态 0:待付款,1:已付款,待确认,2:已确认,待评价,3:已取消订单,4:已删除订单,5:已过期订单,6:已退单,7:已评价,8:申请退款中
		public static String matchOrderStatus(int orderStatus) {

			// Any code outside 0–8 falls to the default branch, and the method returns null.
			String mOrderStatus = null;
			switch (orderStatus) {
			case 0:
				mOrderStatus = "待付款";
				break;
			case 1:
				mOrderStatus = "已付款,待确认";
				break;
			case 2:
				mOrderStatus = "已确认,待评价";
				break;
			case 3:
				mOrderStatus = "已取消订单";
				break;
			case 4:
				mOrderStatus = "已删除订单";
				break;
			case 5:
				mOrderStatus = "已过期订单";
				break;
			case 6:
				mOrderStatus = "已退单";
				break;
			case 7:
				mOrderStatus = "已评价";
				break;
			case 8:
				mOrderStatus = "申请退款中";
				break;
			default:
				break;
			}
			return mOrderStatus;
		}
}
