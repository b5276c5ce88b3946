/*
 * Shows the user's follows list and lets a row open a one-to-one chat. initData starts from the
 * locally cached follows, and requests them from the server only when the cache is null or empty.
 * That request goes out only if the network check passes; its rows are marked liked and handed to
 * setData. Independently, a fans request always runs: its rows are marked not liked and handed to
 * addData2First. tv_nothing_for_tip is shared with the adapter and shows error text when a
 * response is empty or fails to parse.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.PersonalFollowsAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.example.teacherapp.tool.LoseNet_ShowViewTool;
import com.example.teacherapp.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的关注页面
 *
 */

public class PersonalFollowsAty extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used both as the Volley request tag and as the log tag.
	 */
	public static final String TAG = PersonalFollowsAty.class.getSimpleName();

	private ImageView backImg;

	private TextView title;

	private MyListView mListView;

	private TextView tv_nothing_for_tip;

    private RelativeLayout rl_likes_content;

    private LinearLayout ll_likes_content;

    /**
     * Switches between the content and no-network views, shows or closes the loading dialog, and
     * reports retry taps.
     */
    private LoseNet_ShowViewTool loseNet_ShowViewTool;

	// 适配器
	private PersonalFollowsAdapter mAdapter;

	private List<GetLikesJsonInfo> likesList;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personal_train);

		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);

		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();

		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		mListView = (MyListView) findViewById(R.id.activity_personal_train_listview);

		tv_nothing_for_tip = (TextView) findViewById(R.id.tv_nothing_for_tip);

        rl_likes_content = (RelativeLayout) findViewById(R.id.rl_likes_content);

        ll_likes_content = (LinearLayout) findViewById(R.id.ll_likes_content);
	}

	@Override
	protected void initData() {
		super.initData();

		title.setText(getResources().getString(R.string.my_follows));

		UserManager.getIntance().getUserInfo();

		tv_nothing_for_tip.setVisibility(View.GONE);

		// 获取本地的关注集合
		likesList = LikeManagerUtil.getInstance().getMlikes();

		if (likesList == null || likesList.size() == 0) {

			requestlikesInfo();

		} else {
			tv_nothing_for_tip.setVisibility(View.GONE);
		}

		// The adapter gets the tip view so it can show or hide it based on its data; after this,
		// the fans request is sent.
		mAdapter = new PersonalFollowsAdapter(this, tv_nothing_for_tip);
		mAdapter.setData(likesList);
		mListView.setAdapter(mAdapter);

		// 请求一次关注者
		requestfansInfo();
	}

	//粉丝信息
	private void requestfansInfo() {
		// POST request built by configFansRequestParams with the session key and uid.
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, configFansRequestParams());

		Request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserResponseFansInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				// Runs even when the error is null; only the logging is guarded.
				NetWorkErrorHelper.matchNetworkError(error,
						PersonalFollowsAty.this, TAG);
			}
		});

	}

	private void parserResponseFansInfo(String response) {
		// Parse errors here are only logged and leave the tip alone, unlike parserResponseInfo,
		// which shows the error text.
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();

				// Only ret 0 is handled; any other code leaves the list unchanged.
				if (resultCode == 0) {

					Type type = new TypeToken<List<GetLikesJsonInfo>>() {
					}.getType();

					Gson g = new Gson();
					final JsonArray data = element.getAsJsonArray("data");
					List<GetLikesJsonInfo> fansdatalist = g.fromJson(data,
							type);
					if (fansdatalist != null) {
						for (GetLikesJsonInfo info : fansdatalist) {
							// Fans are marked not liked so the adapter can tell them from follows.
							info.setLikes(false);
						}
						mAdapter.addData2First(fansdatalist);
					}
				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}

		} else {
			tv_nothing_for_tip.setVisibility(View.VISIBLE);
			tv_nothing_for_tip.setText("服务器异常！");

		}
	}
	
	/**
	 * Public so other code can hide the error tip; it does nothing if the tip is already hidden.
	 */
	public void hideTip() {
		if (tv_nothing_for_tip.getVisibility() == View.VISIBLE) {
			tv_nothing_for_tip.setVisibility(View.GONE);
		}
	}

	private RequestEntity configFansRequestParams() {
		RequestEntity obj = new RequestEntity();
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		// The numeric uid becomes a string through concatenation; no extra params are sent.
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setMethod("GameFriends.getFans");
		obj.setParam(null);
		return obj;
	}

	// 关注信息
	private void requestlikesInfo() {

        // When the check fails no request is made; the load-again listener set in addListener
        // retries it.
        boolean netState = loseNet_ShowViewTool.CheckNetState(rl_likes_content, ll_likes_content);

        if (netState) {
            BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
                    com.android.volley.Request.Method.GET, configRequestParams());


            Request.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // On success the dialog closes, and content hidden by an earlier failure is
                    // restored before parsing.
                    loseNet_ShowViewTool.closeDilog();

                    if (rl_likes_content.getVisibility()== View.GONE){
                        loseNet_ShowViewTool.resetView(rl_likes_content, ll_likes_content);
                    }

                    parserResponseInfo(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Switches to the load-failed state, which offers the retry button.
                    loseNet_ShowViewTool.dataLoadFail(rl_likes_content,ll_likes_content);

                    if (error != null) {
                        DebugLog.userLog(TAG, error.getMessage());
                    }
                }
            });
        }


	}

	private void parserResponseInfo(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();

				if (resultCode == 0) {

					Type type = new TypeToken<List<GetLikesJsonInfo>>() {
					}.getType();

					Gson g = new Gson();
					final JsonArray data = element.getAsJsonArray("data");
					// Each returned item is marked liked, then the list is passed to setData.
					List<GetLikesJsonInfo> datalist = g.fromJson(data, type);

					for (GetLikesJsonInfo info : datalist) {
						info.setLikes(true);
					}
					mAdapter.setData(datalist);

				}
			} catch (Exception e) {
				// Any parse or cast failure shows the server-error text in the tip.
				tv_nothing_for_tip.setVisibility(View.VISIBLE);
				tv_nothing_for_tip.setText("服务器异常！");
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}

		} else {
			tv_nothing_for_tip.setVisibility(View.VISIBLE);
			tv_nothing_for_tip.setText("服务器异常！");
		}
	}

	private RequestEntity configRequestParams() {
		RequestEntity obj = new RequestEntity();
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		// Same parameters as the fans request except for the method name.
		obj.setMethod("GameFriends.getLikes");
		obj.setParam(null);
		return obj;
	}

	@Override
	protected void addListener() {
		super.addListener();

		backImg.setOnClickListener(this);
        loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
            @Override
            public void onLoadAgainClick() {
                // A retry repeats only the follows request; fans are not re-requested.
                requestlikesInfo();
            }
        });
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 单聊:
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);

		// 获得选中条目的uid
		GetLikesJsonInfo likesInfo = mAdapter.getItem(position);

		// The chat's extra info is built from the row's uid, avatar URL and nickname, with the
		// user name set separately.
		Friends f = new Friends(likesInfo.getUid(), likesInfo.getUurl(),
				likesInfo.getUnickname());
		f.setUname(likesInfo.getUname());

		// 聊天类型
		intent.putExtra("chat_type", 1);
		// 聊天的id uid
		intent.putExtra("chat_id", likesInfo.getUid());
		// 聊天对象的扩展信息 用户名称头像等
		intent.putExtra("chat_expand_info", f); // 扩展信息传递一个对象进去

		startActivity(intent);

	}
}
