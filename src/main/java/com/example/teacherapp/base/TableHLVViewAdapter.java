/*
 * List adapter for HListView_ItemModel items whose getView returns the recycled row unchanged, so
 * it builds no rows itself and a null convertView gives null.
 */
package com.example.teacherapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.example.teacherapp.object.HListView_ItemModel;

public class TableHLVViewAdapter extends ListItemAdapter<HListView_ItemModel> implements
View.OnClickListener {
	private LayoutInflater mInflater;

	
	public TableHLVViewAdapter(Context context) {
		super(context);
		mInflater=LayoutInflater.from(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}


}
