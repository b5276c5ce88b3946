/*
 * Shows the signed-in user's friend list with a search header, lets the user open a chat with a
 * friend, and offers an invite share from the title's right button. onCreate runs initView,
 * initData and addListener in that order, because initData needs the views found by initView and
 * the header inflated there. requestGetFriends is the method that loads friends, both at start and
 * on pull-down. Its success callback hands the raw JSON to parserResponseData, which swaps the
 * adapter's rows. Row clicks and the chat icon in each row both open ChatActivity with the same
 * three extras.
 */
package com.example.teacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.QQ.QQPlatform;
import com.example.teacherapp.QQ.QQShareManage;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.search.SearchActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ShareTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 好友邀请
 */
public class InviteFriends_New extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Tag used when sending the request, in log lines, and passed to the image loader for each
	 * row.
	 */
	private static final String TAG = "InviteFriends";

	private PullToRefreshListView lv_myfriend;
	private LinearLayout ll_friendSearch, ll_friendTipView;

	private TextView tv_friendlist_tip;
	/**
	 * Holds only the initial, empty list given to the adapter; later loads pass the adapter a new
	 * list rather than filling this one.
	 */
	private List<Friends> friendslist;// 好友数据
	private MyFriendsAdapter myFriendsAdapter;

	private ShareTool shareTool;

	private EditText editText;

	private View headerView;

	private ListView refreshableView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);

		setIshasTitle(true);
		setMyTitleView(true, "我的好友", "邀请");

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

		// Records the invite click as an analytics event before the login check, so the click is
		// counted even when the user is sent to log in.
		UmengEventManager.getIntance().setAllEventHapped(this,
				UmenEvents.UmenEvnet_Invite_Click_Coacher);

		// Sharing embeds the user's invite code, so a guest is sent to LoginActivity instead of
		// seeing the share dialog.
		boolean isLogin=UserManager.getIntance().checkIsLogin();
		if (!isLogin) {
			UtilTool.getInstance().showToast(this, "您尚未登陆，请登陆账号");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			sharePost(v);
		}

	}

	@Override
	protected void addListener() {
		lv_myfriend.setOnItemClickListener(this);
		lv_myfriend.setOnRefreshListener(this);
		// The search row lives in the list header, so its clicks reach this activity's onClick.
		ll_friendSearch.setOnClickListener(this);

		super.addListener();
	}

	@Override
	protected void initData() {
		friendslist = new ArrayList<Friends>();
		myFriendsAdapter = new MyFriendsAdapter(this);
		myFriendsAdapter.setmList(friendslist);
		lv_myfriend.setAdapter(myFriendsAdapter);

		// Headers must be added to the inner ListView returned here; the header added below shifts
		// row-click positions away from adapter indexes, as onItemClick accounts for.
		refreshableView = lv_myfriend.getRefreshableView();
		// Only pull-down is enabled, since the friend list is fetched whole with no paging;
		// onPullUpToRefresh is left empty for the same reason.
		lv_myfriend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshableView.addHeaderView(headerView);

		// Stays hidden until a response reports an empty list.
		ll_friendTipView.setVisibility(View.GONE);

		requestGetFriends();

		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();

		// Inflated with no parent because it is attached later as a list header rather than placed
		// in the layout.
		headerView = View.inflate(this, R.layout.view_search_texttip, null);
		ll_friendTipView = (LinearLayout) findViewById(R.id.ll_friendTipView);
		tv_friendlist_tip = (TextView) findViewById(R.id.tv_friendlist_tip);

		// Looked up on headerView, not the activity, since the search row belongs to the header
		// layout.
		ll_friendSearch = (LinearLayout) headerView
				.findViewById(R.id.ll_friendSearch);
		lv_myfriend = (PullToRefreshListView) findViewById(R.id.listview_invite);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_friendSearch:

			Intent intent = new Intent(this, SearchActivity.class);
			// Passes search type 0 under the key SearChType, spelled exactly as written here.
			intent.putExtra("SearChType", 0);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void sharePost(View view) {
		shareTool = new ShareTool(this);

		// The invite code goes into the share text; because of the login check in moreMenuOnClick,
		// this runs only for a logged-in user.
		String inviteCode = CheckUtil.getUserInviteCode();

		String titleString = "我在请教,期待你的加入";
		String descriptionString = "邀请码：" + inviteCode
				+ "\n下载请教App,注册即送积分!";
		String imageUrl = "http://203.0.113.10/coacher/data/upload/login_logo.png";
		shareTool.showShareDialog(view,1,titleString, descriptionString, imageUrl);
	}

	/** 获取好友列表 */
	private void requestGetFriends() {
		// With no network the pull-to-refresh spinner must still be stopped here, or it would stay
		// in the refreshing state.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
			lv_myfriend.onRefreshComplete();
		} else {

			UserInfo userInfo = UserManager.getIntance().getUserInfo();

			RequestEntity requestEntity = new RequestEntity();

			requestEntity.setMethod("GameFriends.getFriends");

			requestEntity.setUid(userInfo.getUid() + "");

			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());

			// The friend call takes no parameters, so an empty param is sent.
			requestEntity.setParam("");

			// Method code 1 is Volley's Request.Method.POST.
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					1, requestEntity);

			// Caching is off so that each pull-down fetches the current list.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					// The spinner is stopped before parsing so a parse failure cannot leave it
					// spinning.
					lv_myfriend.onRefreshComplete();
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					lv_myfriend.onRefreshComplete();
					// A null error shows no toast; a NoConnectionError gets the connection message
					// and any other error, such as a timeout, gets the retry message.
					if (error != null) {
						if (error instanceof NoConnectionError) {
							UtilTool.getInstance().showToast(
									InviteFriends_New.this, "当前网络连接异常");
						} else {
							UtilTool.getInstance().showToast(
									InviteFriends_New.this, "网络连接超时,请重试");
						}
					}
				}
			});
		}
	}

	/** 接口请求回来后的返回数据处理 */
	private void parserResponseData(String responseStr) {
		// Null or empty bodies are ignored, which leaves the current rows and the tip untouched.
		if (responseStr != null && !responseStr.equals("")) {

			try {
				JsonParser parser = new JsonParser();
				JsonObject element = (JsonObject) parser.parse(responseStr);

				// Only ret 0 updates the list; any other code leaves the rows as they were, and a
				// body that is not a JSON object or lacks ret or data is caught below and only
				// logged.
				int ret = element.get("ret").getAsInt();

				switch (ret) {
				case 0:
					JsonArray jsonarray = element.get("data").getAsJsonArray();

					Gson gson = new Gson();

					List<Friends> list = new ArrayList<Friends>();

					// Each array element becomes one Friends row, so an array of three gives three
					// rows, while an empty array gives none and shows the tip.
					for (int i = 0; i < jsonarray.size(); i++) {
						Friends friends = gson.fromJson(jsonarray.get(i),
								Friends.class);
						list.add(friends);
					}

					// 无好友状态提示
					ll_friendTipView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

					// setmList replaces the rows already in the adapter.
					myFriendsAdapter.setmList(list);

					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.userLog(TAG, e.getMessage());
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/* 整合QQ分享后的回调 */
		if (QQPlatform.getM_tencent() != null) {
			// Forwards the result to the QQ share listener so a share started from the dialog gets
			// its callback; this is skipped when the QQ client object was never created.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					QQShareManage.getQQShareManage().shareListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (editText != null) {
			KeyBoardUtils.closeKeybord(editText, this);
		}
	}

	/** 请教好友列表的适配器 */
	class MyFriendsAdapter extends ListItemAdapter<Friends> implements
			View.OnClickListener {

		public MyFriendsAdapter(Context mcontext) {
			super(mcontext);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Views are inflated only for new rows, and recycled rows reuse the ViewHolder stored
			// in the tag, so every field set below must be set again for each position.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.invite_friend_item,
						null);
				viewHolder = new ViewHolder(convertView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Friends item = getItem(position);

			if (item != null) {

				// 头像加载
				NewImageLoadTool.headerImageload(mcontext, item.getUurl(),
						viewHolder.riv_friendIcon, TAG);

				// The icon's tag carries the Friends item and the chat button's tag carries the
				// position; onClick reads each one back by view id.
				viewHolder.riv_friendIcon.setTag(item);
				viewHolder.riv_friendIcon.setOnClickListener(this);

				viewHolder.tv_friendName.setText(item.getUnickname());

				viewHolder.communicateBtn.setTag(position);
				viewHolder.communicateBtn.setOnClickListener(this);
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_friend: {

				Friends item = (Friends) v.getTag();

				if (item != null) {
					Intent intent = new Intent();

					switch (item.getUtype()) {
					case 1:

						break;
					case 2:

						break;
					case 3:
						break;
					}
				}

				break;
			}

			case R.id.image_chat: {

				// The chat button's tag is already an adapter index, so it is used directly,
				// without the header offset that onItemClick applies.
				int position = (Integer) v.getTag();
				Friends friends = myFriendsAdapter.getItem(position);

				Intent intent = new Intent();
				intent.putExtra("chat_type", 1);

				intent.putExtra("chat_id", friends.getUid());

				intent.putExtra("chat_expand_info", friends);

				intent.setClass(mcontext, ChatActivity.class);

				startActivity(intent);
				break;
			}
			default:
				break;
			}

		}

		class ViewHolder {
			CircleImageView riv_friendIcon;
			TextView tv_friendName;
			ImageView communicateBtn;

			public ViewHolder(View view) {
				riv_friendIcon = (CircleImageView) view
						.findViewById(R.id.image_friend);

				tv_friendName = (TextView) view.findViewById(R.id.tv_invteName);
				communicateBtn = (ImageView) view.findViewById(R.id.image_chat);
			}

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads the whole list.
		requestGetFriends();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are treated as header rows and ignored, so position 2 opens the chat
		// for friend 0 and position 5 opens it for friend 3.
		if (position > 1) {
			Friends friends = myFriendsAdapter.getItem(position - 2);

			Intent intent = new Intent();
			// chat_type 1, the friend's uid as chat_id and the whole Friends object as
			// chat_expand_info are the same extras the row's chat button sends.
			intent.putExtra("chat_type", 1);

			intent.putExtra("chat_id", friends.getUid());

			intent.putExtra("chat_expand_info", friends);

			intent.setClass(this, ChatActivity.class);

			startActivity(intent);
		}
	}

}
