/*
 * Feeds a list view with one row per order awaiting class, pairing each OrderInfoJson with the
 * CoachOrderInfo at the same index. setData appends to both lists and triggers a refresh. The list
 * then calls getCount and getView. getView inflates or recycles a row, caches its views in a
 * viewhoulder, attaches a tap-to-dial listener to the phone field and hands off to setDataToUi for
 * the text, time and avatar. getCount measures only the order list, so every position it reports
 * must also exist in the related-info list.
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
import java.util.TimeZone;

/***
 *待上课订单
 *
 */
public class StayClassAdapter extends BaseAdapter {

	private final static String TAG = StayClassAdapter.class.getSimpleName();

	private List<String> mData = null;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;

	/**
	 * Orders and their related info are kept as parallel lists: index i of one describes the same
	 * row as index i of the other.
	 */
	private List<OrderInfoJson> mOrderData = null;
	private List<CoachOrderInfo> mOrderRelevancyInfo = null;
	/**
	 * One calendar and one formatter are reused for every row rather than created on each getView
	 * call.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	private ImageLoader mImageLoader = null;

	public StayClassAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Starting with empty lists lets getCount return 0 before the first setData call.
		if (null == mOrderData) {
			mOrderData = new ArrayList<OrderInfoJson>();
		}

		if (null == mOrderRelevancyInfo) {
			mOrderRelevancyInfo = new ArrayList<CoachOrderInfo>();
		}

		if (null == mImageLoader) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
	}

	/**
	 * The row count follows only the order list, so the related-info list must be at least as long
	 * for getView not to fail.
	 */
	public int getCount() {
		return mOrderData.size();
	}

	/**
	 * Returns a two-element list, with the order first and its related info second. It returns
	 * null when position is at or past the end of the order list.
	 */
	public Object getItem(int position) {
		List<Object> object = null;
		if (position < mOrderData.size()) {
			object = new ArrayList<Object>();
			object.add(mOrderData.get(position));
			object.add(mOrderRelevancyInfo.get(position));
		}
		return object;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		viewhoulder ohoulder;
		// A new row is inflated and its views looked up once. A recycled row reuses the holder
		// saved in its tag.
		if (null == convertView) {
			ohoulder = new viewhoulder();
			convertView = mInflater.inflate(
					R.layout.item_stayclass, parent, false);
			ohoulder.username = (TextView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_user_nick);
			ohoulder.typetext = (TextView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_project_Type);
			ohoulder.money = (TextView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_order_money);
			ohoulder.takeorderTime = (TextView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_takeorder_time);
			ohoulder.phonenumber = (TextView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_order_phone);
			ohoulder.userhead = (CircleImageView) convertView
					.findViewById(R.id.item_stayclass_orders_detail_user_header);
			ohoulder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status_stayclass);
			convertView.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) convertView.getTag();
		}
		// A new listener capturing this position's number is attached on every call, so a recycled
		// row dials its current number rather than the number of the row it last showed.
		final String phone = mOrderRelevancyInfo.get(position).getUname();
		ohoulder.phonenumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty string that CheckUtil.isMobileNO accepts opens the dialer.
				// ACTION_DIAL fills in the number without placing the call, and anything else
				// shows a toast saying the number is invalid.
				if(null != phone && !TextUtils.isEmpty(phone) && CheckUtil.isMobileNO(phone)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					mActivity.startActivity(intent);
				}else{
					UtilTool.getInstance().showToast(mActivity,"电话号码不合法", Toast.LENGTH_SHORT);
				}
			}
		});
		setDataToUi(position, ohoulder);
		return convertView;
	}

	/**
	 * Fills every view of the row from the order and related info at the same position. Both
	 * branches of each check set a value, so nothing from a recycled row's earlier data stays on
	 * screen.
	 */
	private void setDataToUi(final int position, viewhoulder ohoulder) {
		OrderInfoJson orderInfo = mOrderData.get(position);
		CoachOrderInfo coachInfo = mOrderRelevancyInfo.get(position);
		
		ohoulder.username.setText(coachInfo.getUnickname());
		// The status label comes from AllOrderAdapter.matchOrderStatus, the same mapping that
		// adapter uses.
		ohoulder.order_status.setText(AllOrderAdapter.matchOrderStatus(orderInfo.getStatus()));//订单状态
		// The numeric sport type is turned into a string key. When no SportType matches, the type
		// text is cleared.
		SportType sportType = (SportType) RetrieveUtil.retrieveSport
				(coachInfo.getSporttype() + ""
				);
		if (null != sportType) {
			ohoulder.typetext.setText(sportType.getName());
		} else {
			ohoulder.typetext.setText("");
		}
		ohoulder.money.setText(orderInfo.getAmount());
		ohoulder.phonenumber.setText(coachInfo.getUname());
		// otime is in seconds, and the L suffix keeps the product in long arithmetic. For example,
		// 1500000000 becomes 1500000000000 milliseconds before formatting as yyyy-MM-dd HH:mm.
		mCalendar.setTimeInMillis(orderInfo.getOtime() * 1000L);
		ohoulder.takeorderTime.setText(mDateFormat.format(mCalendar
				.getTime()));
		
		// 加载头像
		if (coachInfo.getUurl() != null
				&& !coachInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(mActivity,
					coachInfo.getUurl(), ohoulder.userhead, TAG);
		} else {
			ohoulder.userhead
					.setImageResource(R.drawable.me_photo_default);
		}
	}

	/**
	 * 
	 * 设置订单数据
	 * 列表数据，多次加载累加显示
	 * 
	 * @param ordersList
	 */
	public void setData(List<OrderInfoJson> ordersList,List<CoachOrderInfo> orderRelevancyInfo) {
		// Null or empty inputs are skipped, and each list is appended on its own. Callers must
		// therefore pass lists of equal length in matching order to keep rows paired.
		if (null != ordersList && !ordersList.isEmpty()) {
			mOrderData.addAll(ordersList);
		}
		
		if (null != orderRelevancyInfo && !orderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(orderRelevancyInfo);
		}
		
		// A refresh is requested even when nothing was added.
		notifyDataSetChanged();
	}
	
	/**
	 * Empties both lists and calls notifyDataSetChanged so the list view refreshes at once.
	 */
	public void clearData(){
		if (null != mOrderData && !mOrderData.isEmpty()) {
			mOrderData.clear();
		}
		if (null != mOrderRelevancyInfo && !mOrderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it change what
	 * the adapter shows.
	 */
	public List<OrderInfoJson> getOrderList() {
		return mOrderData;
	}

	public List<CoachOrderInfo> getOrderRelevancyInfo() {
		return mOrderRelevancyInfo;
	}

	/**
	 * Holds one row's views so recycled rows skip repeated findViewById lookups.
	 */
	class viewhoulder {
		TextView username;
		TextView takeorderTime;
		TextView money;
		CircleImageView userhead;
		TextView phonenumber;
		TextView typetext;
		TextView order_status;
	}
}
