/*
 * Shows the pre-class game list, which is fetched from the server and refreshed by pulling down.
 * Once the listeners are set, a refresh is posted so the first load starts automatically. Each
 * refresh sends a POST with video type 1 and an extra "act" parameter, then parses the
 * "ret"/"data" JSON with Gson into the adapter. Tapping a row opens GameBeforeClassDetaillAty with
 * that row's item attached.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.GameBeforeClassListAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.KnowledgePreapreClassInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 课前游戏列表
 */
public class GameBeforeClassAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    public static final String TAG = GameBeforeClassAty.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView mListView;

    private GameBeforeClassListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_before_class_list);
        setIshasTitle(true);
        setMyTitleView(true, "课前游戏", "");
        initView();
        initData();
        addListener();
    }

    @Override
    public void backBtnOnClick(View view) {
        super.backBtnOnClick(view);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_game_before_class__list_swipeRefreshLayout);
        mListView = (ListView) findViewById(R.id.activity_game_before_class__list_ListView);
    }

    @Override
    protected void initData() {
        super.initData();

        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light);

        // The adapter starts empty; rows come only from parserKnowLedgePrepareClassInfo.
        mAdapter = new GameBeforeClassListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void addListener() {
        super.addListener();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Posted to the layout's queue so the first load, and its spinner, start after the view is
        // attached and not during setup.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Turned on here as well because the automatic first load does not come from a pull
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);

        requestKnowledgePreapreClassInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, GameBeforeClassDetaillAty.class);
        // The item at the tapped position is passed whole under the key
        // "KnowledgePreapreClassInfo", which the detail screen must read with the same key.
        intent.putExtra("KnowledgePreapreClassInfo", mAdapter.getItem(position));
        startActivity(intent);
    }

    private void requestKnowledgePreapreClassInfo() {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.Video");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        // The numeric uid is turned into a string through a StringBuilder, because the entity
        // takes a string.
        entity.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());

        HashMap<String, Object> params = new HashMap<>();
        params.put("v_type", 1);

        entity.setParam(params);

        HashMap<String, String> expandParams = new HashMap<>();
        expandParams.put("act", "get_videolist");

        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
                Request.Method.POST, entity, expandParams);
        // Caching is off so each pull fetches a fresh list from the server.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The spinner is stopped before parsing, so it also stops when the response is
                // later rejected.
                mSwipeRefreshLayout.setRefreshing(false);

                parserKnowLedgePrepareClassInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mSwipeRefreshLayout.setRefreshing(false);
                NetWorkErrorHelper.matchNetworkError(error, GameBeforeClassAty.this, TAG);
            }
        });
    }

    /**
     * 解析请求返回数据
     *
     * @param response
     */
    private void parserKnowLedgePrepareClassInfo(String response) {
        // Empty or literal "null" responses leave the current list untouched.
        if (response == null || TextUtils.isEmpty(response) || "null".equals(response.toLowerCase())) {
            return;
        }

        JsonParser parser = new JsonParser();
        try {
            JsonObject jsonObject = (JsonObject) parser.parse(response);
            int resultCode = jsonObject.get("ret").getAsInt();
            // A non-zero "ret" also keeps the old rows; only a successful response replaces them.
            if (resultCode != 0) {
                return;
            }

            JsonArray array = jsonObject.get("data").getAsJsonArray();

            Type type = new TypeToken<List<KnowledgePreapreClassInfo>>() {
            }.getType();
            List<KnowledgePreapreClassInfo> infos = new Gson().fromJson(array, type);
            // Clearing first makes each refresh replace the list: a "data" of [] leaves the list
            // empty after notifyDataSetChanged.
            mAdapter.clearData();

            if (infos != null && !infos.isEmpty()) {
                mAdapter.setData(infos);
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            UtilTool.getInstance().showToast(this, "数据解析异常" + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
