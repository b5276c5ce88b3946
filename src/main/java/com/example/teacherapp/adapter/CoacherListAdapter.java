/*
 * Shows an agency's coaches in a list where each row carries a delete button and an edit button.
 * Rows bind name, mobile number and sport type name from mData, which the constructor creates
 * empty and callers fill with setData or addItem. The delete button posts a
 * GameCoacher.Coacher_OrganizationCoacher request with act=del; when the reply's ret is 0, that
 * coach is removed and the list refreshed. The edit button starts AddCoacherOfAgencyAty from the
 * fragment with request code EDIT. Each click handler keeps the row position it had when the row
 * was bound.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.AddCoacherOfAgencyAty;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.AgencyCoach;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoacherListAdapter extends BaseAdapter {
	public static final String TAG = CoacherListAdapter.class.getSimpleName();
	private Activity mActivity = null;
	private BaseFragment mFragment = null;
	private LayoutInflater mInflater = null ;
	private List<AgencyCoach> mData = null;
	/**
	 * Request code passed to startActivityForResult, so the fragment's result handling must check
	 * for this same value.
	 */
	private static final int EDIT = 17 ;
	/**
	 * Operation codes handed to myClickListener to choose between deleting and editing the row.
	 */
	private static final int DELETE_CODE = -2 ;
	private static final int EDIT_CODE = -1 ;
	public CoacherListAdapter(Activity activity,BaseFragment fragment) {
		
		mActivity = activity ;
		mFragment = fragment ;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		// mData is always null at this point, so the list is always created here and getCount,
		// getItem and the click handlers can rely on it being non-null.
		if (mData == null) {
			mData = new ArrayList<AgencyCoach>();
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
	public View getView(final int position, View view, ViewGroup parent) {
		viewhoulder ohoulder ;
		if (view == null) {
			ohoulder = new viewhoulder();
		
			view = mInflater.inflate(R.layout.item_coacherlist, parent, false);
		ohoulder.name = (TextView) view.findViewById(R.id.tv_coachname);
		ohoulder.phonenum = (TextView) view.findViewById(R.id.tv_coacher_phone);
		ohoulder.sporttype = (TextView) view.findViewById(R.id.tv_sportType_coachlist);
		ohoulder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
		ohoulder.image_edit = (ImageView) view.findViewById(R.id.image_edit);
		view.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) view.getTag();  
		}
		
		
		setDataToUi(position, ohoulder) ;

		// New listeners are attached on every bind so that a recycled row acts on its current
		// position, not the one it showed before.
		ohoulder.image_delete.setOnClickListener(new myClickListener(position, DELETE_CODE));
		ohoulder.image_edit.setOnClickListener(new myClickListener(position, EDIT_CODE));
		return view;
	}
	
	private void setDataToUi(int position, viewhoulder ohoulder) {
		AgencyCoach coachInfo = mData.get(position) ;
		ohoulder.name.setText(coachInfo.getCoachername());
		ohoulder.phonenum.setText(coachInfo.getMobilephone()) ;
		ohoulder.sporttype.setText(coachInfo.getSportTypeName()) ;
	}
	
	/**
	 * Appends to the current list instead of replacing it, so a reload needs clearData first. A
	 * null or empty list adds nothing but still refreshes the view.
	 */
	public void setData(List<AgencyCoach> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList) ;
		}
		
	    notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the view itself; a following setData call does that.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear() ;
		}
	}
	
	/**
	 * Inserts the coach at the top without refreshing, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItem(AgencyCoach item){
		if (item != null ) {
			mData.add(0, item) ;
		}
	}
	
	/**
	 * 删除教练和修改教练信息。
	 */
	private class myClickListener implements View.OnClickListener {
		private int position = -1;
		private int operateCode = -1;
		/**
		 * The coach chosen for deletion. It is kept so that the reply removes this object rather
		 * than whatever sits at position when the response arrives.
		 */
		private AgencyCoach deleteTarget = null;
		private final String TAG = myClickListener.class.getSimpleName();

		public myClickListener(int position, int operateCode) {
			this.operateCode = operateCode;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (operateCode) {
			case DELETE_CODE:
				// The bounds check drops a click whose stored position no longer exists because
				// the list has shrunk since the row was bound.
				if (position >= 0 && position < mData.size()) {

					deleteTarget = mData.get(position);
					// Action type 0 makes configRequestDeleteParams send act=del.
					configRequestDeleteParams(0, mData.get(position).getUid(),
							mData.get(position).getMobilephone(), "123456",
							mData.get(position).getCoachername(), mData.get(position).getSporttype());

				}
				break;
			case EDIT_CODE:
				if (position >= 0 && position < mData.size()) {
					Intent intent = new Intent(mActivity,
							AddCoacherOfAgencyAty.class);
					intent.putExtra("nickname", mData.get(position)
							.getCoachername());
					intent.putExtra("cid", mData.get(position).getUid());
					intent.putExtra("phone", mData.get(position).getMobilephone());
					intent.putExtra("sporttype", mData.get(position).getSportTypeName());
					intent.putExtra("AddActionType", 2);
					// The extra key "position" is the one the reading side uses.
					intent.putExtra("position", position);
					// Started from the fragment rather than the activity, so the result for
					// request code EDIT is delivered to the fragment's onActivityResult.
					mFragment.startActivityForResult(intent, EDIT);
				}
				break;
			}
		}

		private void configRequestDeleteParams(int actiontype, String cid,
				String uname, String upwd, String unickname, String sporttype) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.Coacher_OrganizationCoacher");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			// The logged-in user's session key and uid are sent with the request alongside the
			// coach fields.
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("cid", cid);
			data.put("uname", uname);
			data.put("upwd", upwd);
			data.put("unickname", unickname);
			data.put("sporttype", sporttype);
			entity.setParam(data);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			// Any action type other than 0 or 1 leaves expandParams empty, so no act value is
			// sent.
			switch (actiontype) {
			case 0:// 删除
				expandParams.put("act", "del");
				break;

			case 1:// 修改信息
				expandParams.put("act", "edit");
				break;
			}

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Method.POST, entity, expandParams);
			// Caching is turned off so that every delete goes to the server.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String info) {
					DebugLog.userLog(TAG, info);
					parserResponseData(info);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors are only logged; the list stays unchanged and the user sees
					// no message.
					DebugLog.userLog("volley", error.getMessage());
				}
			});
		}

		private void parserResponseData(String data) {

			JsonParser parser = new JsonParser();// 创建json解析器
			if (data != null && !data.equals("")) {
				try {

					// A reply that is not a JSON object fails this cast, and the catch below logs
					// it.
					JsonObject json = (JsonObject) parser.parse(data);

					if (json != null) {
						// A reply with no ret field makes get return null and this line throw,
						// which the catch logs. A ret value other than 0 or 1 gets no response at
						// all.
						int retCode = json.get("ret").getAsInt();

						if (retCode == 0) {

							// remove(Object) compares with equals and removes the first match. If
							// the coach is already gone, the list is left as it is.
							mData.remove(deleteTarget);
							notifyDataSetChanged();
							UtilTool.getInstance().showToast(mActivity,
									"删除成功");

						} else if (retCode == 1) {
							UtilTool.getInstance().showToast(mActivity,
									"删除失败");
						}

					}

				} catch (Exception e) {
					DebugLog.userLog(TAG, e.getMessage());
				}
			}
		}
	}

	
	

/**
 * Row views that getView caches in each row's tag.
 */
class viewhoulder{
	ImageView image_delete; //删除按钮
	ImageView image_edit; //修改按钮
	TextView name; //教练姓名
	TextView phonenum; //教练手机
	TextView sporttype;//教练类型 
}
}
