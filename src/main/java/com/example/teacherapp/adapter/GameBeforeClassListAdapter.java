/*
 * Shows KnowledgePreapreClassInfo entries as list rows, each with the item's title and its click
 * count. Rows are recycled through a ViewHolder kept in the row's tag. The backing list only grows
 * through setData, which appends and refreshes, and is emptied by clearData.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.KnowledgePreapreClassInfo;

import java.util.ArrayList;
import java.util.List;

public class GameBeforeClassListAdapter extends BaseAdapter {
	public static final String TAG = GameBeforeClassListAdapter.class
			.getSimpleName();
	private LayoutInflater mInflater;
	private List<KnowledgePreapreClassInfo> mData;
	private Activity mActivity;

	/**
	 * The list starts empty, so getCount returns 0 until setData supplies items.
	 */
	public GameBeforeClassListAdapter(Activity activity) {
		mActivity = activity;
		if (mInflater == null)
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null)
			mData = new ArrayList<KnowledgePreapreClassInfo>();

	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public KnowledgePreapreClassInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two TextViews are cached in a ViewHolder tag. A recycled
		// row reads that holder back, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_game_before_class_list, parent, false);
			holder = new ViewHolder();
			holder.tv_gameName = (TextView) convertView
					.findViewById(R.id.item_game_before_class_list_gameTitle);
			holder.tv_lookThrought = (TextView) convertView
					.findViewById(R.id.item_game_before_class_list_clickNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		holder.tv_gameName.setText(mData.get(position).getV_title());
		// Appending "" turns the count into text, so setText gets a CharSequence rather than a
		// number.
		holder.tv_lookThrought.setText(mData.get(position).getClick_num() + "");
		
	}

	/**
	 * Appends rather than replaces. For example, with 3 items held and a list of 2 passed in,
	 * getCount becomes 5. A null or empty list is ignored and triggers no refresh.
	 */
	public void setData(List<KnowledgePreapreClassInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		mData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the held items and does nothing if the list is already empty.
	 */
	public void clearData() {
		if (mData == null || mData.isEmpty()) {
			return;
		}
		mData.clear();
	}

	private class ViewHolder {
		TextView tv_gameName;
		TextView tv_lookThrought;
	}
}
