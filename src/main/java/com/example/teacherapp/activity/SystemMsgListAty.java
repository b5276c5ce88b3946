/*
 * Lists system messages and reloads them through SystemMsgManager, once when the screen opens and
 * again on each pull-to-refresh. onRefresh switches the spinner on and asks the manager for
 * messages. The success callback replaces the adapter's rows with the manager's full list. The
 * failure callback stops the spinner and reports Volley errors. Tapping a row opens
 * SystemMsgDetailAty and passes that message's nid as an extra.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.SystemMsgListAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.base.SystemMsgManager;

public class SystemMsgListAty extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/** TAG name */
	public static final String TAG = SystemMsgListAty.class.getSimpleName();

	/** --------------View-------------- */
	private ImageView backImg;
	private TextView title;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mListView;

	/** --------------Adapter-------------- */
	private SystemMsgListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_list);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_system_msg_list_SwipeRefreshLayout);
		mListView = (ListView) findViewById(R.id.activity_system_msg_list_ListView);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("系统消息");

		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light);

		mAdapter = new SystemMsgListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);

		swipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// The first refresh is posted to the layout's message queue rather than run directly, so
		// it runs after onCreate returns and the view is attached, when setting the spinner state
		// takes effect.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img: {
			finish();
		}
			break;
		}
	}

	public void onRefresh() {
		// Set explicitly because the first call is not started by a user pull, so the spinner
		// would not otherwise be showing.
		swipeRefreshLayout.setRefreshing(true);

		SystemMsgManager.getInstance().requestSystemMsg(
				new SystemMsgManager.OnRequestSystemMsgCallback() {
					@Override
					public void onRequestSystemMsgSuccess() {
						swipeRefreshLayout.setRefreshing(false);

						// Clearing before adding stops repeated refreshes from duplicating rows,
						// since getAllSystemMsgs returns the whole list each time.
						mAdapter.clearData();
						mAdapter.addData(SystemMsgManager.getInstance()
								.getAllSystemMsgs());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestSystemMsgFailure(Exception exception) {
						swipeRefreshLayout.setRefreshing(false);

						// Exceptions that are not VolleyError only stop the spinner and show no
						// message.
						if (exception instanceof VolleyError) {
							NetWorkErrorHelper
									.matchNetworkError((VolleyError) exception,
											SystemMsgListAty.this, TAG);
						}
					}
				}, 1);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SystemMsgDetailAty.class);
		// A plain ListView has no header row, so position is used directly as the adapter index.
		intent.putExtra("nid", mAdapter.getItem(position).getNid());
		startActivity(intent);
	}
}
