/*
 * Shows the user's bank cards in a pull-to-refresh list and lets them add, edit, delete or
 * withdraw from a card. A pull-down refresh sends a manage-bank-card POST with act "list".
 * parserBankCardInfo then fills the adapter or shows the tip text. A long press stores the row's
 * adapter index in currentClickCard and opens a bottom popup. Delete then sends act "del", and
 * edit opens AddBankCardAty for a result; both paths read currentClickCard later and reset it to
 * -1. The "+" title button also opens AddBankCardAty, and a RESULT_OK from it reloads the whole
 * list.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshBase.Mode;
import com.torritix.callteacherlib.widget.PullToRefreshBase.OnRefreshListener2;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.MyWallet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包
 * 
 */
public class WalletActivity extends BaseActivity implements OnRefreshListener2<ListView>, OnItemLongClickListener{

	/**
	 * Used as the log tag, as the tag the request is sent under, and as the tag given to the
	 * network error helper.
	 */
	public static final String TAG = WalletActivity.class.getSimpleName();
	/**
	 * 添加银行卡的请求码
	 */
	public static final int ADD_BANK_CARD_REQUEST_CODE = 100;
	/**
	 * This value is both the request code and the "operationCode" extra, so AddBankCardAty and
	 * onActivityResult see the same number for an edit.
	 */
	public static final int EDIT_BANK_CARD_REQUEST_CODE = 101;
	/**
	 * 获取银行卡列表的操作
	 */
	public static final String GET_CARD_OF_BANK_CARD_OPERATION = "list";
	/**
	 * 添加银行卡的操作
	 */
	public static final String ADD_CARD_OF_BANK_CARD_OPERATION = "add";
	/**
	 * 修改银行卡的操作
	 */
	public static final String EDIT_CARD_OF_BANK_CARD_OPERATION = "edit";
	/**
	 * 删除银行卡的操作
	 */
	public static final String DEL_CARD_OF_BANK_CARD_OPERATION = "del";
	/**
	 * Built on the first long press by initPopupWindow and reused for every later long press.
	 */
	private PopupWindow popupWindow = null;
	private Button delBtn, editBtn, cancelBtn;
	
	private PullToRefreshListView lv_myWallet;
	private MyWalletAdapter myWalletAdapter;
	private TextView tv_tip;
	/**
	 * Adapter index of the long-pressed card, or -1 when none is selected. It stays set across the
	 * delete request or the edit screen, because the response or result needs it to find the row.
	 */
	private int currentClickCard = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		setIshasTitle(true);
		// The "+" is the more-menu text, which opens the add-card screen; it is enlarged to 30sp
		// just below.
		setMyTitleView(true, "我的钱包", "+");
		TextView tv_more = this.getMoreMenu();
		if(tv_more != null) {
			tv_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		}
		// Order matters: initView finds lv_myWallet, initData attaches the adapter to it, and
		// addListener starts the first refresh.
		initView();
		initData();
		addListener();
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}
	
	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		//添加银行卡
		Intent intent = new Intent(WalletActivity.this, AddBankCardAty.class);
		// The add flow passes its request code as operationCode, which is how the target screen
		// can tell add (100) from edit (101).
		intent.putExtra("operationCode", ADD_BANK_CARD_REQUEST_CODE);
		startActivityForResult(intent, ADD_BANK_CARD_REQUEST_CODE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		lv_myWallet = (PullToRefreshListView)findViewById(R.id.lv_myWallet);
		// Only pull-down refresh is enabled, so the pull-up labels set below are never shown and
		// onPullUpToRefresh stays empty.
		lv_myWallet.setMode(Mode.PULL_FROM_START);
        //添加上拉下滑提示
    	ILoadingLayout startLabels = lv_myWallet.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        startLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        startLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        // The second proxy, with arguments (false, true), targets the end-of-list loading layout
        // rather than the header.
        startLabels = lv_myWallet.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel(getResources().getString(R.string.pull_to_load));  
       	startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
        tv_tip = (TextView)findViewById(R.id.tv_tips);
	}

	@Override
	protected void initData() {
		super.initData();
		myWalletAdapter = new MyWalletAdapter(this);
	    lv_myWallet.setAdapter(myWalletAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		//注册监听器
		lv_myWallet.setOnRefreshListener(this);
		// The listener is registered before setRefreshing, so the refresh it starts reaches
		// onPullDownToRefresh, the only place the card list is requested.
		lv_myWallet.setRefreshing();
		lv_myWallet.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Delete sends the card's sys_id as a string. The row is removed only after the server
		// answers with ret 0, using the index still held in currentClickCard.
		case R.id.popupwindow_delBtn:
			//删除银行卡
			if(popupWindow != null && popupWindow.isShowing()){
				 popupWindow.dismiss();
			}
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("sys_id", myWalletAdapter.getItem(currentClickCard).getSys_id() + "");
			requestManagerBankCard(DEL_CARD_OF_BANK_CARD_OPERATION, param);
			break;

		case R.id.popupwindow_editBtn:
			//修改银行卡
			if(popupWindow != null && popupWindow.isShowing()){
				 popupWindow.dismiss();
			}
			Intent intent = new Intent(WalletActivity.this, AddBankCardAty.class);
			intent.putExtra("operationCode", EDIT_BANK_CARD_REQUEST_CODE);
			// The selected card object goes to the edit screen; the edited copy comes back under
			// "data" in onActivityResult.
			intent.putExtra("MyWallet", myWalletAdapter.getItem(currentClickCard));
			startActivityForResult(intent, EDIT_BANK_CARD_REQUEST_CODE);
			break;
		case R.id.popupwindow_cancelBtn:
			//关闭popupwindow
			if(popupWindow != null && popupWindow.isShowing()){
				 popupWindow.dismiss();
			}
			// Cancel clears the selection, so a late response or result cannot act on a stale row.
			currentClickCard = -1;
			break;
		default:
			break;
		}
	}	
	
	private void initPopupWindow(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.window_of_cash_pick, null);
		delBtn = (Button) view.findViewById(R.id.popupwindow_delBtn);
		delBtn.setOnClickListener(this);
		editBtn = (Button) view.findViewById(R.id.popupwindow_editBtn);
		editBtn.setOnClickListener(this);
		cancelBtn = (Button) view.findViewById(R.id.popupwindow_cancelBtn);
		cancelBtn.setOnClickListener(this);

		// The popup is full width with wrapped height. Being focusable and outside-touchable with
		// a background drawable lets a touch outside it or the back key dismiss it.
		popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pupupwindow_bg));
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true);
	}
	
	class MyWalletAdapter extends ListItemAdapter<MyWallet> {
		
		/**
		 * Backgrounds cycle every four rows by position; for example, position 5 gives index 1,
		 * the green card.
		 */
		private int[] ic_card_bg_ID = {R.drawable.wallet_card_blue, R.drawable.wallet_card_green,
									R.drawable.wallet_card_purple, R.drawable.wallet_card_red};
		private StringBuilder builder = null;

		public MyWalletAdapter(Context mcontext) {
			super(mcontext);
			
			// The base class list may be null, so an empty list is created here and setData/clear
			// always have a list to work on.
			if (mlist == null) {
				mlist = new ArrayList<MyWallet>();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View holder pattern: a new row is inflated once and its views are cached in the tag;
			// recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.view_item_mywallet,null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MyWallet item = getItem(position);
			if (item != null) {
				//设置银行卡背景
				int index = position % 4;
				holder.rl_wallet_bg.setBackgroundResource(ic_card_bg_ID[index]);
				
				holder.tv_bank_name.setText(item.getBank_name());
				holder.tv_bankCard_type.setText(item.getCard_type());
				// Only all-digit numbers are masked and spaced; anything else, including an empty
				// value, is shown unchanged.
				if(item.getCard_num() != null && !TextUtils.isEmpty(item.getCard_num()) 
						&& TextUtils.isDigitsOnly(item.getCard_num())){
					holder.tv_bank_IDnum.setText(handleBankCardNum(item.getCard_num()));
				}else{
					holder.tv_bank_IDnum.setText(item.getCard_num());
				}
				// The listener is rebound on every getView, so a recycled row opens the withdraw
				// screen for its current position and card.
				holder.tv_wallet_withdraw_cash.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext, Withdraw_cashActivity.class);
						intent.putExtra("bankName", getItem(position).getBank_name());
						intent.putExtra("cardNum", getItem(position).getCard_num());
						intent.putExtra("bankType", getItem(position).getCard_type());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Appends through addList and ignores null or empty input. Callers that want a replacement
		 * must call clear first, as the parser does.
		 */
		public void setData(List<MyWallet> list){
			if(list != null && !list.isEmpty()){
				addList(list);
			}
		}
		
		/**
		 * Only notifies the list when something was actually removed.
		 */
		public void clear(){
			if(mlist != null && !mlist.isEmpty()){
				mlist.clear();
				notifyDataSetChanged();
			}
		}
		
		/**
		 * 隐藏卡号（保留最后三位），每四位插入一个空格
		 */
		private String handleBankCardNum(String cardNum){
			// One builder is kept for the adapter and emptied at the start of each call, since it
			// holds the previous result.
			if(builder == null){
				builder = new StringBuilder();
			}
			if(builder.length() != 0){
				builder.delete(0, builder.length());
			}
			// Builds one "*" for every character except the last three; for example, a 10-digit
			// number gives 7 stars.
			for(int i = 0; i < cardNum.length() - 3; i++){
				builder.append("*");
			}
			String startString = builder.toString();
			if(builder.length() != 0){
				builder.delete(0, builder.length());
			}
			builder.append(cardNum);
			
			// Overwrites all but the last three digits with the stars, so "6222021234" becomes
			// "*******234".
			builder.replace(0, cardNum.length() - 3, startString);
			// The space count comes from the unspaced length. Each insert shifts later text by
			// one, so positions 4, 9, 14 leave four characters per group. Example: "*******234"
			// has length 10, giving 2 spaces and the result "**** ***2 34".
			int spaceNum = builder.length() / 4;
			for(int i = 1; i <= spaceNum; i++){
				builder.insert(i * 5 - 1, " ");
			}
			return builder.toString();
		}

		class Holder {
			TextView tv_bank_name, tv_bankCard_type, tv_bank_IDnum;
			CircleImageView civ_bank_icon;
			TextView tv_wallet_withdraw_cash;
			RelativeLayout rl_wallet_bg;
			
			public Holder(View v) {
				tv_bank_name = (TextView)v.findViewById(R.id.tv_bank_name);
				tv_bankCard_type = (TextView)v.findViewById(R.id.tv_bankCard_type);
				tv_bank_IDnum = (TextView)v.findViewById(R.id.tv_bank_IDnum);
				civ_bank_icon = (CircleImageView)v.findViewById(R.id.civ_bank_icon);
				tv_wallet_withdraw_cash = (TextView)v.findViewById(R.id.tv_wallet_withdraw_cash);
				rl_wallet_bg = (RelativeLayout)v.findViewById(R.id.rl_wallet_bg);
			}
		}
	}
	
	/**
	 * 银行卡管理请求
	 * 
	 * @param action
	 * @param params
	 */
	private void requestManagerBankCard(final String action, HashMap<String, Object> params) {
		
		// 设置请求参数
		RequestEntity entity = new RequestEntity();
		// The server method is fixed; the actual operation (list/add/edit/del) travels in the
		// "act" expansion field, not in the params.
		entity.setMethod("GameCoacher.coacher_manageBankCard");
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		// The list request passes null params, which is sent as an empty-string param instead of a
		// map.
		if(params != null){
			entity.setParam(params);
		}else{
			entity.setParam("");
		}

		//设置扩展字段
		HashMap<String, String> oexpands = new HashMap<String, String>();
		oexpands.put("act", action);
		
		// 使用post请求
		BaseStringRequest<RequestEntity> baseStringRequest = new BaseStringRequest<RequestEntity>(Method.POST, entity, oexpands);
		// Caching is off, so every refresh or delete gets a live server answer.
		baseStringRequest.setShouldCache(false);
		baseStringRequest.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only the list action ends the refresh animation and hides the tip here; parsing
				// then handles both actions.
				if(action.equals(DEL_CARD_OF_BANK_CARD_OPERATION)){
				}else if(action.equals(GET_CARD_OF_BANK_CARD_OPERATION)){
					lv_myWallet.onRefreshComplete();
					tv_tip.setVisibility(View.GONE);
				}
				parserBankCardInfo(action, response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure clears the selection and stops the refresh indicator, whatever the
				// action was.
				currentClickCard = -1;
				lv_myWallet.onRefreshComplete();
				tv_tip.setVisibility(View.GONE);
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, WalletActivity.this, TAG);
			}
		});

	}

	/**
	 * 解析银行卡信息
	 * 
	 * @param action
	 * @param response
	 */
	private void parserBankCardInfo(String action, String response) {
		String ret = "";
		int result;
		// Skips empty bodies and the literal "null" in any letter case; in those cases the list
		// and tip are left unchanged.
		if (response != null && !TextUtils.isEmpty(response) && !("null".equals(response.toLowerCase()))) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject object = (JsonObject) parser.parse(response);
				// The "ret" field is read as an int; result holds that same number and decides
				// each branch below.
				ret = object.get("ret").getAsInt() + "";
				result = Integer.parseInt(ret);

				if (action.equals(GET_CARD_OF_BANK_CARD_OPERATION)) {
					//获取银行卡信息成功
					if(result == 0){
						// With ret 0, the "data" array is mapped by Gson into MyWallet objects
						// through a List<MyWallet> type token.
						JsonArray myWallets = object.get("data").getAsJsonArray();
						Type listType = new TypeToken<List<MyWallet>>() {}.getType();
						Gson gson = new Gson();
						List<MyWallet> myBankCards = gson.fromJson(myWallets, listType);
						//清除原先的数据
						myWalletAdapter.clear();
						// The adapter was cleared just above because setData appends. An empty
						// array therefore leaves an empty list with the bind-card tip.
						if(myBankCards != null && !myBankCards.isEmpty()){
							//更新银行卡信息
							myWalletAdapter.setData(myBankCards);
							tv_tip.setVisibility(View.GONE);
						}else{
							tv_tip.setText("亲，赶紧去绑定银行卡吧!");
							tv_tip.setVisibility(View.VISIBLE);
						}
					}
					
					// A ret of 1 shows the same bind-card tip without clearing the list; other
					// codes change nothing on screen.
					if(result == 1){
						tv_tip.setText("亲，赶紧去绑定银行卡吧!");
						tv_tip.setVisibility(View.VISIBLE);
					}
				
				} else if (action.equals(DEL_CARD_OF_BANK_CARD_OPERATION)) {
					//删除银行卡信息
					if(result == 0){
						//更新列表
						myWalletAdapter.removeItem(currentClickCard);
						// After removing the deleted row, the tip is shown only when no cards
						// remain.
						if(myWalletAdapter.getCount() == 0){
							tv_tip.setVisibility(View.VISIBLE);
						}else{
							tv_tip.setVisibility(View.GONE);
						}
						UtilTool.getInstance().showToast(this, "删除成功", Toast.LENGTH_SHORT);
					}else{
						UtilTool.getInstance().showToast(this, "删除失败", Toast.LENGTH_SHORT);
					}
					// The selection is cleared after both a successful and a failed delete.
					currentClickCard = -1;
					
				}

			} catch (Exception e) {
				// Malformed JSON or a missing "ret" or "data" field ends up here and is only
				// printed.
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	      super.onActivityResult(requestCode, resultCode, data);  
	      // A successful add reloads the whole list from the server rather than inserting the new
	      // card locally.
	      if(requestCode == ADD_BANK_CARD_REQUEST_CODE && resultCode == RESULT_OK){
	    	  lv_myWallet.setRefreshing();
	      } 
	      
	      if(requestCode == EDIT_BANK_CARD_REQUEST_CODE && resultCode == RESULT_OK){
	    	  // The edited card is applied in place only if its sys_id matches the row still at
	    	  // currentClickCard. Name, number and type are copied over, avoiding a full reload.
	    	  MyWallet wallet = (MyWallet)data.getSerializableExtra("data");
	    	  //修改成功,更新该bank_card信息
	    	  if(wallet != null && wallet.getSys_id() == myWalletAdapter.getItem(currentClickCard).getSys_id()){
	    		  myWalletAdapter.getItem(currentClickCard).setBank_name(wallet.getBank_name());
		    	  myWalletAdapter.getItem(currentClickCard).setCard_num(wallet.getCard_num());
		    	  myWalletAdapter.getItem(currentClickCard).setCard_type(wallet.getCard_type());
		    	  myWalletAdapter.notifyDataSetChanged();
	    	  }
	    	  currentClickCard = -1;
	      }
	  } 
	
	@Override
	public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
		//获取银行卡列表
		requestManagerBankCard(GET_CARD_OF_BANK_CARD_OPERATION, null);
	}
	/**
	 * Never reached in practice, since the list mode allows only pull-from-start.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 列表带有刷新头部，位置需减一
		currentClickCard = position - 1;
		if(popupWindow == null){
			initPopupWindow();
		}
		// The popup is anchored to the bottom center over the list. Returning true consumes the
		// long press, so no ordinary item click follows it.
		popupWindow.showAtLocation(lv_myWallet, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}
}
