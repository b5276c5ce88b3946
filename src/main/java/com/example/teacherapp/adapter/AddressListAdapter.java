/*
 * Shows a teacher's training-class addresses as rows, each with an edit and a delete button.
 * getView binds the address text and attaches a fresh myClickListener to each button, carrying the
 * row position and an operation code. Edit opens Add_Coach_AddressActivity for a result. Delete
 * posts a Volley request to the server. Once the server confirms, the row is removed from mData by
 * sys_id and the list refreshes. mData is the single list shared by the binding code, the public
 * mutators and the network callback, so its indices are only valid until the next change.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.Add_Coach_AddressActivity;
import com.example.teacherapp.entity.TrainClassAddress;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseAdapter backed by mData, which starts empty and grows through setData and addItem. Row ids
 * are simply positions.
 */
public class AddressListAdapter extends BaseAdapter {
	/**
	 * Operation codes are handed to myClickListener so that one listener class can serve both
	 * buttons. The switch in onClick picks the branch from the code.
	 */
	private static final int DELETE_CODE = -2;
	private static final int EDIT_CODE = -1;
	public static final String TAG=AddressListAdapter.class.getSimpleName();
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<TrainClassAddress>mData=null;
	/**
	 * Request code for startActivityForResult. The hosting Activity's onActivityResult receives it
	 * when the edit screen returns.
	 */
	private static final int ForAddAddress=34;
	@SuppressWarnings("deprecation")
	public AddressListAdapter(Activity activity){
		mActivity = activity;
		mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mData == null){
			mData = new ArrayList<TrainClassAddress>();
		}
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder reuse: a view is inflated only when no recycled view is given, and a
		// recycled view's holder comes back from its tag.
		viewhoulder ohoulder;
		if(convertView==null){
			ohoulder=new viewhoulder();
			convertView=mInflater.inflate(R.layout.item_addresslist, parent,false);
			ohoulder.address=(TextView)convertView.findViewById(R.id.tv_address);
			ohoulder.image_delete=(ImageView)convertView.findViewById(R.id.image_delete_address);
			ohoulder.image_edit=(ImageView)convertView.findViewById(R.id.image_edit_address);
			convertView.setTag(ohoulder);
		}
		else{
			ohoulder=(viewhoulder)convertView.getTag();
		}
		// Listeners are rebuilt on every bind, so a recycled row never keeps the position of the
		// item it showed before.
		setDataToUi(position,ohoulder);
		ohoulder.image_delete.setOnClickListener(new myClickListener(position,DELETE_CODE));
		ohoulder.image_edit.setOnClickListener(new myClickListener(position,EDIT_CODE));
		return convertView;
	}
	private void setDataToUi(int position,viewhoulder ohoulder) {
		TrainClassAddress addressInfo = mData.get(position);
		ohoulder.address.setText(addressInfo.getAddress());
	}
	/**
	 * Appends to the current rows rather than replacing them, so a full reload needs clearData
	 * first. Null or empty input adds nothing but still triggers a refresh.
	 */
	public void setData(List<TrainClassAddress> dataList) {
		if(dataList != null && !dataList.isEmpty()){
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	/**
	 * 清空Adapter中的数据
	 */
	public void clearData(){
		// No notifyDataSetChanged here, so the ListView is not redrawn until something else
		// notifies it, for example a following setData call.
		if(mData != null && !mData.isEmpty()){
			mData.clear();
		}
	}
	/**
	 * 在列表头部添加地址
	 */
	public void addItem(TrainClassAddress item){
		// Inserts at index 0 so the new address appears first. A null item is ignored, and no
		// refresh is triggered.
		if(item != null){
			mData.add(0,item);
		}
	}
	
	/**
	 * Caches the three child views of item_addresslist so findViewById runs only once per inflated
	 * row.
	 */
	class viewhoulder{
		TextView address;
		public ImageView image_delete ;
		public ImageView image_edit;
	}
	
	private class myClickListener implements View.OnClickListener{

		/**
		 * Position captured at bind time. It is re-checked against mData.size() on click because
		 * the list may have shrunk since then.
		 */
		private int position = -1;
		private int operateCode = -1;
		private final String TAG = myClickListener.class.getSimpleName();
		
		public myClickListener(int position,int operateCode){
			this.operateCode = operateCode;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (operateCode) {
				case DELETE_CODE:
					if(position >= 0 && position < mData.size()){
						// Despite its name, requestAddAddress sends the delete request. It takes
						// the row's id, address and x/y coordinates.
						requestAddAddress(mData.get(position).getSys_id(),mData.get(position).getAddress(),mData.get(position).getX() ,mData.get(position).getY() ,"");
					}
					break;
				case EDIT_CODE:
					if(position >= 0 && position < mData.size()){
						// Action type 4 plus a bundle under "moreinfo" holding the address object
						// and its position. The edit screen can use these to know which row it is
						// changing.
						Intent intent2 = new Intent(mActivity,Add_Coach_AddressActivity.class);
						intent2.putExtra("AddActionType",4);
						Bundle bundle = new Bundle();
						// The cast needs TrainClassAddress to implement Serializable; otherwise it
						// throws ClassCastException at click time.
						bundle.putSerializable("address", (Serializable) mData.get(position));
						bundle.putSerializable("position", position);
						intent2.putExtra("moreinfo",bundle);
						mActivity.startActivityForResult(intent2, ForAddAddress);
					}
					break;
			}
		}
		/**
		 * 向服务器请求删除训练场地
		 */

		private void requestAddAddress(int sys_id, String address, double lo,
				double la,String dedault) {
			// When offline, only a toast is shown and no request is built.
			if (!NetworkUtil.isNetworkConnected()){
				UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				return;
			}
			RequestEntity obj = new RequestEntity();
			// The method name and the uid/session_key pair identify the call to the server. The
			// "act"="del" entry in needInfo is what marks it as a delete.
			obj.setMethod("GameCoacher.coacher_coacherAddress");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, Object>param=new HashMap<String, Object>();
			param.put("sys_id", sys_id);
			param.put("address", address);
			param.put("x", lo);
			param.put("y", la);

			obj.setParam(param);
			HashMap<String, String>needInfo=new HashMap<String, String>();
			needInfo.put("act", "del");
			BaseStringRequest<RequestEntity> getinfoRequest = 
					new BaseStringRequest<RequestEntity>(obj, needInfo);
			// Caching is off so each tap really reaches the server.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.setMethod(Request.Method.POST);
			// The id, not the position, is kept for the callback. Rows may be added or removed
			// while the request is in flight, so the position could point at a different item by
			// the time the reply arrives.
			final int delId = sys_id;
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
				
					// An empty or null response is dropped silently, with no toast.
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							// If the body is not a JSON object the cast throws. If "ret" is
							// missing, getAsInt fails on null. Both cases land in the catch block
							// and show the failure toast.
							JsonObject element = (JsonObject) jsonParser.parse(response);
							if (element != null) {
								int ret = element.get("ret").getAsInt();
								// ret 0 means the server accepted the delete. The row is then
								// removed locally by matching its sys_id.
								if (ret == 0) {
									// Only the first row with a matching sys_id is removed. If no
									// row matches, the list is unchanged but the success toast
									// still shows.
									for (int i = 0; i < mData.size(); i++) {
										if (mData.get(i).getSys_id() == delId) {
											mData.remove(i);
											break;
										}
									}
									AddressListAdapter.this.notifyDataSetChanged();
									UtilTool.getInstance().showToast(mActivity, "删除成功");
								}
								else {
									UtilTool.getInstance().showToast(mActivity, "删除失败");
								}
							}
						}catch(Exception e){
							DebugLog.userLog(TAG, e.getMessage());
							UtilTool.getInstance().showToast(mActivity, "删除失败");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The timeout toast is shown for every Volley error, whatever its cause.
					if (error != null) {
						DebugLog.userLog(TAG, error.getMessage());
					}
					UtilTool.getInstance()
							.showToast(mActivity, "网络连接超时，请检查网络");
				}
			});
		}
		
	}
	
}
