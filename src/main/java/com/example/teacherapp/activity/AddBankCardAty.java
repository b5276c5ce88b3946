/*
 * Adds a new bank card or edits an existing one, using two server requests driven by one button.
 * The intent's "operationCode" picks the mode: 100 adds, and 101 edits and also reads the MyWallet
 * card to prefill the fields. Typing a number clears the bank name, and myWatcher regroups the
 * digits. The first press posts the number to look up the bank name, which fills the bank field.
 * That field's watcher then switches the button to the add/edit step. The second press posts the
 * card through queryAndAddBankCard, and parserBankCardInfo finishes with RESULT_OK on success.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.example.teacherapp.entity.MyWallet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 修改、添加银行卡
 */
public class AddBankCardAty extends BaseActivity {
	/**
	 * These method names are sent in the request entity. The request and response code compares
	 * against them to choose how params are set and which inputs to unlock.
	 */
	public static final String ADD_BANK_CARD_OF_ADD_CARD_OPERATION = "GameCoacher.coacher_manageBankCard";
	public static final String QUERY_BANK_NAME_OF_ADD_CARD_OPERATION = "GameCoacher.coacher_getBankName";
	public static final String TAG = AddBankCardAty.class.getSimpleName();

	private EditText cardNum;// 卡号
	private EditText cardType;// 银行类型

	private Button nextBtn;

	private ProgressBar progressBar;

	/**
	 * Which request the next button press sends. It starts at the lookup step and is switched only
	 * by the bank field's watcher.
	 */
	private int current_next_skip_operation = 1;// 查看银卡
	public static final int QUERY_CARD_INFO_OF_NEXT_OPERATION = 1;
	public static final int ADD_CARD_INFO_OF_NEXT_OPERATION = 2;

	/**
	 * Mode from the intent: 100 for add and 101 for edit. When the extra is absent it stays -1,
	 * and the add/edit step then sends no request.
	 */
	private int currentOperateCode = -1;
	private MyWallet currentBankCard = null;

	private StringBuilder builder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		Bundle bundle = getIntent().getExtras();
		currentOperateCode = bundle.getInt("operationCode", -1);

		// Only edit mode reads the card being changed. It supplies the prefill and the sys_id for
		// the edit request.
		if (currentOperateCode == 101) {
			currentBankCard = (MyWallet) bundle.getSerializable("MyWallet");
		}
		setIshasTitle(true);
		setMyTitleView(true, "添加银行卡", null);
		initView();
		initData();
		addListener();

	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish(true);
	}

	@Override
	protected void initView() {
		super.initView();
		cardType = (EditText) findViewById(R.id.activity_add_bank_card_owner);
		cardNum = (EditText) findViewById(R.id.activity_add_bank_card_editCard);
		nextBtn = (Button) findViewById(R.id.activity_add_bank_card_nextBtn);
		progressBar = (ProgressBar) findViewById(R.id.activity_add_bank_card_progressBar);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	/**
	 * 初始化银行卡信息
	 */
	private void initBankCardData() {
		if (currentOperateCode == 101) {
			if (currentBankCard != null) {

				// The number is set first because its watcher clears the bank field. Setting the
				// bank name afterwards leaves both fields filled, so the bank watcher goes
				// straight to the edit step.
				cardNum.setText(currentBankCard.getCard_num());

				cardType.setText(currentBankCard.getBank_name());

			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.activity_add_bank_card_nextBtn:
			// The progress bar is shown and the button blocked before sending, so a second tap
			// cannot fire a duplicate request.
			progressBar.setVisibility(View.VISIBLE);
			nextBtn.setClickable(false);
			switch (current_next_skip_operation) {
			case QUERY_CARD_INFO_OF_NEXT_OPERATION:
				HashMap<String, String> expandParams = new HashMap<String, String>();
				// The grouping spaces that myWatcher inserts are removed before the number is
				// sent.
				expandParams.put("cardnum", cardNum.getText().toString().replaceAll(" ", ""));
				queryAndAddBankCard(QUERY_BANK_NAME_OF_ADD_CARD_OPERATION, expandParams, null);
				break;
			case ADD_CARD_INFO_OF_NEXT_OPERATION:
				if (currentOperateCode == 100) {
					
					HashMap<String, String> expandParams3 = new HashMap<String, String>();
					expandParams3.put("act", "add");

					HashMap<String, Object> params3 = new HashMap<String, Object>();
					params3.put("bank_name", cardType.getText().toString());
					params3.put("card_num", cardNum.getText().toString().replaceAll(" ", ""));
					params3.put("card_type", "");

					queryAndAddBankCard(ADD_BANK_CARD_OF_ADD_CARD_OPERATION, expandParams3, params3);

				}

				if (currentOperateCode == 101) {
					String currentCardNum = cardNum.getText().toString().replaceAll(" ", "");
					// An unchanged number is rejected before any request is made. The lock set
					// above is undone here because no response will arrive to release it.
					if (currentCardNum != null && currentCardNum.equals(currentBankCard.getCard_num())) {// 与原来的银行卡号有所区别
						UtilTool.getInstance().showToast(this, "当前银行卡的信息不能原银行卡的信息相同", Toast.LENGTH_SHORT);
						progressBar.setVisibility(View.GONE);
						nextBtn.setClickable(true);
						return;
					}

					HashMap<String, String> expandParams3 = new HashMap<String, String>();
					expandParams3.put("act", "edit");

					HashMap<String, Object> params3 = new HashMap<String, Object>();
					params3.put("bank_name", cardType.getText().toString());
					params3.put("card_num", cardNum.getText().toString().replaceAll(" ", ""));
					params3.put("card_type", "");
					// sys_id identifies the stored card that the edit replaces.
					params3.put("sys_id", currentBankCard.getSys_id());

					queryAndAddBankCard(ADD_BANK_CARD_OF_ADD_CARD_OPERATION, expandParams3, params3);

				}
				// The number field stays locked while add/edit is pending. onResponse and
				// onErrorResponse unlock it.
				nextBtn.setClickable(false);
				cardNum.setEnabled(false);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		/**
		 * 该监听器只监听发卡行
		 */

		cardType.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// If either field is empty, the next press goes back to the lookup. If both are
				// filled, after a lookup or the edit prefill, the next press adds or edits, and
				// the label follows the mode.
				if (arg0.toString() == null || TextUtils.isEmpty(arg0.toString())
						|| cardNum.getText().toString() == null || TextUtils.isEmpty(cardNum.getText().toString())) {
					current_next_skip_operation = QUERY_CARD_INFO_OF_NEXT_OPERATION;
					nextBtn.setText(R.string.next);
				} else {
					current_next_skip_operation = ADD_CARD_INFO_OF_NEXT_OPERATION;
					if (currentOperateCode == 100)
						nextBtn.setText("添加");
					else {
						nextBtn.setText("确认修改");
					}
					// This releases the button that onClick blocked before the lookup, since the
					// lookup's onResponse leaves it locked.
					nextBtn.setClickable(true);
				}

			}
		});

		// Any change to the number clears the bank name, which the watcher above turns back into
		// the lookup step. The button is disabled and greyed while the number is empty.
		cardNum.addTextChangedListener(new myWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				cardType.setText("");
				if (arg0.toString() == null || TextUtils.isEmpty(arg0.toString())) {

					nextBtn.setEnabled(false);
					nextBtn.setTextColor(Color.parseColor("#899089"));
				} else {

					nextBtn.setEnabled(true);
					nextBtn.setTextColor(Color.WHITE);
				}
			}
		});

		nextBtn.setOnClickListener(AddBankCardAty.this);
		// This runs after both watchers are attached, so the edit-mode prefill passes through
		// them.
		initBankCardData();
	}

	/**
	 * 查询银行名称或添加、修改银行卡
	 */
	private void queryAndAddBankCard(final String method, HashMap<String, String> expandParams,
			HashMap<String, Object> params) {

		RequestEntity entity = new RequestEntity();
		entity.setMethod(method);
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());

		// The lookup sends param 0 and carries the number in expandParams. Add and edit send the
		// field map as param.
		if (method.equals(QUERY_BANK_NAME_OF_ADD_CARD_OPERATION)) {
			entity.setParam(0);
		} else {
			entity.setParam(params);
		}

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only add and edit unlock the inputs here. After a lookup, the button becomes
				// clickable again through the bank field's watcher once a name is filled in, or
				// when the lookup fails.
				if (method.equals(ADD_BANK_CARD_OF_ADD_CARD_OPERATION)) {
					nextBtn.setClickable(true);
					cardNum.setEnabled(true);
				}
				progressBar.setVisibility(View.GONE);

				parserBankCardInfo(method, response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request always releases the button. The number field is re-enabled only
				// for add/edit, since the lookup never disabled it.
				nextBtn.setClickable(true);
				if (method.equals(ADD_BANK_CARD_OF_ADD_CARD_OPERATION)) {
					cardNum.setEnabled(true);
				}
				progressBar.setVisibility(View.GONE);

				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error, AddBankCardAty.this, TAG);
			}
		});

	}

	/**
	 * 解析请求结果
	 */
	private void parserBankCardInfo(String method, String response) {
		// An empty body or the text "null" is ignored. Only the progress bar change made by the
		// caller takes effect.
		if (response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);

				int resultCode = element.get("ret").getAsInt();

				// ret 0 means success. For the lookup, writing the returned name into the bank
				// field triggers its watcher.
				if (resultCode == 0) {// 执行的正确的操作
					if (method.equals(QUERY_BANK_NAME_OF_ADD_CARD_OPERATION)) {// 查询银行名称
						String name = element.get("name").getAsString();
						cardType.setText(name);
					} else {// 执行添加或修改银行卡操作
						// Add mode returns only RESULT_OK. Edit mode updates the card in place and
						// returns it under the "data" extra.
						if (currentOperateCode == 100) {

							setResult(RESULT_OK);
							finish(true);

						} else {

							currentBankCard.setCard_num(cardNum.getText().toString().replaceAll(" ", ""));
							currentBankCard.setBank_name(cardType.getText().toString());
							Intent intent = new Intent();
							intent.putExtra("data", currentBankCard);
							setResult(RESULT_OK, intent);
							finish(true);
						}
					}

				} else {
					// On a failed lookup the button is released and the next press repeats the
					// lookup. For add, ret 1 shows a retry message and any other nonzero value
					// means the card already exists. A failed edit shows nothing.
					if (method.equals(QUERY_BANK_NAME_OF_ADD_CARD_OPERATION)) {
						UtilTool.getInstance().showToast(this, "当前银行卡号不正确", Toast.LENGTH_SHORT);
						nextBtn.setClickable(true);

					} else {
						if (currentOperateCode == 100) {

							if (resultCode == 1) {

								UtilTool.getInstance().showToast(this, "添加银行卡失败,请重试", Toast.LENGTH_SHORT);
							} else {
								UtilTool.getInstance().showToast(this, "您添加的银行卡已存在", Toast.LENGTH_SHORT);
							}

						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(this, "请求失败,请重试", Toast.LENGTH_SHORT);
				nextBtn.setClickable(true);
			}
		}
	}

	/**
	 * Regroups the card number into blocks of four separated by spaces. beforeTextChanged records
	 * the old length and the number of spaces, onTextChanged copies the new text into buffer and
	 * decides whether to reformat, and afterTextChanged rebuilds the text and moves the cursor.
	 */
	public class myWatcher implements TextWatcher {
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();

			buffer.append(s.toString());

			// isChanged is toggled rather than set. The setText in afterTextChanged re-enters this
			// watcher, the nested pass flips the flag back to false, and so the nested
			// afterTextChanged skips reformatting. Texts of 3 characters or fewer are never
			// reformatted.
			if (onTextLength != beforeTextLength == true) {

				if (onTextLength > 3) {

					if (isChanged)
						isChanged = false;
					else
						isChanged = true;

				} else {
					isChanged = false;
				}
			} else {
				isChanged = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = cardNum.getSelectionEnd();

				int index = 0;
				// All existing spaces are removed first, so regrouping always starts from bare
				// characters.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Each insert shifts later characters right, so these indexes fall after every
					// fourth character. For example, "1234567890" becomes "1234 5678 90". At most
					// four spaces are added, with the last one only once the text has more than 16
					// digits.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of spaces gained. For example, typing a
				// fifth digit at the end of "1234" gives a cursor at 5 with 0 spaces before and 1
				// after, so it moves to 6, the end of "1234 5". If spaces were lost, the cursor is
				// not moved.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor to the rebuilt text so that setSelection gets a valid offset.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				cardNum.setText(str);
				Editable etable = cardNum.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}

		}
	}
}
