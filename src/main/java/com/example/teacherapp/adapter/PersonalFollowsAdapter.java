/*
 * Shows the user's relations in two row layouts: followed users with a cancel button, and incoming
 * fans, where isLikes is false, with agree and refuse buttons. All rows come from the single list
 * mData. setData appends to it and addData2First prepends to it. A button click goes to a listener
 * that captured the row position at bind time. The listener sends a POST request through
 * BaseStringRequest with the session key, the current user's uid and the other user's uid. Only a
 * response with ret 0 changes mData, the LikeManagerUtil store and the empty-tip view. It then
 * calls notifyDataSetChanged, which redraws the rows.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.PersonalFollowsAty;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.entity.GetLikesJsonInfo;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.example.teacherapp.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已关注 适配器
 */
public class PersonalFollowsAdapter extends BaseAdapter {
	
	/**
	 * These operation codes tell the two click listeners which action to run. COMMUNICATE_CODE and
	 * GIVEAWAY_CODE reach branches that do nothing.
	 */
	private static final int CANCEL_CODE = 1;
	private static final int COMMUNICATE_CODE = 2;
	private static final int GIVEAWAY_CODE = 0 ;
	private static final int REFUSE_CODE = -1;
	private static final int AGREE_CODE = -2;
	public static final String TAG = PersonalFollowsAdapter.class.getSimpleName();

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<GetLikesJsonInfo> mData = null;
	private ImageLoader mImageLoader = null;
	/**
	 * ListView requires every value from getItemViewType to fall in 0..VIEW_TYPE_COUNT-1. A third
	 * row type would mean raising this count.
	 */
	private static final int VIEW_TYPE_COUNT = 2 ;
    private static final int VIEW_TYPE_FIRST = 0 ;
    private static final int VIEW_TYPE_SECOND = 1 ;
    private static final int currentItem = -1;
	/**
	 * An external "empty list" hint that this adapter shows once the last row has been removed.
	 */
	private TextView  tv_tip;
	private  LikeManagerUtil likeManagerUtil;

	public PersonalFollowsAdapter(Activity activity, TextView tv_tip) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mData == null) {
			mData = new ArrayList<GetLikesJsonInfo>();
		}
		// Both null checks always pass inside the constructor, so these fields are simply
		// initialised once here.
		if(mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
		this.tv_tip = tv_tip;
		likeManagerUtil = LikeManagerUtil.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
	
	@Override
    public int getItemViewType(int position) {
        GetLikesJsonInfo itemData = getItem(position);
        // A null item or one with isLikes true uses the followed layout. Only a non-null item with
        // isLikes false uses the fan layout.
        if (itemData != null && !itemData.isLikes()) {
            return VIEW_TYPE_SECOND;
        } else {
            return VIEW_TYPE_FIRST;
        }
    }

	@Override
	public GetLikesJsonInfo getItem(int position) {
		// Delegates to List.get, so a position outside 0..size-1 throws rather than returning
		// null.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderTwo holdertwo = null;
		int viewType = getItemViewType(position);
		// Rows are built and bound only when the parent is a MyListView. For any other parent,
		// convertView is returned unchanged.
		if(parent instanceof MyListView) {
			if(convertView == null) {
				switch (viewType) {
				case VIEW_TYPE_FIRST:
					convertView = mInflater.inflate(R.layout.item_personal_follows,
							parent, false);
					holder = new ViewHolder();
					holder.headerImg = (CircleImageView) convertView.findViewById(R.id.item_personal_follows_headerImg);
					holder.nickText = (TextView) convertView.findViewById(R.id.item_personal_follows_nick);
					holder.cancelFollowBtn = (TextView) convertView.findViewById(R.id.item_personal_follows_cancelBtn);
					convertView.setTag(holder);
		            break;
				case VIEW_TYPE_SECOND:
					convertView = mInflater.inflate(R.layout.item_personal_fans,
							parent, false);
					holdertwo = new ViewHolderTwo();
					holdertwo.fansheaderImg = (CircleImageView) convertView.findViewById(R.id.item_personal_fans_headerImg);
					holdertwo.fansnick = (TextView) convertView.findViewById(R.id.item_personal_fans_nick);
					holdertwo.agreeBtn = (TextView) convertView.findViewById(R.id.item_personal_fans_agree);
					holdertwo.confuseBtn = (TextView) convertView.findViewById(R.id.item_personal_fans_refuse);
					convertView.setTag(holdertwo);
		            break;
				}
			}else {
				// A recycled view is always of the same type as the position, because ListView
				// recycles per view type. That makes the cast from the tag match the layout.
				switch (viewType) {
				case VIEW_TYPE_FIRST:
					holder = (ViewHolder) convertView.getTag();
		            break;
				case VIEW_TYPE_SECOND:
					holdertwo = (ViewHolderTwo) convertView.getTag();
		            break;
				}
			}
			// The bind step is skipped while MyListView reports isOnMeasure, so a measuring pass
			// creates no image loads and no listeners.
			if(!((MyListView) parent).isOnMeasure) {
				switch (viewType) {
				case VIEW_TYPE_FIRST:
					setDataToUi(position, holder);
					// 点击事件
					holder.cancelFollowBtn.setOnClickListener(new MyClickListener(position,CANCEL_CODE));
		            break;
				case VIEW_TYPE_SECOND:
					setDataToUi2(position, holdertwo);
					holdertwo.confuseBtn.setOnClickListener(new myFansClickListener(position,REFUSE_CODE));
					holdertwo.agreeBtn.setOnClickListener(new myFansClickListener(position,AGREE_CODE));
		            break;
				}

			}
		}
		return convertView;
	}

	// 填充数据
	private void setDataToUi(int position, ViewHolder holder) {
		GetLikesJsonInfo likesJsonInfo = mData.get(position);
		holder.nickText.setText(likesJsonInfo.getUnickname());
		// A null or empty URL falls back to the default avatar, so a recycled row never keeps
		// someone else's picture.
		if(likesJsonInfo.getUurl() != null && !likesJsonInfo.getUurl().equals("")){
			// The URL is stored on the image view as its tag before the load starts.
			holder.headerImg.setTag(likesJsonInfo.getUurl());
			NewImageLoadTool.headerImageload(mActivity, likesJsonInfo.getUurl(), holder.headerImg, TAG);
       }else{
    	   holder.headerImg.setImageResource(R.drawable.me_photo_default);
       }
	}
	
	// 填充数据
		private void setDataToUi2(int position, ViewHolderTwo holdertwo) {
			GetLikesJsonInfo likesJsonInfo = getItem(position);
			holdertwo.fansnick.setText(likesJsonInfo.getUnickname());
			if(likesJsonInfo.getUurl() != null && !likesJsonInfo.getUurl().equals("")){
	              NewImageLoadTool.headerImageload(mActivity, likesJsonInfo.getUurl(), holdertwo.fansheaderImg, TAG);
	       }else{
	    	   holdertwo.fansheaderImg.setImageResource(R.drawable.me_photo_default);
	       }
		}

	private class ViewHolder {
		CircleImageView headerImg;
		TextView nickText;
		TextView cancelFollowBtn;
		TextView giveAwayBtn;
	}
	
	
	private class ViewHolderTwo {
		CircleImageView fansheaderImg;
		TextView fansnick;
		TextView agreeBtn;
		TextView confuseBtn;
	}
	
	/**
	 * Appends and never replaces, so a reload must start from an empty list to avoid duplicates. A
	 * null or empty input still triggers a refresh.
	 */
	public void setData(List<GetLikesJsonInfo> dataList) {
		if(dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts the whole batch at index 0 in its own order, ahead of the rows already present.
	 */
	public void addData2First(List<GetLikesJsonInfo> dataList) {
		if(dataList != null && !dataList.isEmpty()) {
			mData.addAll(0, dataList);
		}
		notifyDataSetChanged();
	}
	
	
	
	
	
	/**
	 * 重写
	 */
	 @Override  
     public boolean isEnabled(int position) { 
         // Every row, of either type, reports itself as enabled and can be clicked.
         return true;  
    }
	
	private class MyClickListener implements View.OnClickListener {

		/**
		 * The row index captured when the row was bound. The bounds check in onClick stops an
		 * index that is now past the end of a shrunken list from being used.
		 */
		private int  position = -1;
		private int operateCode = -1;
		private final String Tag = MyClickListener.class.getSimpleName();
		public MyClickListener(int position, int operateCode) {
			this.position = position;
			this.operateCode = operateCode;
		}

		@Override
		public void onClick(View v) {
			switch (operateCode) {
			case CANCEL_CODE:
				if(position >= 0 && position < mData.size()) {
					// 取消关注
				    configRequestCancelParams(mData.get(position).getUid());
				}
				break;
			case COMMUNICATE_CODE:
				break;
			case GIVEAWAY_CODE:
				break;
			default:
				break;
			}
		}
		/**
		 * 取消关注
		 */
		private void configRequestCancelParams(int id) {
			// The request carries the method name, the session key and the caller's uid as a
			// string, plus the uid of the unfollowed user as the param.
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameFriends.unLike");
			// The item object is captured before the request starts. When the response arrives,
			// the code removes that object rather than an index, which may point at a different
			// row by then.
			final GetLikesJsonInfo target = mData.get(position);
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() +"");
			entity.setParam(id);
			
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			request.setShouldCache(false);
			request.sendRequest(Tag , new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(Tag, response);
					try {
						JSONObject obj = new JSONObject(response);
						// Only ret 0 changes anything. Any other code is ignored without a
						// message, and a body that is not valid JSON or has no integer "ret" is
						// caught and only printed.
						int  retcode = obj.getInt("ret");
						switch (retcode) {
						case 0:// 请求成功，刷新界面
							UtilTool.getInstance().showToast(mActivity, "取消关注成功");
							 // Before removing, the requested item is checked to be still in
							 // the list.
							 if (mData.contains(target)) {
								 GetLikesJsonInfo likesJsonInfo = target;
								 UserManager.getIntance().getUserInfo();
								 // Removes the user from the local likes store by uid string,
								 // keeping it in step with the server before the row disappears.
								 likeManagerUtil.deleteLikes(likesJsonInfo.getUid() + "");
								 mData.remove(target);
								 // When the last row goes, the empty hint is shown. Example: a
								 // list of one item drops to size 0 and tv_tip becomes VISIBLE.
								 if(mData.size() == 0){
									 tv_tip.setVisibility(View.VISIBLE);
								 }else{
									 if(tv_tip.getVisibility() == View.GONE){
										 tv_tip.setVisibility(View.GONE);
									 }
								 }
				                 notifyDataSetChanged();
				                 
							 }
							break;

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
					// Only NoConnectionError shows a toast to the user. Timeouts and server errors
					// are just logged.
					if(error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
		}
	}
	
	
	/**
	 * Handles the agree and refuse buttons on fan rows. It captures the position and the operation
	 * code at bind time, just as MyClickListener does.
	 */
	private class myFansClickListener implements View.OnClickListener {
		private int  Fansposition = -1;
		private int FansoperateCode = -1;
		private final String TAG = myFansClickListener.class.getSimpleName();
		public myFansClickListener(int Fansposition, int FansoperateCode) {
			this.FansoperateCode =FansoperateCode;
			this.Fansposition = Fansposition;
		}

		@Override
		public void onClick(View v) {
			switch (FansoperateCode) {
			case AGREE_CODE:
				// The same bounds guard as the cancel path. A stale position past the end is
				// ignored.
				if(Fansposition >= 0 && Fansposition < mData.size()) {
					// 同意
					configRequestAgreeParams(mData.get(Fansposition).getUid());
				}
				break;
			case REFUSE_CODE:
				if(Fansposition >= 0 && Fansposition < mData.size()) {
					// 拒绝
					configRequestRefuseParams(mData.get(Fansposition).getUid());
				}
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * 拒绝关注
		 */
		private void configRequestRefuseParams(int id) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameFriends.refuseLike");
			// The target object is captured before the call, for the same reason as in the cancel
			// request.
			final GetLikesJsonInfo target = mData.get(Fansposition);
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() +"");
			entity.setParam(id);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			request.setShouldCache(false);
			request.sendRequest(TAG , new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					try {
						JSONObject obj = new JSONObject(response);
						int  retcode = obj.getInt("ret");
						switch (retcode) {
						case 0:// 请求成功，刷新界面
							UtilTool.getInstance().showToast(mActivity, "拒绝关注成功");
							 // Refusing only removes the fan from mData. Unlike unfollowing, it
							 // leaves the LikeManagerUtil store untouched.
							 if (mData.contains(target)) {
								 mData.remove(target);
								 if(mData.size() == 0){
									 tv_tip.setVisibility(View.VISIBLE);
								 }else{
									 if(tv_tip.getVisibility() == View.GONE){
										 tv_tip.setVisibility(View.GONE);
									 }
								 }
				                 notifyDataSetChanged();
				                 
							 }
							break;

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
					if(error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
		}

		
		/**
		 * 同意并互相关注
		 */
		private void configRequestAgreeParams(int id) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameFriends.userLike");
			// The item is kept rather than removed. Once accepted, it changes type in place.
			final GetLikesJsonInfo target = mData.get(Fansposition);
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() +"");
			entity.setParam(id);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			request.setShouldCache(false);
			request.sendRequest(TAG , new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					try {
						JSONObject obj = new JSONObject(response);
						int  retcode = obj.getInt("ret");
						switch (retcode) {
						case 0:// 请求成功，刷新界面
							UtilTool.getInstance().showToast(mActivity, "已同意,你们将成为好友");
							GetLikesJsonInfo getLikesJsonInfo = target;
							if(getLikesJsonInfo != null){
								// The user is stored locally first, then isLikes is set to true.
								// That makes getItemViewType return VIEW_TYPE_FIRST, so
								// notifyDataSetChanged redraws this entry with the followed layout
								// and its cancel button.
								likeManagerUtil.insertLikes(getLikesJsonInfo);
								getLikesJsonInfo.setLikes(true);
								((PersonalFollowsAty)mActivity).hideTip();
								notifyDataSetChanged();
							}
							break;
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
					if(error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
		}

	}


}
