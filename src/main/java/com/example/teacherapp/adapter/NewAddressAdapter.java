/*
 * Lists TrainClassAddress entries, each with edit and delete buttons. The entry whose setdefault
 * is "1" gets a marker prefix. The adapter does not act on a click itself: it tags each button
 * with the row's address and position and passes the clicked View to an
 * OnNewAddressBtnClickListener, which reads those tags back. While rows are drawn, the adapter
 * also records the position of the default entry in lastdefaultIndex.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TrainClassAddress;

public class NewAddressAdapter extends ListItemAdapter<TrainClassAddress> {
	
	private OnNewAddressBtnClickListener onNewAddressBtnClickListener;
	
	private boolean isExpand;//是展开状态
	
	/**
	 * Holds the position of the last default row that getView drew, or whatever
	 * setLastdefaultIndex stored. Rows that have not been drawn yet never update it.
	 */
	private int lastdefaultIndex ;
	
	public NewAddressAdapter(Context mcontext) {
		super(mcontext);
	}
	
	@Override
	public int getCount() {
		// A null list is reported as empty, so the view asks for no rows before data arrives.
		return getmList() == null ? 0 : getmList().size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
		if(convertView == null){
			// The row is inflated with no parent, so layout params from the root of the item
			// layout are not applied against the list.
			convertView = View.inflate(mcontext, R.layout.view_new_address_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TrainClassAddress address = getItem(position);
		if(address != null){
			// setdefault is compared as a String with equals, so a row whose setdefault is null
			// throws NullPointerException here.
			if(address.getSetdefault().equals("1")){
				// Updating this inside getView means the value depends on which rows have been
				// rendered and in what order.
				lastdefaultIndex = position;
				viewHolder.tv_address_item.setText("[默认]"+address.getAddress());
			}else
			viewHolder.tv_address_item.setText(address.getAddress());
			
			
			// The address goes under tag_first and the position under tag_second. Listener code
			// must read these same keys from the View it receives.
			viewHolder.tv_delete_new_item.setTag(R.id.tag_first, address);
			viewHolder.tv_delete_new_item.setTag(R.id.tag_second, position);
			// A new listener is attached on every bind, so a recycled row never keeps the callback
			// of the row it showed before. A null callback makes the click a no-op.
			viewHolder.tv_delete_new_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onNewAddressBtnClickListener != null){
						onNewAddressBtnClickListener.onNewAddressDeleteClick(v);
					}
				}
			});
			viewHolder.tv_edit_new_item.setTag(R.id.tag_first, address);
			viewHolder.tv_edit_new_item.setTag(R.id.tag_second, position);
			viewHolder.tv_edit_new_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onNewAddressBtnClickListener != null){
						onNewAddressBtnClickListener.onNewAddressEditClick(v);
					}
				}
			});
			
		}
		return convertView;
	}
	
	
	/**
	 * View的优化
	 *
	 */
	class ViewHolder{
		private TextView tv_address_item;
		private TextView tv_edit_new_item, tv_delete_new_item;
		
		public ViewHolder(View rootView) {
			tv_address_item = (TextView) rootView.findViewById(R.id.tv_address_new_item);
			tv_edit_new_item = (TextView) rootView.findViewById(R.id.tv_edit_new_item);
			tv_delete_new_item = (TextView) rootView.findViewById(R.id.tv_delete_new_item);
			
		}
	}
	
	/**
	 * The receiver gets the button View rather than the data, and pulls the address and position
	 * from the button's tags.
	 */
	public interface OnNewAddressBtnClickListener{
		void onNewAddressDeleteClick(View v);
		void onNewAddressEditClick(View v);
	}
	
	public int getLastdefaultIndex() {
		return lastdefaultIndex;
	}

	public void setLastdefaultIndex(int lastdefaultIndex) {
		this.lastdefaultIndex = lastdefaultIndex;
	}

	public void setOnNewAddressBtnClickListener(
			OnNewAddressBtnClickListener onNewAddressBtnClickListener) {
		this.onNewAddressBtnClickListener = onNewAddressBtnClickListener;
	}
	
}
