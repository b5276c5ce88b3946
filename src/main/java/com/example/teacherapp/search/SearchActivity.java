/*
 * Provides a screen for finding users by phone number or nickname, showing each match with an
 * avatar, a user-type label and a follow button. onCreate reads the search type from the intent
 * extras, then runs initView, initData and addListener in that order, since each step uses the
 * views or the SearchRequestTool set up by the one before. A search starts from the confirm button
 * or the keyboard's send/enter key, goes through requestNow to the request tool, and comes back in
 * onUserSearChResult, which fills the adapter. When the result is null and the keyword is a mobile
 * number, it instead offers to text that number through commitSendMessageInfo. Several listeners
 * close the soft keyboard on scrolling, touching, losing focus and pausing.
 */
package com.example.teacherapp.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshGridView;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.example.teacherapp.tool.SendMessageDialog;
import com.example.teacherapp.view.LinearLayoutForMoveListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, SearchRequestTool.OnUserSearchForResultListener {
	/**
	 * Used both as the log tag and as the tag passed with every request and image load from this
	 * screen.
	 */
	private static final String TAG = "SearchActivity";
	private TextView tv_getsearchConten;
	private EditText edt_search;
	private PullToRefreshListView lv_searchreSult;
	private PullToRefreshGridView gv_SearchCoarch;
	private List<String> history;
	/**
	 * Reset to 0 before every new search and passed to requestNow, whose only branch does not read
	 * it.
	 */
	private int currentindex = 0;
	private View mview;
	private SearchUserResultAdapter searchResultAdapter;
	private SearchRequestTool requestTool;
	private View view;
	private LinearLayoutForMoveListener ll_forCloseKeyboard;
	private Dialog dialog;
	private String keyword;
	private View clearAskView;
	/**
	 * Only the value 0 has a branch in initSearChTypeTip and requestNow, so any other value from
	 * the extras sets up no adapter and makes searches send nothing.
	 */
	private int currentSearChType = 0;// 0:搜索好友

	// 专门为关闭软键盘而添加下面改监听

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a finger-driven scroll closes the keyboard; flings and the idle
			// state leave it alone.
			if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState){
				if (edt_search!= null)
					KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	};
	private View.OnTouchListener ontouchlister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (edt_search!= null)
						KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
					break;

			}
			// Returning false lets the list still handle the same touch, so scrolling and row
			// clicks keep working after the keyboard closes.
			return false;
		}
	};

	private LinearLayoutForMoveListener.OnTouchMoveListener onTouchMoveListener = new LinearLayoutForMoveListener.OnTouchMoveListener() {

		@Override
		public void OnTouchMove() {
			// Hides the keyboard using the window token of the layout that reported the move, not
			// the edit box.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					ll_forCloseKeyboard .getWindowToken(), 0);
		}
	};

	@SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search);

		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			// getInt yields 0 when the key is absent, so a missing extra selects the friend
			// search.
			currentSearChType=bundle.getInt("SearChType");
		}
		initView();
		initData();
        addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_getsearchConten=(TextView) findViewById(R.id.tv_getsearchConten);
		edt_search = (EditText) findViewById(R.id.edt_search);
		ll_forCloseKeyboard = (LinearLayoutForMoveListener) findViewById(R.id.ll_forCloseKeyboard);
		lv_searchreSult = (PullToRefreshListView) findViewById(R.id.lv_searchreSult);
		gv_SearchCoarch=(PullToRefreshGridView) findViewById(R.id.gv_SearchCoarch);
	}

	@Override
	protected void initData() {
		super.initData();
		// Focus goes to the search box at once so the user can type without tapping it first.
		edt_search.requestFocus();

		// The tool must exist before initSearChTypeTip, which registers this activity on it as the
		// result listener.
		requestTool=new SearchRequestTool(SearchActivity.this);
		initSearChTypeTip(currentSearChType);
	}




	private void initSearChTypeTip(int index) {
		switch (index) {
		case 0:
			tv_getsearchConten.setText("输入手机号码、昵称搜索好友");
			edt_search.setHint("搜索好友");
			requestTool.setOnUserSearchForResultListener(this);

			// Pull gestures are turned off, which matches the empty onPullDownToRefresh and
			// onPullUpToRefresh bodies.
			lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			// INVISIBLE rather than GONE keeps the list's layout space until results arrive.
			lv_searchreSult.setVisibility(View.INVISIBLE);
			gv_SearchCoarch.setVisibility(View.GONE);
			searchResultAdapter=new SearchUserResultAdapter(SearchActivity.this);
			// The adapter starts with an empty list, so the getmList().clear() calls in the result
			// handlers always have a list to clear.
			searchResultAdapter.setmList(new ArrayList<UserInfo>());
			lv_searchreSult.setAdapter(searchResultAdapter);
			break;
		}
	}

	private void requestNow(int SearCh, int currentindex, String topic) {
		// Stores the searched term so onUserSearChResult and the SMS dialog use what was searched,
		// not whatever is in the box later.
		keyword=topic;
		switch (SearCh) {
			case 0:
				requestTool.searchUserResult(topic);
			break;

		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		// Both ids are routed to this activity's onClick, which calls BaseActivity.onClick first.
		findViewById(R.id.iv_cancle_search).setOnClickListener(this);
		findViewById(R.id.tv_sure_search).setOnClickListener(this);
		ll_forCloseKeyboard.setOnTouchMoveListener(onTouchMoveListener);
		edt_search.setOnEditorActionListener(onEditorActionListener);
		// 关闭软键盘
		lv_searchreSult .setOnTouchListener(ontouchlister);
		lv_searchreSult .setOnScrollListener(onScrollListener);

		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (edt_search != null)
						KeyBoardUtils
								.closeKeybord(edt_search,SearchActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_cancle_search:
			if (edt_search != null) {
				KeyBoardUtils.closeKeybord(edt_search, this);
			}
			finish();
			break;
		case R.id.tv_sure_search:
			// The text is trimmed first, so input made only of spaces counts as empty and shows
			// the toast instead of searching.
			if (!TextUtils.isEmpty(edt_search.getText().toString().trim())) {
				currentindex = 0;
				requestNow(currentSearChType, currentindex, edt_search.getText()
						.toString().trim());
			} else {
				UtilTool.getInstance().showToast(this, "请输入搜索内容");
			}
			// The keyboard closes whether or not a search was sent.
			if (edt_search != null) {
				KeyBoardUtils.closeKeybord(edt_search, this);
			}
			break;

		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {

				if (history.size() > 0) {

				}
			} else {

			}

		}
	};
	/**
	 * Binds each UserInfo to a search_result_item row and sends follow requests for the tapped
	 * row. Button tags carry the row position, so onClick and the response handler can find the
	 * item again.
	 */
	class SearchUserResultAdapter extends ListItemAdapter<UserInfo> implements View.OnClickListener {
		private LikeManagerUtil likeManagerUtil;
		public SearchUserResultAdapter(Context mcontext) {
			super(mcontext);
			likeManagerUtil=LikeManagerUtil.getInstance();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row reuses the ViewHolder stored in its tag, which avoids looking up the
			// child views again.
			ViewHolder viewHolder = null;
			// 对convertView 进行缓存
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.search_result_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserInfo item=getItem(position);
			if (item!=null) {
				// The avatar holds the URL as its tag while headerImageload runs, then takes the
				// row position. A click on the avatar reaches onClick, but only the follow
				// button's id has a case there.
				viewHolder.riv_search_pepole.setTag(item.getUurl());
				NewImageLoadTool.headerImageload(mcontext, item.getUurl(), viewHolder.riv_search_pepole, TAG);
				viewHolder.tv_friendName.setText(item.getUnickname());
				viewHolder.riv_search_pepole.setTag(position);
				viewHolder.riv_search_pepole.setOnClickListener(this);

				// utype 1, 2 and 3 show the coach, sparring-partner and training-institution
				// labels. Any other value hides the label, which also clears a label left on a
				// recycled row.
				switch (item.getUtype()) {
					case 1:
						viewHolder.tv_user_type.setVisibility(View.VISIBLE);
						viewHolder.tv_user_type.setText("教练");
						break;
					case 2:
						viewHolder.tv_user_type.setVisibility(View.VISIBLE);
						viewHolder.tv_user_type.setText("陪练");

						break;
					case 3:
						viewHolder.tv_user_type.setVisibility(View.VISIBLE);
						viewHolder.tv_user_type.setText("培训机构");
						break;
					default:
						viewHolder.tv_user_type.setVisibility(View.GONE);
						break;
				}
			}

			// When logged in, the user's own row hides the follow button. A user already in
			// LikeManagerUtil shows the followed text with no tag and no listener, and anyone else
			// gets a clickable button tagged with the position. When logged out, the button stays
			// clickable so that a tap leads to login.
			if (UserManager.getIntance().checkIsLogin()) {
				UserInfo userInfo = UserManager.getIntance().getUserInfo();
				if (item.getUid() == userInfo.getUid()) {
					viewHolder.tv_follow_pepople.setVisibility(View.GONE);
				} else {
					viewHolder.tv_follow_pepople.setVisibility(View.VISIBLE);
					if (likeManagerUtil.isHasLikes(item.getUid() + "")) {
						viewHolder.tv_follow_pepople.setText("已关注");
						// A null tag makes onClick find no position and do nothing.
						viewHolder.tv_follow_pepople.setTag(null);
						viewHolder.tv_follow_pepople.setOnClickListener(null);
					} else {
						viewHolder.tv_follow_pepople.setText("关注");
						viewHolder.tv_follow_pepople.setTag(position);
						viewHolder.tv_follow_pepople.setOnClickListener(this);

					}
				}

			}else{
				viewHolder.tv_follow_pepople.setTag(position);
				viewHolder.tv_follow_pepople.setOnClickListener(this);
			}



			return convertView;
		}

		@Override
		public void onClick(View v) {

			// Reads the position from the tag; a null tag leaves item null, so the click is
			// ignored.
			Integer position = (Integer)v.getTag();
			UserInfo item = null;
			if (position != null){
				item = getItem(position);
			}
			if (item != null){
				final int id = item.getUid();
				switch(v.getId()){
					case R.id.tv_follow_pepople:
						if (UserManager.getIntance().checkIsLogin()) {
							TextView tv = (TextView) v;
							configRequestParams(id, tv);
						} else {
							// A follow tap while logged out opens the login screen instead of
							// sending a request.
							startActivity(new Intent(mcontext, LoginActivity.class));
						}
						break;
				}
			}
		}

		private void configRequestParams(final int id,
										 final TextView tv) {
			// Builds a POST to GameFriends.userLike that carries the current user's session key
			// and uid, with the target user's id as the parameter.
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameFriends.userLike");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(String.valueOf(UserManager.getIntance().getUserInfo().getUid()));
			entity.setParam(id);
			final Object sentTag = tv.getTag();
			// The item is resolved from the tag now, so the response uses the user that was tapped
			// even if the list changes meanwhile.
			final UserInfo sentItem = getItem((Integer) sentTag);

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			// Caching is off, so every follow tap reaches the server.
			request.setShouldCache(false);

			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only ret 0 acts; any other code is ignored without feedback, and
						// unparsable JSON is only printed.
						int retcode = jsonObject.getInt("ret");
						switch (retcode) {
							case 0:
								UtilTool.getInstance().showToast(SearchActivity.this,"关注成功");
								// The row is taken from the button tag when the request was sent;
								// the button text changes only if it still shows that row.
								UserInfo item = sentItem;
								GetLikesJsonInfo info=new GetLikesJsonInfo(item.getUid(), item.getUnickname(), item.getUurl(), item.getUtype());
								if(info!=null){
									// Recording the like makes later getView calls show this user
									// as already followed through isHasLikes.
									likeManagerUtil.insertLikes(info);

								}
								// For example, a request sent with tag 3 whose view now carries
								// tag 7 still shows the toast and stores the like, but leaves the
								// button text alone.
								if (sentTag.equals(tv.getTag())) {
									tv.setText("已关注");
								}
								break;

							default:
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					// Only a no-connection error shows a toast; other errors are only logged.
					if(error instanceof NoConnectionError){
						UtilTool.getInstance().showToast(SearchActivity.this,"当前网络连接异常");
					}
				}

			});

		}

		class ViewHolder {
			TextView tv_follow_pepople,tv_friendName;
			CircleImageView riv_search_pepole;//头像
			TextView tv_user_type;//用户类型

			public ViewHolder(View v) {
				riv_search_pepole=(CircleImageView) v.findViewById(R.id.riv_search_pepole);
				tv_friendName=(TextView) v.findViewById(R.id.tv_search_invteName);
				tv_follow_pepople=(TextView) v.findViewById(R.id.tv_follow_pepople);
				tv_user_type = (TextView) v.findViewById(R.id.tv_user_type);
			}
		}
	}

	/* 进行搜索操作 */
	private void requestSearchResult(String searchContent) {

		// Offline, a toast is shown and no request is built.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
			return;
		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.searchUser");
		// The search is sent with an empty uid and session key, so it does not depend on a
		// logged-in user.
		obj.setUid("");
		obj.setSession_key("");
		obj.setParam(searchContent);

		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				// The raw response string goes to analyzeJSON, which updates the list and empty
				// state.
				analyzeJSON(arg0);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				DebugLog.userLog(TAG, arg0.getMessage());
				NetWorkErrorHelper.matchNetworkError(arg0, SearchActivity.this, TAG);
			}
		});

	}

	private void analyzeJSON(String response) {

		// A null or empty body returns before any parsing, leaving the screen unchanged.
		if (response == null || response.equals("")) {
			return;
		}

		try {

			JsonParser parser = new JsonParser();
			// Any failure from here on, such as a body that is not a JSON object or a missing ret
			// or users field, is caught below and only logged.
			JsonObject element = (JsonObject) parser.parse(response);
			int ret = element.get("ret").getAsInt();
			switch (ret) {
				case 0:
					JsonArray usersArray = element.get("users").getAsJsonArray();
					Gson g = new Gson();
					// Each element of users is converted to UserInfo with Gson; an empty array
					// switches to the no-results text and hides the list.
					if (usersArray.size() > 0) {
						List<UserInfo> list = new ArrayList<UserInfo>();
						for (int i = 0; i < usersArray.size(); i++) {
							UserInfo user = g.fromJson(usersArray.get(i),
									UserInfo.class);
							list.add(user);
						}
						tv_getsearchConten.setText("教练、陪练、好友");
						lv_searchreSult.setVisibility(View.VISIBLE);
						ll_forCloseKeyboard.setVisibility(View.INVISIBLE);
						List<UserInfo> getmList = searchResultAdapter.getmList();
						// Clearing before addList replaces the previous results instead of
						// appending to them.
						getmList.clear();
						searchResultAdapter.addList(list);
					} else {
						ll_forCloseKeyboard.setVisibility(View.VISIBLE);
						tv_getsearchConten.setText("没有搜索到任何内容...");
						lv_searchreSult.setVisibility(View.GONE);
					}
					break;

					default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.userLog(TAG, e.getMessage());
		}

	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the IME send action or to a hardware Enter key event; other actions return
			// false so the editor handles them normally.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// Runs the same trimmed-text check and search start as the confirm button.
				if (!TextUtils
						.isEmpty(edt_search.getText().toString().trim())) {
					currentindex = 0;
					requestNow(currentSearChType, currentindex,
							edt_search.getText().toString().trim());
				} else {
					UtilTool.getInstance().showToast(SearchActivity.this,"请输入搜索内容");
				}

				if (edt_search != null) {
					KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
				}
				// Returning true consumes the action, so the editor does not also handle it.
				return true;
			}
			return false;
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the keyboard on pause stops it from staying open over the next screen.
		if (edt_search != null) {
			KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onUserSearChResult(List<UserInfo> result) {

		// The SMS offer appears only for a null result with a keyword that CheckUtil.isMobileNO
		// accepts. A null result for a nickname, or an empty list even for a phone number, falls
		// through to the no-results state.
		if (result == null && CheckUtil.isMobileNO(keyword)) {
			SendMessageDialog messageDialog=new SendMessageDialog(this);
			messageDialog.showMyDialog("好友"+keyword+"还不是请教用户，现在发短信告诉他/她，你在请教等他/她？");
			messageDialog
					.setOnSendMessageComfortBtnClickListener(new SendMessageDialog.OnSendMessageComfortBtnClickListener() {

						@Override
						public void OnSendMessageComfortBtnClick() {
							// keyword is read when the confirm button is pressed, so the number
							// texted is the one from the latest search.
							commitSendMessageInfo(keyword);
						}
					});

		} else {
			// A non-empty list replaces the adapter contents, shows the list and hides the
			// keyboard-closing layout together with the grid.
			if (result != null&&result.size()>0) {
				tv_getsearchConten.setText("输入手机号码、昵称搜索好友");
				lv_searchreSult.setVisibility(View.VISIBLE);
				ll_forCloseKeyboard.setVisibility(View.GONE);
				gv_SearchCoarch.setVisibility(View.GONE);
				List<UserInfo> getmList = searchResultAdapter.getmList();
				getmList.clear();
				searchResultAdapter.addList(result);
			} else {
				ll_forCloseKeyboard.setVisibility(View.VISIBLE);
				tv_getsearchConten.setText("没有搜索到任何内容...");
				lv_searchreSult.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * 进行发送信息的操作，通知未注册的用户
	 *
	 * @param phone 手机号码
	 */
	private void commitSendMessageInfo(final String phone) {
		// Offline, a toast is shown and nothing is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
			return;
		}

		// The sender is identified by the current user's uid and session key, and the target
		// number travels in a map under "phone".
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.sendsms_to_noreguser");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(userInfo.getUid() + "");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("phone", phone);
		obj.setParam(data);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		// These extra parameters go to the three-argument BaseStringRequest constructor alongside
		// the entity.
		expandParams.put("act", "");

		BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj, expandParams);
		applyRequest.setShouldCache(false);

		applyRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject data = new JSONObject(arg0);
					int retcode = data.getInt("ret");
					// ret is parsed, but the switch has only a default branch, so no outcome is
					// shown to the user.
					switch (retcode) {
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The message is logged only when present; matchNetworkError is called for every
				// error regardless.
				if (arg0.getMessage() != null)
					DebugLog.userLog("Volley", arg0.getMessage());
				NetWorkErrorHelper.matchNetworkError(arg0, SearchActivity.this, TAG);
			}
		});

	}
}
