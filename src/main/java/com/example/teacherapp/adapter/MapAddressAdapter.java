/*
 * Fills the address list under the map from ListItemAdapter's TrainClassAddress items, one
 * view_map_address row per item showing its address and other info. Rows are recycled through
 * convertView, with a ViewHolder kept in the view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacherapp.entity.TrainClassAddress;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;

/**
 * 地图下方的地址列表：每行是地址和它的补充说明
 */
public class MapAddressAdapter extends ListItemAdapter<TrainClassAddress> {

	public MapAddressAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_map_address, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TrainClassAddress item = getItem(position);
		// A null item leaves a recycled row showing the previous item's text.
		if (item != null) {
			viewHolder.tv_map_address_item.setText(item.getAddress());
			viewHolder.tv_map_other_item.setText(item.getOtherInfo());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_map_address_item;
		TextView tv_map_other_item;

		public ViewHolder(View v) {
			tv_map_address_item = (TextView) v.findViewById(R.id.tv_map_address_item);
			tv_map_other_item = (TextView) v.findViewById(R.id.tv_map_other_item);
		}
	}
}
