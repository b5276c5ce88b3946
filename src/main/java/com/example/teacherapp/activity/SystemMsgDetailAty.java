/*
 * Shows the system messages that SystemMsgManager already holds, in a pull-to-refresh list with a
 * back button. onCreate runs initView, initData and addListener in that order. initData needs the
 * views that initView looks up, and addListener fills the adapter that initData creates. No
 * request is made here, so the list shows only what the manager cached earlier.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.SystemMsgAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.SystemMsgManager;

public class SystemMsgDetailAty extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	    /** TAG name */
	    public static final String TAG = SystemMsgDetailAty.class.getSimpleName();

	    /** --------------View-------------- */
	    private ImageView backImg;
	    private TextView title;
	    private SwipeRefreshLayout swipeRefreshLayout;
	    private ListView mListView;

	    /** --------------Adapter-------------- */
	    private SystemMsgAdapter mAdapter;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout must be inflated before initView, or every findViewById lookup there
	        // returns null.
	        setContentView(R.layout.activity_system_msg_detail);
	        initView();
	        initData();
	        addListener();
	    }

	    @Override
	    protected void initView() {
	        super.initView();
	        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
	        title = (TextView) findViewById(R.id.back_title_header_title_text);

	        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_system_msg_detail_SwipeRefreshLayout);
	        mListView = (ListView) findViewById(R.id.activity_system_msg_detail_ListView);
	    }

	    @Override
	    protected void initData() {
	        super.initData();
	        // The four color resource ids cycle in the refresh spinner, and the light green one is
	        // given twice.
	        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
	                android.R.color.holo_green_light, android.R.color.holo_green_light);

	        title.setText("系统消息");
	        mAdapter = new SystemMsgAdapter(this);
	        mListView.setAdapter(mAdapter);
	    }

	    @Override
	    protected void addListener() {
	        super.addListener();
	        backImg.setOnClickListener(this);

	        swipeRefreshLayout.setOnRefreshListener(this);
	        mListView.setOnItemClickListener(this);

	        // The adapter is filled once, from the manager's in-memory list, and this must run
	        // after initData has created mAdapter.
	        mAdapter.addData(SystemMsgManager.getInstance().getAllSystemMsgs());

	    }

	    public void onClick(View v) {
	        int viewId = v.getId();
	        // Only the back image is handled here, and any other id does nothing.
	        switch (viewId) {
	            case R.id.back_title_header_back_img: {
	                finish();
	            }
	            break;
	        }
	    }

	    public void onRefresh() {
	    	// Nothing is reloaded here, so the indicator the pull switched on is switched off again.
	    	swipeRefreshLayout.setRefreshing(false);
	    }


	    /**
	     * Tapping a row has no effect on this screen.
	     */
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    }
}
