/*
 * Shows the account balance and a bank card label, cleans up the amount typed into the withdrawal
 * box, and sends either a withdrawal or a balance query to one remote method, told apart by the
 * act value. onCreate reads the card from the intent extras, builds the views, the progress dialog
 * and the listeners in that order, and then asks for the balance. The text watcher compares each
 * typed amount with currentBalanceMoney to turn the submit button on or off. requestPickUpMoney
 * sends both kinds of request and hands each reply to parserPickUpCashResult, which updates
 * currentBalanceMoney and the balance tip, so the stored balance is only as fresh as the last
 * successful reply.
 */
package com.example.teacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 提现的界面
 */
public class Withdraw_cashActivity extends BaseActivity{
	/**
	 * Used both as the log tag and as the tag each request is sent under.
	 */
	public static final String TAG = Withdraw_cashActivity.class.getSimpleName() ;

	/**
	 * Both action strings go out as the act value and are compared again when the reply arrives,
	 * so each reply is read according to the request that produced it.
	 */
	public static final String PICK_UP_CASH_ACTION = "add" ;//提现action 
	public static final String GET_BALANCE_MONEY_ACTION  = "balance";//获取余额action

	private Button btn_withdraw_cash ;//提现按钮
	private TextView tv_withdraw_cash_all ;//全部提现
	private TextView tv_withdraw_wrong ;//提现有误
	private EditText edt_cash_number ;//提现输入框
	
	private TextView tv_bank_IC_card ;//银行卡 ，显示银行名称(卡号)
	private TextView tv_withdraw_cash_tip ;//提示  当前余额 ， 点击更新余额
	private ProgressDialogTool progressDialogTool ;
	/**the card's num*/
	private String cardNum = null ;
	/**the Name of bank*/
	private String bankName = null ;
	/**the kind of card*/
	private String cardType = null ;
	
	/**记录当前余额*/
	private double currentBalanceMoney =0.00 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		
		// Without extras the card number, bank name and card type stay null, so
		// the bank label stays empty. The card type is read from the "bankType" key.
		Bundle bundle = getIntent().getExtras(); 
		if(null != bundle){
			cardNum = bundle.getString("cardNum", null) ;
			bankName =bundle.getString("bankName", null) ;
			cardType = bundle.getString("bankType", null) ;
		}
		setIshasTitle(true);
		setMyTitleView(true, "余额提现", "交易记录");
		// initView must run before initData, which writes to the card label and the button, and
		// initData must run before the dialog is shown because it creates progressDialogTool.
		initView() ;
		initData() ;
		addListener() ;
		// The dialog is closed by either callback of the balance request below.
		progressDialogTool.showLoginDialog("正在加载，请稍候") ;
		//请求当前账户余额
		requestPickUpMoney(GET_BALANCE_MONEY_ACTION, null, null);
	}

	
	/**
	 * 重写基类左边标题栏按钮点击事件
	 */
	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
		finish();
	}
	/**
	 * 重写基类右边按钮点击事件
	 */
	@Override
	public void moreMenuOnClick(View view) {
		super.moreMenuOnClick(view);
		UmengEventManager.getIntance().setAllEventHapped(this,UmenEvents.UmenEvnet_Wallet_take_Click_Coacher);
		startActivity( new Intent(this,PickUpCashHistoryAty.class)) ;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();
		tv_bank_IC_card = (TextView) findViewById(R.id.tv_bank_IC_card) ;
		edt_cash_number = (EditText) findViewById(R.id.edt_cash_number) ;
		tv_withdraw_cash_tip = (TextView) findViewById(R.id.tv_withdraw_cash_tip) ;
		tv_withdraw_cash_all = (TextView) findViewById(R.id.tv_withdraw_cash_all) ;
		btn_withdraw_cash = (Button) findViewById(R.id.btn_withdraw_cash) ;
		tv_withdraw_wrong = (TextView) findViewById(R.id.tv_withdraw_wrong) ;
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, "正在加载，请稍候") ;
		// Only the last four digits are shown: a 16-digit number ending in 7890 has length 16, so
		// substring(12, 16) gives "7890" and the label reads bankName(7890). A shorter or missing
		// number leaves the label untouched.
		if(null != cardNum && cardNum.length()>=4){
			int length  = cardNum.length() ;
			tv_bank_IC_card.setText( bankName+"("+cardNum.substring(length-4, length)+")");
		}
		// Stays off until the watcher sees a non-empty amount that is no larger than the stored
		// balance.
		btn_withdraw_cash.setEnabled(false) ;
	}
	
	/**
	 * 增加监听器
	 */
	@Override
	protected void addListener(){
		super.addListener();
		tv_withdraw_cash_tip.setOnClickListener(this);
		tv_withdraw_cash_all.setOnClickListener(this);
		btn_withdraw_cash.setOnClickListener(this);
		//为了提高程序健壮性，对用户在输入框中输入内容进行限制
		edt_cash_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				//输入框中含有小数点，最多保留两位小数
				if (s.toString().contains(".")) {
					// Drops anything past two decimals: for "12.345" the dot is at index 2 and 6 -
					// 1 - 2 = 3 > 2, so only the first 5 characters, "12.34", are kept. setText
					// runs this watcher again with the shortened text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						edt_cash_number.setText(s);
						edt_cash_number.setSelection(s.length());
					}
					//末尾多出的小数点去掉
					if (s.toString().endsWith(".") && s.toString().indexOf(".") != s.length() - 1) {
						s = s.subSequence(0, s.length() - 1);
						edt_cash_number.setText(s);
						edt_cash_number.setSelection(s.length());
					}
				}
				
				//输入框中以小数点开头 。
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_cash_number.setText(s);
					edt_cash_number.setSelection(2);
				}
				
				//输入内容以0开头的情况
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// A leading zero may only be followed by a dot, so "05" is cut back to "0"
					// while "0.5" is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						s = s.subSequence(0, 1);
						edt_cash_number.setText(s);
						edt_cash_number.setSelection(1);
					}
				}
				
				//判断当前输入的金额是否大于当前余额
				if(!s.toString().endsWith(".") && !TextUtils.isEmpty(s.toString().trim())){
					/**当前提现金额*/
					double currentNum = Double.parseDouble(s.toString().trim()) ;
					// An amount above the stored balance shows the error and disables submit, and
					// any amount up to the balance enables it. Until a balance reply arrives the
					// stored balance is 0.00, so any positive amount is refused here.
					if(currentBalanceMoney < currentNum ){
						tv_withdraw_wrong.setText("输入金额超过可提现余额");
						tv_withdraw_wrong.setVisibility(View.VISIBLE);
						btn_withdraw_cash.setEnabled(false) ;
					}else{
						tv_withdraw_wrong.setVisibility(View.INVISIBLE);
						btn_withdraw_cash.setEnabled(true) ;
					}
				}else if(TextUtils.isEmpty(s.toString().trim())){
					// Clearing the box disables submit. Text ending in a dot, such as "3.", skips
					// both branches and keeps the last button state.
					btn_withdraw_cash.setEnabled(false) ;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_withdraw_cash_tip://点击更新余额
			// Refreshes the balance without showing the progress dialog. This is also the retry
			// path after a failed balance reply.
			requestPickUpMoney(GET_BALANCE_MONEY_ACTION, null, null);
			break;
		case R.id.tv_withdraw_cash_all://点击提现全部余额
			// Writes the balance in Java's double-to-string form, so 12.5 becomes "12.5". setText
			// runs the watcher, which re-checks the button.
			edt_cash_number.setText(currentBalanceMoney+"") ;
			edt_cash_number.setSelection(edt_cash_number.length());
			break;
		case R.id.btn_withdraw_cash://提交提现申请
			// The zero check runs only when a card number is present. With no card, the request
			// below is still sent, with a null card_num.
			if( null != cardNum && !TextUtils.isEmpty(cardNum)){//判断是否是未绑定的状态
				//true 表明提现的金额不能为0
				if(Double.valueOf(edt_cash_number.getText().toString())<=0){
					tv_withdraw_wrong.setText("提现金额不能为0") ;
					tv_withdraw_wrong.setVisibility(View.VISIBLE);
					return;
				}
			}
			
			// The dialog is closed in either request callback.
			progressDialogTool.showLoginDialog("正在提交，请稍候") ;
			requestPickUpMoney(PICK_UP_CASH_ACTION, cardNum, edt_cash_number.getText().toString());
			break ;
		default:
			break;
		}
		
	}
	
	/**
	 * 对提现相关操作，使用同一个接口请求，通过act区别
	 * @param act add（提现申请）balance（获取余额）
	 * @param cardNum  银行卡号
	 * @param cashNum 提现金额
	 */
	private void requestPickUpMoney(String act,String cardNum ,String cashNum){
		RequestEntity requestEntity = new RequestEntity() ;
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"") ;
		// Both actions call the same remote method, and the act entry in hashMap tells them apart.
		requestEntity.setMethod("GameCoacher.coacher_getMoney") ;
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey()) ;
		HashMap<String, String> hashMap = new HashMap<String,String>() ;
		hashMap.put("act", act) ;
		// A withdrawal carries the card number and the amount text exactly as typed, while a
		// balance query sends 0 as its param.
		if(act.equals(PICK_UP_CASH_ACTION)){
			HashMap<String,String> outParams  = new HashMap<String,String>() ;
			outParams.put("card_num", cardNum) ;
			outParams.put("money", cashNum) ;
			requestEntity.setParam(outParams) ;
		}else if(act.equals(GET_BALANCE_MONEY_ACTION)){
			requestEntity.setParam(0) ;
		}
		BaseStringRequest<RequestEntity> baseStringRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, requestEntity,hashMap) ;
		baseStringRequest.setShouldCache(false);
		baseStringRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is closed before the reply is parsed, whatever the parse then finds.
				if(progressDialogTool.isShow()){
					progressDialogTool.dismissLoginDialog() ;
				}
				parserPickUpCashResult(act,response);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if(progressDialogTool.isShow()){
					progressDialogTool.dismissLoginDialog() ;
				}
				DebugLog.userLog(TAG, error.getMessage()) ;
				// A network error leaves currentBalanceMoney and the tip text unchanged.
				NetWorkErrorHelper.matchNetworkError(error, Withdraw_cashActivity.this, TAG) ;
			}
		}) ;
	}
	
	/**
	 * 请求结果解析
	 * @param act 请求类型
	 * @param resultStr
	 */
	private void parserPickUpCashResult(String act,String resultStr){
		// A null reply, an empty reply, or a literal "null" in any letter case is ignored without
		// a message.
		if(null != resultStr && !TextUtils.isEmpty(resultStr) && !"null".equals(resultStr.toLowerCase())){
			JsonParser jsonParser = new JsonParser() ;
			try {
				JsonObject jsonObject = (JsonObject) jsonParser.parse(resultStr) ;
				// A missing key or a reply that is not a JSON object throws here and is caught
				// below, which leaves the screen as it was.
				int ret = jsonObject.get("ret").getAsInt() ;
				// For a withdrawal, ret 0 also takes the new balance from the reply, ret 1 and 2
				// show the server's msg, and any other ret shows nothing.
				if(act.equals(PICK_UP_CASH_ACTION)){//提现请求
					if(ret ==0){//提现成功
						UtilTool.getInstance().showToast(this,"申请提现成功，等待银行处理",Toast.LENGTH_SHORT) ;
						currentBalanceMoney = jsonObject.get("balance").getAsDouble() ;
						tv_withdraw_cash_tip.setText("当前余额为"+currentBalanceMoney+"元") ;
					}else if(ret ==1){//提现失败
						UtilTool.getInstance().showToast(this,"申请提现失败，请重试"+jsonObject.get("msg").getAsString(),Toast.LENGTH_SHORT) ;
					}else if(ret == 2){//余额不足
						UtilTool.getInstance().showToast(this,"余额不足，"+jsonObject.get("msg").getAsString(),Toast.LENGTH_SHORT) ;
					}
				}else if(act.equals(GET_BALANCE_MONEY_ACTION)){//余额请求
					if(ret ==0){//成功
						currentBalanceMoney = jsonObject.get("balance").getAsDouble() ;
						tv_withdraw_cash_tip.setText("当前余额为"+currentBalanceMoney+"元") ;
					}else{//失败
						// Indices 8 to 10 cover the last two characters of this message, which are
						// coloured red and underlined to point at the tip that can be tapped to
						// retry.
						SpannableStringBuilder style = new SpannableStringBuilder("余额获取失败,请重试");    
		                style.setSpan(new ForegroundColorSpan(Color.RED), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		                style.setSpan(new UnderlineSpan(), 8, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		                tv_withdraw_cash_tip.setText(style);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
