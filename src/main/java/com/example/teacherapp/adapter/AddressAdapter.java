/*
 * Lists addresses, collapsed to the first mincount rows unless expanded, and routes each row's
 * edit, delete and set-default clicks to one listener. getView marks the row whose setdefault
 * value is "1" as the default, disables its button and records its position in lastdefaultIndex.
 * findDefaultIndex scans the list for such an item and falls back to that recorded position. The
 * set-default click passes the tapped item, its position and the current default index, so the
 * listener can move the default from one row to the other.
 */
package com.example.teacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TrainClassAddress;

public class AddressAdapter extends ListItemAdapter<TrainClassAddress> {

	public AddressAdapter(Context mcontext) {
		super(mcontext);
	}

	private boolean isExpand;

	/**
	 * Number of rows shown while collapsed; it defaults to 3.
	 */
	private int mincount = 3;

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		notifyDataSetChanged();
	}

	public int getMincount() {
		return mincount;
	}

	/**
	 * Takes effect at the next redraw, since this setter does not call notifyDataSetChanged.
	 */
	public void setMincount(int mincount) {
		this.mincount = mincount;
	}

	/**
	 * Example with mincount 3: a null list gives 0; 2 items give all rows through the base count;
	 * 5 items give 3 collapsed and 5 expanded.
	 */
	@Override
	public int getCount() {
		if (getmList() != null && getmList().size() <= mincount) {
			return super.getCount();
		} else if (getmList() != null && getmList().size() > mincount) {
			return isExpand ? getmList().size() : mincount;
		}

		return 0;
	}

	/** 上一个默认的位置 **/
	private int lastdefaultIndex;

	/**
	 * Returns the index of the first item whose setdefault is "1"; if no item has it, returns the
	 * last recorded position.
	 */
	private int findDefaultIndex() {
		if (getmList() != null) {
			for (int i = 0; i < getmList().size(); i++) {
				TrainClassAddress a = getmList().get(i);
				if (a != null && "1".equals(a.getSetdefault())) {
					return i;
				}
			}
		}
		return lastdefaultIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_address_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TrainClassAddress item = getItem(position);
		if (item != null) {
			viewHolder.tv_address_item.setText(item.getAddress());
			// The edit and delete callbacks receive only the view, so the item and position are
			// stored in its tags for the listener to read back.
			viewHolder.rl_a_item_delete.setTag(R.id.tag_first, item);
			viewHolder.rl_a_item_delete.setTag(R.id.tag_second, position);
			viewHolder.rl_a_item_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onAddressBtnClickListener != null) {
								onAddressBtnClickListener
										.onAddressDeleteClick(v);
							}
						}
					});
			viewHolder.rl_a_item_edt.setTag(R.id.tag_first, item);
			viewHolder.rl_a_item_edt.setTag(R.id.tag_second, position);
			viewHolder.rl_a_item_edt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onAddressBtnClickListener != null) {
						onAddressBtnClickListener.onAddressEditClick(v);
					}
				}
			});

			// The current default row cannot be set again, so its button is disabled.
			if (item.getSetdefault().equals("1")) {
				viewHolder.ll_address_setting.setEnabled(false);
				viewHolder.iv_bingo_addr_seleter.setSelected(true);
				viewHolder.tv_address_setting.setText("默认地址");
				lastdefaultIndex = position;
			} else {
				viewHolder.ll_address_setting.setEnabled(true);
				viewHolder.iv_bingo_addr_seleter.setSelected(false);
				viewHolder.tv_address_setting.setText("设为默认");
			}

			viewHolder.ll_address_setting.setTag(R.id.tag_first, item);
			viewHolder.ll_address_setting.setTag(R.id.tag_second, position);
			viewHolder.ll_address_setting.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads the item and position from the tags set at the latest bind
							// instead of using captured locals.
							TrainClassAddress item = (TrainClassAddress) v
									.getTag(R.id.tag_first);
							int position = (Integer) v.getTag(R.id.tag_second);
							if (item != null
									&& onAddressBtnClickListener != null) {
								onAddressBtnClickListener.onAddressCheckSetting(
												item, position,
												findDefaultIndex());
							}
						}
					});

		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_address_item;
		private View rl_a_item_edt;
		private View rl_a_item_delete;
		private TextView tv_address_setting;
		private ImageView iv_bingo_addr_seleter;
		private LinearLayout ll_address_setting; // 设置默认的按钮

		public ViewHolder(View v) {
			tv_address_item = (TextView) v.findViewById(R.id.tv_address_item);
			rl_a_item_edt = v.findViewById(R.id.rl_a_item_edt);
			rl_a_item_delete = v.findViewById(R.id.rl_a_item_delete);
			tv_address_setting=(TextView) v.findViewById(R.id.tv_address_setting);
			iv_bingo_addr_seleter = (ImageView) v.findViewById(R.id.iv_bingo_addr_seleter);
			ll_address_setting = (LinearLayout) v.findViewById(R.id.ll_address_setting);
		}
	}

	public interface OnAddressBtnClickListener {
		public void onAddressEditClick(View v);

		public void onAddressDeleteClick(View v);

		/** 取消之前的设置默认，设置当下的为默认正在点击会是的情况 **/
		public void onAddressCheckSetting(TrainClassAddress item, int index,
				int lastdefaultIndex);
	}

	private OnAddressBtnClickListener onAddressBtnClickListener;

	public void setOnAddressBtnClickListener(
			OnAddressBtnClickListener onAddressBtnClickListener) {
		this.onAddressBtnClickListener = onAddressBtnClickListener;
	}

}
