/*
 * Shows a grid of five placeholder goods items, each with the same price label and the default
 * image, built locally with no server call. onCreateView makes a fresh list and inflates the
 * layout, then initView finds the grid and fills it through initDate. The inner adapter binds each
 * Goods item to an icon and a text view in a shared item layout.
 */
package com.example.teacherapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.object.Goods;

import java.util.ArrayList;
import java.util.List;

/***
 * 商品列表界面
 * 
 */
public class GoodsList_Fragment extends BaseFragment{
	private View mgoodsView;
	private GridView gv_f_goodslist;
	private List<Goods> goodslist;
	private GoodsListAdapter goodsListAdapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt with each view, so creating the view again never adds a second set of items.
		goodslist = new ArrayList<Goods>();
		mgoodsView = inflater.inflate(R.layout.fragment_goodslist, null,false);
		initView();
		return mgoodsView;
	}
	private void initView() {
		gv_f_goodslist=(GridView) mgoodsView.findViewById(R.id.gv_f_goodslist);
		initDate();
		
	}
	private void initDate() {
		// Five identical entries that share one label and the default photo drawable.
		for (int i = 0; i < 5; i++) {
			goodslist.add(new Goods("篮球100￥", R.drawable.me_photo_default));
		}
		
		goodsListAdapter=new GoodsListAdapter(getActivity());
		goodsListAdapter.addList(goodslist);
		gv_f_goodslist.setAdapter(goodsListAdapter);
	}
	
	
	class GoodsListAdapter extends ListItemAdapter<Goods> {

		public GoodsListAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			Goods goods;
			// A row is inflated only when there is nothing to recycle; the holder kept in the view
			// tag lets reused rows skip the view lookups.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.view_goods_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			goods = getItem(position);
			// The icon is a drawable resource id held in the item and applied directly to the
			// image view.
			viewHolder.iv_item_goodsIcon.setImageResource(goods.getGooodsIconID());
			viewHolder.tv_item_goodsInfo.setText(goods.getGoodsInfo());
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_item_goodsIcon;
			TextView tv_item_goodsInfo;

			public ViewHolder(View v) {
				iv_item_goodsIcon = (ImageView) v.findViewById(R.id.iv_item_goodsIcon);
				tv_item_goodsInfo = (TextView) v.findViewById(R.id.tv_item_goodsInfo);

			}
		}
	}
}
