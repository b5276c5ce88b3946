/*
 * Shows a teacher's orders as three swipeable pages with three matching tab labels, plus a strip
 * of total, month and week order counts loaded from the server. When the view is created, the
 * user-type check picks the path. Only the value 2 hides the tip, wires the listeners, requests
 * the counts and builds the pager. The values 0, 1 and 3 leave a tip over the content, and its
 * button opens the personal info screen. Tab clicks move the pager, and onPageSelected then syncs
 * the tab highlights. The fragment also offers helpers that build an order-list request and parse
 * its JSON reply into a map.
 */
package com.example.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.CoachOrderInfo;
import com.example.teacherapp.entity.OrderInfoJson;
import com.example.teacherapp.tool.CheckUtype;
import com.example.teacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersFragment extends BaseFragment implements View.OnClickListener ,ViewPager.OnPageChangeListener{
	
	private View mView;
	private ViewPager viewPager;
	/**
	 * Index i holds the tab for pager position i, matching the ORDER_TYPE constants;
	 * onPageSelected and onClick both depend on this order.
	 */
	private TextView[] orderTab=new TextView[3];
	private List<Fragment> fragments;
	private final static String TAG="OrdersFragment";
	private LinearLayout linearlayoutOrder;
	Order_tab1_Fragment allOrderfrag;
	Order_tab2_Fragment stayPayfrag;
	Order_tab3_Fragment stayLessons;
	public static final int ORDER_TYPE_ALL=0;
	public static final int ORDER_TYPE_STAYPAY=1;
	public static final int ORDER_TYPE_STAYCLASS=2;
	/**
	 * Holds -1 until onPageSelected runs, so it does not show the page picked at startup.
	 */
	public int currenttab=-1;
	public static final String GET_ORDERS_LIST="GameCoacher.coacher_getOrderList";
	private TextView tv_OallOrdersNum,tv_OmonthForOrderNum,tv_OweekForOrderNum;
	/**
	 * Filled only by a parsed count response; until then updateBottom is never called and the
	 * labels keep their layout text.
	 */
	private int total,month,week;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated with a null parent, so no container supplies layout params for the root view.
		mView=inflater.inflate(R.layout.fragment_ordersinfo, null);

		// Enables the base tip overlay that onViewCreated later shows or hides.
		setIshasTipView(true);
		initview();
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Values 0, 1 and 3 highlight the first tab and show a tip, and only 2 loads data; any
		// other value leaves the view as inflated, with no listeners and no adapter.
		switch (CheckUtype.uTypeIsZero(getActivity())) {
		case 0:
			orderTab[0].setSelected(true);
			showBaseTip("点击前往认证", "您的身份尚不是教练或机构，请先进行身份认证", R.drawable.wodekecheng_none);
			break;
		case 1:
			orderTab[0].setSelected(true);
			showBaseTip(null, "您的身份正在认证中，请等待认证...", R.drawable.wodekecheng_none);
			break;
		case 2:
			hideTipView();
			// initview has already found the tabs and pager these calls use, and the adapter is
			// set last, after the listeners.
			initonclick();
			initData();
			initFragmentData();
			break;
		case 3:
			orderTab[0].setSelected(true);
			showBaseTip("点击前往认证", "您的身份验证失败，请前往重新认证", R.drawable.wodekecheng_none);
			break;
		}
		
	}
	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		// Reached only from the tip button, so only on the paths that showed a tip with a button
		// label.
		getActivity().startActivity(new Intent(getActivity(), PersonalInfoActy.class));
	}

	/**
	 * Uses the child fragment manager because the pages live inside this fragment; the list order
	 * fixes which fragment sits at which position.
	 */
	private void initFragmentData(){
		fragments=new ArrayList<Fragment>();
		allOrderfrag=new Order_tab1_Fragment();
		stayPayfrag= new Order_tab2_Fragment();
		stayLessons=new Order_tab3_Fragment();
		fragments.add(allOrderfrag);
		fragments.add(stayPayfrag);
		fragments.add(stayLessons);
		// 初始化viewPager
		viewPager.setAdapter(new MyFrageStatePagerAdapter(this.getChildFragmentManager()));
		
			
	}
	private void initData() {
		orderTab[0].setSelected(true);	
		UserManager.getIntance().checkIsLogin();
		// Needs a logged-in user, because the request reads the uid and session key from
		// UserManager.
		requestOrderCount();
		
	}private void initonclick()
	{ for(int i=0;i<orderTab.length;i++)
	        orderTab[i].setOnClickListener(this);
	viewPager.setOnPageChangeListener(this);
		
	}
	private void initview()
	{orderTab[0]=(TextView)mView.findViewById(R.id.tv_allOrder);
	orderTab[1]=(TextView)mView.findViewById(R.id.tv_stayPayOrder);
	orderTab[2] =(TextView)mView.findViewById(R.id.tv_stayLessons);
	 viewPager = (ViewPager) mView.findViewById(R.id.vp_Ordercontent);
     // With three pages, a limit of 2 keeps every other page alive from any position, so the
     // adapter never has to rebuild one.
     viewPager.setOffscreenPageLimit(2);
     linearlayoutOrder=(LinearLayout) mView.findViewById(R.id.linearlayoutOrder);
	 tv_OallOrdersNum=(TextView) mView.findViewById(R.id.tv_OallOrdersNum);
	 tv_OmonthForOrderNum=(TextView) mView.findViewById(R.id.tv_OmonthForOrderNum);
	 tv_OweekForOrderNum=(TextView) mView.findViewById(R.id.tv_OweekForOrderNum);
	}
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		currenttab=position;
		for (int i = 0; i < orderTab.length; i++) {
			if (position == i) {
				orderTab[i].setSelected(true);
			} else {
				orderTab[i].setSelected(false);
			}
		}
		// Picks the segment background for the highlighted tab; positions outside 0 to 2 leave it
		// unchanged.
		switch (position) {
		case 0:
			linearlayoutOrder.setBackgroundResource(R.drawable.left);
			break;
		case 1:
			linearlayoutOrder.setBackgroundResource(R.drawable.middle);
            break;
		case 2:
			linearlayoutOrder.setBackgroundResource(R.drawable.right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the prebuilt instances from the fragments list instead of making new ones, so
	 * initFragmentData must have run first.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
		@Override
        public int getCount() {
            return fragments.size();
        }    
		
	}
	/**
	 * For example, type 1 and pageNo 2 give method GET_ORDERS_LIST with params {type=1, pageno=2};
	 * the uid is turned into a String by appending "".
	 */
	public RequestEntity configRequestParams(int type,int pageNo) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod(GET_ORDERS_LIST);
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("pageno", pageNo);
		entity.setParam(params);
		return entity;
	}
	/*** 服务器数据解析* * @param message* @return */
	public Map<String, Object> parserNetworkResponse(String message) {
		// Returns null for a null or empty message or any parse error. A nonzero ret gives only
		// resultCode, and ret 0 adds count, ordersList and orderRelevancyList.
		Map<String, Object> parserResult = new HashMap<String, Object>();
		if (message != null && !message.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				// A reply whose top level is not an object throws a ClassCastException here, which
				// the catch below turns into a null result.
				JsonObject element = (JsonObject) parser.parse(message);
				// 返回码存入parserResult
				int resultCode = element.get("ret").getAsInt();
				parserResult.put("resultCode", resultCode);
				if (resultCode == 0) {
					parserResult.put("count", element.get("count").getAsInt());
					Gson gson = new Gson();
					Type orderType = new TypeToken<List<OrderInfoJson>>(){ }.getType();
					JsonArray orders = element.getAsJsonArray("orderlist");
					 List<OrderInfoJson> ordersList=gson.fromJson(orders, orderType);
					parserResult.put("ordersList", ordersList);
					Type coachType = new TypeToken<List<CoachOrderInfo>>(){ }.getType();
					JsonArray orderRelevancy= element.getAsJsonArray("coacherinfo");
					 List<CoachOrderInfo> orderRelevancyList=gson.fromJson(orderRelevancy, coachType);
					parserResult.put("orderRelevancyList", orderRelevancyList);
				}
			} catch (Exception e) {
				DebugLog.userLog("Volley", "数据解析异常");
				// Any missing key or bad array also ends here, so callers cannot tell a parse
				// error from an empty message.
				parserResult = null;
			}
		} else {
			parserResult = null;
		}
		return parserResult;
	}
	@Override
	public void onClick(View v) {
		// Runs the base click handling first; only the three tab ids change the page.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_allOrder:
			// Setting the background here as well keeps it right even if the pager is already on
			// this page and onPageSelected is not called.
			viewPager.setCurrentItem(0);
				linearlayoutOrder.setBackgroundResource(R.drawable.left);
            break;
		case R.id.tv_stayPayOrder:
			viewPager.setCurrentItem(1);
				linearlayoutOrder.setBackgroundResource(R.drawable.middle);
			break;
		case R.id.tv_stayLessons:
			viewPager.setCurrentItem(2);
				linearlayoutOrder.setBackgroundResource(R.drawable.right);
			break;
		}		
	}
	 private void requestOrderCount(){
	    RequestEntity entity=new RequestEntity();
	    entity.setMethod("GameCoacher.get_count");
	    entity.setSession_key(UserManager.getIntance().getUserSessionKey());
	    entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
	    entity.setParam("");
	    
	    BaseStringRequest<RequestEntity> myrequest =new BaseStringRequest<RequestEntity>(1, entity);
		// Caching is off so that each call fetches fresh counts.
		myrequest.setShouldCache(false);
		myrequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
			  // The null test comes first, though TextUtils.isEmpty also accepts null.
			  if (response != null && !TextUtils.isEmpty(response)) {
					try {

						// 创建解析器
						JsonParser parser = new JsonParser();
						// 获取服务器返回结果
						JsonElement element = parser.parse(response);
						// 转化为相应类型
						JsonObject jsonObject = element.getAsJsonObject();
						// 订单数量
						total = jsonObject.get("total").getAsInt();
						month= jsonObject.get("month").getAsInt();
						week = jsonObject.get("week").getAsInt();
						// Runs only after all three fields parse. A missing key throws before the
						// update, which leaves the earlier totals in place, though the fields read
						// before the failure may already have changed.
						updateBottom();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, and the count labels keep whatever they showed before.
				DebugLog.userLog(TAG, error.getMessage());
			}
		});
	 }
	  private void updateBottom(){
		  // The int is turned into a String because setText(int) would treat the number as a
		  // resource id.
		  tv_OallOrdersNum.setText(total+"");
		  tv_OmonthForOrderNum.setText(month+"");
		  tv_OweekForOrderNum.setText(week+"");
	  }
}
