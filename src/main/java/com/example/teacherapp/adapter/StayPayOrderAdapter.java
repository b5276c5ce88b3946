/*
 * Backs a list view of orders awaiting payment, pairing each OrderInfoJson with the CoachOrderInfo
 * at the same index. setData appends to both lists and refreshes. getView inflates or recycles a
 * row, wires a tap-to-dial listener and calls setDataToUi. setDataToUi fills name, status, sport
 * type, time, amount, phone and avatar. It also switches between two time and address layouts
 * depending on the order's otype. getCount counts only the order list, so the related-info list
 * must keep pace with it for every position.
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
import java.util.TimeZone;

public class StayPayOrderAdapter extends BaseAdapter {

	public static final String TAG = StayPayOrderAdapter.class.getSimpleName();

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;

	/**
	 * Parallel lists: the order and related info at the same index describe one row.
	 */
	private List<OrderInfoJson> mOrderData = null;
	private List<CoachOrderInfo> mOrderRelevancyInfo = null;
	/**
	 * One calendar and one formatter are shared by all rows for turning order times into text.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	private ImageLoader mImageLoader = null;

	public StayPayOrderAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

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
	 * The row count follows the order list alone.
	 */
	public int getCount() {
		return mOrderData.size();
	}

	/**
	 * Returns a two-element list of the order and its related info in that order. It returns null
	 * once position reaches the end of the order list.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder ohoulder;
		// Views are looked up only when a row is first inflated. Recycled rows take the cached
		// holder from their tag.
		if (null == convertView) {
			ohoulder = new viewhoulder();
			convertView = mInflater.inflate(
					R.layout.item_staypay_order, parent, false);
			ohoulder.username = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_user_nick);
			ohoulder.time = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_order_time);
			ohoulder.typetext = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_project_Type);
			ohoulder.userhead = (CircleImageView) convertView
					.findViewById(R.id.item_staypay_orders_detail_user_header);
			ohoulder.address = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_order_place);
			ohoulder.money = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_order_money);
			ohoulder.takeorderTime = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_takeorder_time);
			ohoulder.phonenumber = (TextView) convertView
					.findViewById(R.id.item_staypay_orders_detail_order_phone);
			ohoulder.ll_time = (LinearLayout) convertView
					.findViewById(R.id.ll_time);
			ohoulder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status_staypay);
			convertView.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) convertView.getTag();
		}
		// The listener is rebuilt on every call so it captures the number for this position, not
		// the number a recycled row last showed.
		final String phone = mOrderRelevancyInfo.get(position).getUname();
		ohoulder.phonenumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing needs a non-empty number that CheckUtil.isMobileNO accepts, and
				// ACTION_DIAL only opens the dialer with the number filled in. Otherwise a toast
				// says the phone number is invalid.
				if (null != phone && !TextUtils.isEmpty(phone)
						&& CheckUtil.isMobileNO(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					mActivity.startActivity(intent);
				} else {
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法", Toast.LENGTH_SHORT);
				}
			}
		});
		setDataToUi(position, ohoulder);
		return convertView;
	}

	/**
	 * Sets every view in the row from the same position of both lists. This includes visibility of
	 * the time views, so a recycled row never keeps its earlier layout or text.
	 */
	private void setDataToUi(int position, viewhoulder ohoulder) {
		OrderInfoJson orderInfo = mOrderData.get(position);
		CoachOrderInfo coachInfo = mOrderRelevancyInfo.get(position);

		ohoulder.username.setText(coachInfo.getUnickname());
		ohoulder.order_status.setText(AllOrderAdapter.matchOrderStatus(orderInfo.getStatus()));//订单状态
		
		// The numeric sport type becomes a string key. With no match, the type text is cleared.
		SportType sportType = (SportType) RetrieveUtil.retrieveSport
				(coachInfo.getSporttype() + "");
		if (null != sportType) {
			ohoulder.typetext.setText(sportType.getName());
		} else {
			ohoulder.typetext.setText("");
		}

		// Seconds from otime become milliseconds, with the L suffix forcing long arithmetic. For
		// example, 1600000000 becomes 1600000000000 before formatting as yyyy-MM-dd HH:mm.
		mCalendar.setTimeInMillis(orderInfo.getOtime() * 1000L);
		ohoulder.takeorderTime.setText(mDateFormat.format(mCalendar
				.getTime()));

		// When otype is 3, the ll_time block is hidden and the time text shows order_num, with the
		// school address as the place. For any other otype, ll_time is shown, the time text is
		// hidden and the place is the order's sport space. Both branches set both visibilities,
		// which matters when rows are recycled.
		if (orderInfo.getOtype() == 3) {
			ohoulder.ll_time.setVisibility(View.GONE);
			ohoulder.time.setVisibility(View.VISIBLE);
			ohoulder.time.setText(coachInfo.getOrder_num());
			ohoulder.address.setText(coachInfo.getSchool_address());
		} else {
			ohoulder.ll_time.setVisibility(View.VISIBLE);
			ohoulder.time.setVisibility(View.GONE);

			ohoulder.address.setText(orderInfo.getSportspace());
		}
		ohoulder.money.setText(orderInfo.getAmount());

		ohoulder.phonenumber.setText(coachInfo.getUname());
		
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
		// Empty or null inputs are ignored, and the two lists are appended separately. Callers
		// must supply matching, equal-length lists to keep each order beside its related info.
		if (null != ordersList && !ordersList.isEmpty()) {
			mOrderData.addAll(ordersList);
		}
		
		if (null != orderRelevancyInfo && !orderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(orderRelevancyInfo);
		}
		
		// Notifies even if neither list changed.
		notifyDataSetChanged();
	}
	
	/**
	 * Empties both lists and calls notifyDataSetChanged so the view refreshes at once.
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
	 * Exposes the adapter's own list, not a copy, so outside edits change the rows shown after the
	 * next refresh.
	 */
	public List<OrderInfoJson> getOrderList() {
		return mOrderData;
	}

	public List<CoachOrderInfo> getOrderRelevancyInfo() {
		return mOrderRelevancyInfo;
	}

	/**
	 * Caches one row's views, including the ll_time container whose visibility setDataToUi
	 * toggles.
	 */
	class viewhoulder {
		TextView time, username, takeorderTime, money, address, typetext,
				phonenumber,order_status;
		CircleImageView userhead;
		LinearLayout ll_time;
	}
}
