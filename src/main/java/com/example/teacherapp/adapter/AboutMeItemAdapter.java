/*
 * Feeds a ListView with labels and icons, choosing one of two row layouts for each position and
 * keeping a ViewHolder in each row's tag. Only position 3 can switch to the second layout, when
 * CheckUtype.uTypeIsZero returns 1 or 2. Both getItemViewType and setDataToUi call it on every
 * use, so rows follow its latest value on each redraw. isEnabled instead reads a cached UserInfo,
 * which notifyDataSetChanged refreshes before redrawing.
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

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.teacherapp.R;
import com.example.teacherapp.tool.CheckUtype;

import java.util.ArrayList;
import java.util.List;

/**
 * 我界面中ListView的适配器。
 * 第4项条目在认证中会有状态变化。
 */
public class AboutMeItemAdapter extends BaseAdapter {
	
	// 定义几种ViewTag
	private static final int VIEW_TYPE_FIRST = 0;
	private static final int VIEW_TYPE_SECOND =1;
	/**
	 * Must equal the number of values getItemViewType can return, so that a recycled row is handed
	 * back only to a row of the same type.
	 */
	private static final int VIEW_TYPE_COUNT =2 ;

	private Activity mActivity = null ; //传入的代表界面
	private LayoutInflater mInflater = null ;
	
	private List<String> mData = null ;
	private List<Integer> mDrawable = null;
	private UserInfo currentUser = null ;
	
	/**
	 * Copies the labels and icons into new lists. drawable needs at least as many entries as data,
	 * because each row reads the icon at its own position. The current user is cached here for
	 * isEnabled.
	 */
	public AboutMeItemAdapter(Activity activity ,String[] data,List<Integer> drawable) {
		this.mActivity = activity ;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null )mData = new ArrayList<String>() ;
		if (mDrawable == null) mDrawable =  new ArrayList<Integer>() ;
		//为两个List赋值
		for (String item : data) {
			mData.add(item) ;
		}
		for (Integer drawableTag : drawable) {
			mDrawable.add(drawableTag);
		}
		currentUser = UserManager.getIntance().getUserInfo() ;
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
	
	/**
	 * 返回 View 类型的个数
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	/**
	 * 根据不同条目返回不同的View类型 ，需要在重写时，注意
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 3 uses the second layout for a value of 1 or 2. Any other value, and every
		// other position, uses the first layout.
		int uType =  CheckUtype.uTypeIsZero(mActivity) ;
		if( position == 3 &&(uType ==1||uType ==2) ){
			return 1 ;
		}else{
			return 0 ;
		}
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		ViewHolderTwo holderTwo = null ;
		int viewType = getItemViewType(position) ;
		// A recycled convertView already has this viewType because getViewTypeCount reports both
		// types, so its tag can be cast to the matching holder.
		if(convertView == null ){
			switch (viewType) {
			//第一种类型
			case VIEW_TYPE_FIRST:
				convertView = mInflater.inflate(R.layout.item_of_about_me_fragment, parent,false) ;
				holder = new ViewHolder() ;
				holder.tagImg = (ImageView) convertView.findViewById(R.id.item_of_about_me_fragment_img);
				holder.text = (TextView) convertView.findViewById(R.id.item_of_about_me_fragment_text);
				holder.arrowImg = (ImageView) convertView.findViewById(R.id.item_of_about_me_fragment_arrow) ;
				holder.authTips = (TextView) convertView.findViewById(R.id.item_of_about_me_fragment_auth_tips);
				convertView.setTag(holder) ;
				break;
			//第二种类型
			case VIEW_TYPE_SECOND:
				convertView = mInflater.inflate(R.layout.item_about_me_twotype, parent, false) ;
				holderTwo = new ViewHolderTwo() ;
				holderTwo.tagImg = (ImageView) convertView.findViewById(R.id.two_item_of_about_me_fragment_img) ;
				holderTwo.text = (TextView) convertView.findViewById(R.id.two_item_of_about_me_fragment_text) ;
				holderTwo.tips  = (TextView) convertView.findViewById(R.id.two_item_of_about_me_fragment_tv);
				convertView.setTag(holderTwo) ;
				break;
			}
		}else{
			switch (viewType) {
			case VIEW_TYPE_FIRST:
				holder = (ViewHolder) convertView.getTag() ;
				break;
			case VIEW_TYPE_SECOND:
				holderTwo = (ViewHolderTwo) convertView.getTag() ;
				break;
			}
		}
		
		if(viewType == VIEW_TYPE_FIRST){
			setDataToUi(position,holder,VIEW_TYPE_FIRST) ;
		}else{
			setDataToUi(position,holderTwo,VIEW_TYPE_SECOND);
		}
		return convertView;
	}
	
	//第一类视图的存储类 ViewHolder
	private class ViewHolder{
		ImageView tagImg ;
		TextView text ;
		ImageView arrowImg ;
		TextView authTips ;
	}
	//第二种视图的存储类 ViewHolder
	private class ViewHolderTwo{
		ImageView tagImg ;//标签
		TextView text ;//标签文本
		TextView tips ;//标签提示文本
	}
	
	//为UI赋值操作
	private void setDataToUi(int position,Object holder,int tag){
		switch (tag) {
		case VIEW_TYPE_FIRST:
			ViewHolder mHolder = (ViewHolder)holder ;
			mHolder.text.setText(mData.get(position)) ;
			mHolder.tagImg.setImageResource(mDrawable.get(position));
			// Reaching this case at position 3 means the value was neither 1 nor 2, so 0 reads as
			// not certified and any other value as failed. Other positions hide the tip, which a
			// recycled row may still be showing.
			if(position ==3){
				int utype = CheckUtype.uTypeIsZero(mActivity) ;
				mHolder.authTips.setVisibility(View.VISIBLE) ;
				if(utype == 0){
					mHolder.authTips.setText("未认证");
				}else{
					mHolder.authTips.setText("认证失败");
				}
			}else{
				mHolder.authTips.setVisibility(View.GONE);
			}
			
			break;
		case VIEW_TYPE_SECOND:
			ViewHolderTwo mHolderTwo = (ViewHolderTwo) holder ;
			mHolderTwo.text.setText(mData.get(position));
			mHolderTwo.tagImg.setImageResource(mDrawable.get(position)) ;
			// 1 and 2 each set their own tip, and any other value leaves the tip text as it was.
			int utype = CheckUtype.uTypeIsZero(mActivity) ;
			//根据认证状态显示提示文本
			switch (utype) {
			case 1:
				mHolderTwo.tips.setText("正在认证中");
				break;
			case 2:
				mHolderTwo.tips.setText("已认证");
			default:
				break;
			}

			break ;
		}
	}
	
	@Override
	/**
	 * 是否禁用某个条目，禁用的条目不响应条目事件
	 */
	public boolean isEnabled(int position) {
		// Position 3 takes clicks only when the cached user has utype 0 and applyto 0. Other
		// positions keep BaseAdapter's default, which is true.
		if(position == 3 ){
			if(currentUser.getUtype() ==0 && currentUser.getApplyto()==0){
				return true ;
			}else{
				return false ;
			}
		}
		return super.isEnabled(position);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The user is reloaded first so that isEnabled uses the fresh user during the redraw.
		currentUser =  UserManager.getIntance().getUserInfo() ;
		super.notifyDataSetChanged();
	}
	
}
