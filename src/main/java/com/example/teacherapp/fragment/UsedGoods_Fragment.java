/*
 * Shows second-hand goods posts in a ListView. The data is five identical sample entries built
 * locally each time the view is created. The inner adapter draws each row, reuses row views
 * through a ViewHolder, and loads the poster's avatar or falls back to a default picture. The
 * click listener and addListener hooks are empty.
 */
package com.example.teacherapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.object.UsedGoods;
import com.example.teacherapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UsedGoods_Fragment extends BaseFragment implements View.OnClickListener{

	private View mView;
	private ListView lv_usedgoodsList ;
	private List<UsedGoods> usedgoodslist;
	private UsedGoodsImageAdapter usedGoodsImageAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new list on each view creation keeps sample entries from piling up when the view is
		// rebuilt.
		usedgoodslist = new ArrayList<UsedGoods>();
		mView = inflater.inflate(R.layout.fragment_goods_usedgoods,null, false);
		initView();
		return mView;
	}
	
	private void initView() {
		lv_usedgoodsList = (ListView) mView.findViewById(R.id.lv_usedgoodsList);
		// initDate fills and binds the adapter, so it needs lv_usedgoodsList to be found first.
		initDate();
	}
	private void initDate() {
		for(int i=0;i<5;i++){
			// The empty avatar URL sends each of these rows to the default picture in getView.
			usedgoodslist.add(new UsedGoods("SnowWolf", "", "篮球", "二手商品信息说明", null));
		}
		usedGoodsImageAdapter = new UsedGoodsImageAdapter(getActivity());
		usedGoodsImageAdapter.addList(usedgoodslist);
		lv_usedgoodsList.setAdapter(usedGoodsImageAdapter);
		addListener();
	}
	
	private void addListener() {
	}
	

	@Override
	public void onClick(View pos) {
	}
	
	/**
	 * Binds UsedGoods items to row views; items come in through addList.
	 */
	class UsedGoodsImageAdapter extends ListItemAdapter<UsedGoods>{

		public UsedGoodsImageAdapter(Context mcontext) {
			super(mcontext);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null ;
			// A new row is inflated only when no recycled view is offered; the holder is stored as
			// the tag so a reuse skips findViewById.
			if(convertView == null){
				convertView = View.inflate(mcontext, R.layout.view_item_usedgoods, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The sample entries have no pictures (null), so the picture grid stays empty.
			UsedGoods usedGoods = getItem(position);
			viewHolder.tv_userName.setText(usedGoods.getUserName());
			viewHolder.tv_usedGoodsTitle.setText(usedGoods.getUsedGoods());
			viewHolder.tv_usedGoodsInfo.setText(usedGoods.getUsedGoodsInfo());
			// A null or empty URL shows me_photo_default. The sample entries use "", so every
			// sample row shows the default.
			if (usedGoods.getUserIconUrl() != null && !usedGoods.getUserIconUrl().equals("")) {
				NewImageLoadTool.headerImageload(mcontext, usedGoods.getUserIconUrl(), viewHolder.riv_userIcon, "UsedGoods_Fragment");
			} else {
				viewHolder.riv_userIcon.setImageResource(R.drawable.me_photo_default);
			}
			return convertView;
		}
		
		/**
		 * Caches a row's child views, looked up once when the row is inflated.
		 */
		class ViewHolder{
			RoundImageView riv_userIcon;
			TextView tv_userName,tv_usedGoodsTitle,tv_usedGoodsInfo;
			GridView gv_usedGoodsImages;
			public ViewHolder(View v) {
				this.riv_userIcon = (RoundImageView) v.findViewById(R.id.riv_userIcon);
				this.tv_userName = (TextView) v.findViewById(R.id.tv_userName);
				this.tv_usedGoodsTitle = (TextView) v.findViewById(R.id.tv_usedGoodsTitle);
				this.tv_usedGoodsInfo = (TextView) v.findViewById(R.id.tv_usedGoodsInfo);
				this.gv_usedGoodsImages = (GridView) v.findViewById(R.id.gv_usedGoodsImages);
			}
			
		}
		
	}

}
