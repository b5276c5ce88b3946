/*
 * Manages a coach's addresses, fetching the list, setting the default address and deleting
 * addresses through one request method that sends an "act" value: list, modify or del. Adding and
 * editing happen in Add_Coach_AddressActivity, and its results come back through onActivityResult
 * and change only the local adapter rows. selected_item links the row tap, the set-default button
 * and the set-default or delete results. isHasData decides whether pull-down may fetch again.
 * Leaving by the back button or the back key returns the current address count to the caller.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.NewAddressAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：显示教练的所有地址和地址管理的界面
 */
public class TeacherAddressListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,NewAddressAdapter.OnNewAddressBtnClickListener {
	/**
	 * Request code used both for adding (AddActionType 2) and for editing (AddActionType 4).
	 * onActivityResult tells the two apart by the bundle's "action" value.
	 */
	private static final int ForAddAddress = 34;
	private static final String TAG = "TeacherAddressListActivity";
	
	private TextView tv_ts_add;
	private PullToRefreshListView lv_ts_address;
	private NewAddressAdapter addressAdapter;//教练所有地址的显示适配器
	private TextView tv_ts_tip;
	private LinearLayout ll_ts_listcontent;
	
	private ProgressDialogTool progressDialogTool;
	
	/**
	 * Becomes true after a list response with ret 0. From then on pull-down is disabled and the
	 * error listener no longer re-enables it.
	 */
	private boolean isHasData = false;//用户是否拉取到了数据
	
	/**
	 * Rows parsed from a list response are appended here, and the list is then handed to the
	 * adapter.
	 */
	private List<TrainClassAddress> exsitAddresslist = new ArrayList<TrainClassAddress>();//教练现有的地址列表
	
	private Button btn_ts_setdefault;//地址的默认设置按钮
	/**
	 * Adapter index of the tapped row, or -1 when nothing is selected. It is reset after a default
	 * is set or a row is deleted, because indexes shift or the choice has been used.
	 */
	private int selected_item = -1;//列表选中的条目
	private int lastselected_item = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_address_list);
		setIshasTitle(true);
		setMyTitleView(true, "场地设置", "");
		initView();
		initData();
		addListener();
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		Intent it = new Intent();
		// The caller receives how many addresses remain after any adds or deletes made here.
		it.putExtra("count", addressAdapter.getCount());
		setResult(RESULT_OK, it);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the title back button before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.putExtra("count", addressAdapter.getCount());
			setResult(RESULT_OK, it);
			finish();
			return super.onKeyDown(keyCode, event);
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		tv_ts_add = (TextView)findViewById(R.id.tv_ts_add);
		lv_ts_address = (PullToRefreshListView)findViewById(R.id.lv_ts_address);
		tv_ts_tip = (TextView)findViewById(R.id.tv_ts_tip);
		ll_ts_listcontent = (LinearLayout)findViewById(R.id.ll_ts_listcontent);
		btn_ts_setdefault = (Button)findViewById(R.id.btn_ts_setdefault);
	}
	
	@Override
	protected void initData() {
		tv_ts_tip.setVisibility(View.GONE);
		// Pull-down starts enabled so a failed first load can be retried. It is switched off after
		// a successful load.
		lv_ts_address.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		addressAdapter = new NewAddressAdapter(this);
		lv_ts_address.setAdapter(addressAdapter);
		
		//加载提示框
		progressDialogTool = new ProgressDialogTool(this);
		
		//开始还没选中条目，设置默认按钮不能点击
		btn_ts_setdefault.setEnabled(false);
		
		//初始化拉取地址列表
		requestAddAddress(0, 0, "", 0.0, 0.0, 0,"",0);
		
		super.initData();
	}

	@Override
	protected void addListener() {
		tv_ts_add.setOnClickListener(this);
		
		lv_ts_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list view's positions count a leading header row, so 1 is subtracted.
				// Tapping the first address gives position 1, which becomes adapter index 0.
				selected_item = position - 1;
				TrainClassAddress item = addressAdapter.getItem(position-1);
				// Rows already flagged "1" keep the button disabled, so set-default is only
				// offered for a row that is not already the default.
				if (item.getSetdefault().equals("1")) {
					btn_ts_setdefault.setEnabled(false);
				}else {
					btn_ts_setdefault.setEnabled(true);
				}
			}
		});
		
		btn_ts_setdefault.setOnClickListener(this);
		addressAdapter.setOnNewAddressBtnClickListener(this);
		tv_ts_add.setOnClickListener(this);
		super.addListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The current count is passed along. The new addresses come back through
			// onActivityResult with action 1.
			case R.id.tv_ts_add://新增编辑场地界面
				Intent intent = new Intent(TeacherAddressListActivity.this, Add_Coach_AddressActivity.class);
				intent.putExtra("AddActionType", 2);//新增编辑地址
				intent.putExtra("count", addressAdapter.getCount());
				this.startActivityForResult(intent, ForAddAddress);
				break;
			
			case R.id.btn_ts_setdefault://设置默认地址按钮
				// With no row selected, pressing the button sends nothing.
				if (selected_item >= 0) {
					// On success, every other row's flag is cleared.
					requestAddAddress(2, addressAdapter.getItem(selected_item).getSys_id(), addressAdapter.getItem(selected_item).getAddress(),
							addressAdapter.getItem(selected_item).getX(), addressAdapter.getItem(selected_item).getY(), selected_item,"1",addressAdapter.getLastdefaultIndex());
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 接受从设置场地界面传回来的数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled add or edit leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ForAddAddress://从设置场地的页面返回的数据，在回调的时候添加数据，此时添加适配数据
				if (data != null) {
					Bundle bundle=data.getBundleExtra("addressResult");
					if (bundle != null) {
						int action = 0;
						action = bundle.getInt("action", 0);
						switch (action) {
						case 1://从新增界面返回，在回调的时候添加数据，此时添加适配数据
							ArrayList<TrainClassAddress> addressList = (ArrayList<TrainClassAddress>) bundle.getSerializable("addAddress");
							if (addressList != null) {
								// New rows are appended locally with no reload from the server.
								// The empty-list tip is hidden once at least one row exists.
								addressAdapter.addList(addressList);
								if (addressAdapter.getCount() > 0) {
									tv_ts_tip.setVisibility(View.GONE);
									ll_ts_listcontent.setVisibility(View.VISIBLE);
								}
							}							
							break;
						case 2://编辑更改地址的返回
							// The position is the one the edit screen received from
							// onNewAddressEditClick. Fields are copied into the existing row
							// object so the adapter redraws it in place, and the default flag is
							// left as it was.
							int position = (Integer) bundle.get("position");
							TrainClassAddress singleAddress = (TrainClassAddress)bundle.get("singleAddress");
							TrainClassAddress tempaddress = addressAdapter.getItem(position);
							tempaddress.setAddress(singleAddress.getAddress());
							tempaddress.setSys_id(singleAddress.getSys_id());
							tempaddress.setY(singleAddress.getY());
							tempaddress.setX(singleAddress.getX());
							addressAdapter.notifyDataSetChanged();
							break;
						case 3://删除地址，传回角标
							// The delete was already done by the other screen. Here the row is
							// removed locally and the selection is cleared, since later indexes
							// shift down.
							int index = (Integer) bundle.get("position");
							addressAdapter.removeItem(index);
							selected_item = -1;
							btn_ts_setdefault.setEnabled(false);
							break;
						}						
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 网络请求地址列表的方法
	 * @param actiontype 操作的类型 0：初始化拉取地址列表；1 :新增编辑地址 2:更改地址 3：删除地址
	 * @param sys_id 地址的id，用于编辑和修改删除的时候用
	 * @param address 地址的名字，用于编辑和修改的时候用
	 * @param x 地址的x坐标，用于编辑和修改的时候用
	 * @param y 地址的y坐标，用于编辑和修改的时候用
	 * @param position 地址在列表中的下标，用于删除的时候
	 */
	private void requestAddAddress(final int actiontype,int sys_id,String address,Double x,Double y,final int position,String setdefault,final int lastdefaultIndex){
		// When offline, only a toast is shown and the pull indicator is stopped. No dialog opens
		// and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,getResources().getString(R.string.network_error));
			lv_ts_address.onRefreshComplete();
		} else {
			// Action 1 and action 2 show the same saving text.
			switch (actiontype) {
			case 0:
				progressDialogTool.showLoginDialog("正在获取地址...");
				break;
			case 1:
				progressDialogTool.showLoginDialog("正在保存地址...");
				break;
			case 2:
				progressDialogTool.showLoginDialog("正在保存地址...");
				break;
			case 3:
				progressDialogTool.showLoginDialog("正在删除地址...");
				break;
			}
			RequestEntity request = new RequestEntity();
			request.setMethod("GameCoacher.coacher_coacherAddress");
			request.setUid(UserManager.getIntance().getUserInfo().getUid()+ "");
			request.setSession_key(UserManager.getIntance().getUserSessionKey());
			// Action 0 sends an empty param. The others send address, x and y, plus sys_id unless
			// adding, plus setdefault when modifying. For example, action 3 sends sys_id, address,
			// x and y.
			if (actiontype != 0) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				if (actiontype != 1) {
					param.put("sys_id", sys_id);
				}
				if (actiontype == 2) {
					param.put("setdefault", setdefault);
				}
				param.put("address", address);
				param.put("x", x);
				param.put("y", y);
				request.setParam(param);
			}else {
				request.setParam("");
			}
			HashMap<String, String> expandParams = new HashMap<String, String>();
			switch (actiontype) {
			case 0:
				expandParams.put("act", "list");
				break;
			case 1:
				expandParams.put("act", "add");
				break;
			case 2:
				expandParams.put("act", "modify");
				break;
			case 3:
				expandParams.put("act", "del");
				break;
			}
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(request, expandParams);
			getinfoRequest.setMethod(1);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest("TeacherAddressListActivity", new Response.Listener<String>() {
				public void onResponse(String response) {
					// The indicator and the dialog are closed first, whatever the response holds.
					lv_ts_address.onRefreshComplete();
					progressDialogTool.dismissLoginDialog();
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(response);
							if (obj != null) {
								// Only ret 0 counts as success. A list failure shows nothing. A
								// missing "ret" or non-object JSON throws and ends in the catch
								// below.
								int ret = obj.get("ret").getAsInt();
								if (ret == 0) {
									switch (actiontype) {
									case 0:
										progressDialogTool.dismissLoginDialog();
										Gson gson = new Gson();
										JsonElement ele = obj.get("data");
										// If "data" is not an array, the list is left untouched,
										// but isHasData is still set and pull-down is still
										// disabled.
										if (ele.isJsonArray()) {
											JsonArray jsonArray = ele.getAsJsonArray();
											if (jsonArray != null) {
												for (int i = 0; i < jsonArray.size(); i++) {
													TrainClassAddress trainClassAddress = gson.fromJson(
															jsonArray.get(i),TrainClassAddress.class);
													exsitAddresslist.add(trainClassAddress);
												}
												// An empty result shows the tip text in place of the
												// list container.
												if (exsitAddresslist.size() == 0) {
													tv_ts_tip.setVisibility(View.VISIBLE);
													ll_ts_listcontent.setVisibility(View.GONE);
												}else {
													tv_ts_tip.setVisibility(View.GONE);
													ll_ts_listcontent.setVisibility(View.VISIBLE);
												}
												addressAdapter.setmList(exsitAddresslist);
											}
										}
										isHasData = true;
										lv_ts_address.setMode(PullToRefreshBase.Mode.DISABLED);
										break;
									case 2://设置默认地址成功之后，把实体对象中的setdefault除了当前选中的是1其余的都设置为空
										// position is the selected_item captured when the button
										// was pressed, so exactly that row ends up flagged "1".
										for (TrainClassAddress item : addressAdapter.getmList()) {
											item.setSetdefault("");
										}
										addressAdapter.getItem(position).setSetdefault("1");
										addressAdapter.notifyDataSetChanged();
										UtilTool.getInstance().showToast(TeacherAddressListActivity.this, "默认地址设置成功");
										selected_item = -1;
										btn_ts_setdefault.setEnabled(false);
										break;
									case 3://实现对实体列表的删除
										// The row is removed only after the server confirms, at
										// the index captured when the delete was requested.
										addressAdapter.removeItem(position);
										selected_item = -1;
										btn_ts_setdefault.setEnabled(false);
										UtilTool.getInstance().showToast(TeacherAddressListActivity.this, "删除成功");
										break;
									}
								}else {
									switch (actiontype) {
									case 2://设置默认地址返回失败
										UtilTool.getInstance().showToast(TeacherAddressListActivity.this, "默认地址设置失败");
										break;
									case 3://删除地址失败
										UtilTool.getInstance().showToast(TeacherAddressListActivity.this, "删除失败");
										break;
									}
								}								
							}
						} catch (Exception e) {
							// Any parse or cast error is swallowed here. The dialog is dismissed
							// again and no message is shown.
							progressDialogTool.dismissLoginDialog();
						}
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					// After a network error before the list has loaded, pull-down is re-enabled so the user can retry.
					if (!isHasData) {
						lv_ts_address.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					lv_ts_address.onRefreshComplete();
					progressDialogTool.dismissLoginDialog();
					DebugLog.userLog(TAG,error.getMessage());
					UtilTool.getInstance().showToast(TeacherAddressListActivity.this, "网络连接超时，请检查网络");
				}
			});
		}
	}
	
	/**
	 * 下拉刷新的方法
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull after a successful load does not fetch again. The mode is already disabled by
		// then.
		if (!isHasData) {
			requestAddAddress(0, 0, "", 0.0, 0.0, 0,"",0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	/**
	 * 这是地址item里面的编辑按钮监听
	 */
	@Override
	public void onNewAddressEditClick(View v) {
		// The adapter tags each button with its address and row index. An edit opens the form as
		// type 4 with both values in the "moreinfo" bundle, and it comes back as action 2.
		TrainClassAddress addr = (TrainClassAddress) v.getTag(R.id.tag_first);
		Integer position = (Integer) v.getTag(R.id.tag_second);
		if (addr != null) {
			Intent it = new Intent(this,Add_Coach_AddressActivity.class);
			it.putExtra("AddActionType", 4);
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", addr);
			bundle.putSerializable("position", position);
			it.putExtra("moreinfo", bundle);
			this.startActivityForResult(it, ForAddAddress);
		}
	}

	/**
	 * 这是地址item里面的删除按钮监听
	 */
	@Override
	public void onNewAddressDeleteClick(View v) {
		TrainClassAddress addr = (TrainClassAddress) v.getTag(R.id.tag_first);
		Integer position = (Integer) v.getTag(R.id.tag_second);
		// The delete request is sent right away with no confirmation step, and the row is removed
		// only in the success branch of the response.
		if (addr != null) {
			requestAddAddress(3, addr.getSys_id(), addr.getAddress(), addr.getX(), addr.getY(), position,"",0);
		}
	}
}
