/*
 * Lists teaching-setting entries with cover, title, teaching type, price and validity, and deletes
 * one through a server request after confirmation. Each getView attaches a new delete listener
 * holding that row's position. A click checks the position against mData and builds a
 * PublicAsksDialog, whose confirm callback sends a POST with act del and the entry's scid. A ret
 * of 0 in the JSON reply removes that entry from mData, refreshes the list and calls back into
 * NewTeachSettingActy. mData is shared between binding, the paging calls setData and clearData,
 * and these network callbacks.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.NewTeachSettingActy;
import com.example.teacherapp.entity.TeachSettingList;
import com.example.teacherapp.tool.PublicAsksDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachSettingAdapter extends BaseAdapter {

	private static final String TAG = TeachSettingAdapter.class.getSimpleName();
	private Calendar   mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<TeachSettingList> mData;
	/**
	 * Operation code for the delete listener, whose onClick acts only on this value.
	 */
	private static final int DELETE_CODE = -1;
	public TeachSettingAdapter(Activity activity) {
		mActivity = activity;
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<TeachSettingList>();
		}
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TeachSettingList getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Puts the entry first without notifying, so the caller must refresh the list for it to
	 * appear.
	 */
	public void addItem(TeachSettingList item) {
		if (item != null) {
			mData.add(0, item);
		}
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_teach_setting, parent, false);
			holder.image_icon  = (CircleImageView) convertView.findViewById(R.id.image_headIcon_teachsetting);
			holder.tv_titlename= (TextView) convertView.findViewById(R.id.tv_titlename_teachsetting);
			holder.tv_teachType= (TextView) convertView.findViewById(R.id.tv_teachType);
			holder.tv_prices   = (TextView) convertView.findViewById(R.id.tv_prices_teachsetting);
			holder.tv__time    = (TextView) convertView.findViewById(R.id.tv_teachsetting_time);
			holder.image_delete= (ImageView) convertView.findViewById(R.id.image_delete_teachsetting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		// A fresh listener is attached on every bind, so a recycled row deletes by the position it
		// shows now, not the one it was first inflated for.
		holder.image_delete.setOnClickListener(new myDeleteClickListener(position, DELETE_CODE));
		return convertView;
	}

	private void setDataToUi(int position ,ViewHolder holder) {
		TeachSettingList teachSettingList = mData.get(position);	
		holder.tv_titlename.setText(teachSettingList.getTitle());
		holder.tv_prices.setText(teachSettingList.getPrice());
		// school_type 2 selects the one-to-one label. Every other value, 0 included, gets the
		// one-to-two label.
		if (teachSettingList.getSchool_type() == 2) {
			holder.tv_teachType.setText("一对一教学");
		}else{
			holder.tv_teachType.setText("一对二教学");
		}
		
		// A null or empty cover shows the default drawable directly. Otherwise the loader is given
		// the same drawable as well.
		if (teachSettingList.getCover() != null && !teachSettingList.getCover().equals("")) {
			NewImageLoadTool.headerImageload(mActivity, teachSettingList.getCover(),holder.image_icon,R.drawable.sport_default,TAG);
		}else{
			holder.image_icon.setImageResource(R.drawable.sport_default);
		}
		holder.tv__time.setText("有效期"+teachSettingList.getValidity()+"天");
	}
    
	/**
	 * Appends rather than replaces, so clearData must run first for a reload. A null list leaves
	 * mData and the view unchanged.
	 */
	public void setData(List<TeachSettingList> dataList){
		
		if (mData == null) {
			mData = new ArrayList<TeachSettingList>();
		}
		if (dataList != null) {
			mData.addAll(dataList);
			notifyDataSetChanged(); 
		}
	}
	
	
	/**
	 * A null mData is replaced by an empty list, and a non-empty one is cleared and the view
	 * refreshed. An already empty list triggers nothing.
	 */
	public void clearData() {
		
		if (mData == null) {
			mData = new ArrayList<TeachSettingList>();
		}else if (mData != null && !mData.isEmpty()) {
			mData.clear();
			notifyDataSetChanged(); 
		}
	}
	
	
	
	class ViewHolder {
		
		CircleImageView  image_icon;
		TextView    tv_titlename;
		TextView    tv__time;
		TextView    tv_prices;
		TextView    tv_teachType;
		ImageView   image_delete;
	}

	private class myDeleteClickListener implements View.OnClickListener {

		private final String TAG = myDeleteClickListener.class.getSimpleName();
		private int Deleteposition = -1;
		private int DeleteoperateCode = DELETE_CODE;

		public myDeleteClickListener(int Deleteposition, int operateCode) {
			DeleteoperateCode = operateCode;
			this.Deleteposition = Deleteposition;
		}

		@Override
		public void onClick(View v) {
			switch (DeleteoperateCode) {
			case DELETE_CODE:
				// The position was fixed at bind time, so this bounds check keeps a list that has
				// shrunk since then from throwing IndexOutOfBoundsException.
				if (Deleteposition >= 0 && Deleteposition < mData.size()) {
					deleteAction();
				}
				break;
			}
		}

		/**
		 * Needs a signed-in user, because the session key and uid come from UserManager.
		 */
		private void configRequestDeleteParams() {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.coacher_manageSchool");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(""+UserManager.getIntance().getUserInfo().getUid());
			entity.setParam(0);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "del");
			// The scid sent is that of the entry at the bound position when the dialog is
			// confirmed.
			final TeachSettingList deleteItem = mData.get(Deleteposition);
			expandParams.put("scid",""+deleteItem.getScid());

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, expandParams);
			// No caching, so every delete goes to the server.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					try {
						JSONObject jobj = new JSONObject(response);
						// getInt throws JSONException when ret is missing or not a number. The
						// catch below only prints the trace and leaves the list untouched.
						int retcode = jobj.getInt("ret");

						switch (retcode) {
						case 0:
							// On ret 0 a toast shows, the row is removed if still listed, and
							// the owning activity re-checks its count. That activity must be a
							// NewTeachSettingActy for the cast. Any other ret value is ignored.
							UtilTool.getInstance().showToast(mActivity, "删除成功");
							// The deleted item itself is removed, because the list can change
							// while the request is in flight.
							if (mData.remove(deleteItem)) {
								notifyDataSetChanged();
							}
							((NewTeachSettingActy)mActivity).checkDatacount();
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					// Only a lost connection is reported to the user; other Volley errors are only
					// logged.
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
		}

		private void deleteAction() {

			// The request is built and sent only from the confirm callback, so nothing changes
			// until the dialog's confirm button fires.
			PublicAsksDialog asksDialog = new PublicAsksDialog(mActivity, "为了不影响学员上课，请确认是否删除该课时卡？",3,"温馨提示");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					configRequestDeleteParams();
				}
			});
		}
	}

}
