/*
 * A base list adapter over a list that may be null. The count, items and ids come from that list,
 * and every change to it refreshes the view.
 */
package com.torritix.callteacherlib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 * @ClassName: ListItemAdapter
 *
 * @param <T> 列表数据类型
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

	protected Context mcontext;

	protected List<T> mlist;

	public ListItemAdapter(Context context) {
		this.mcontext = context;
	}

	public List<T> getmList() {
		return mlist;
	}

	/**
	 * 替换数据并刷新
	 * @param list
	 */
	public void setmList(List<T> list) {
		// Keeps the given list itself rather than a copy, so later addList, addItem and removeItem
		// change that list. Passing null makes getCount() return 0.
		this.mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 * @param list
	 */
	public void addList(List<T> list) {
		if (mlist == null) {
			mlist = new ArrayList<T>();
		}
		if (list != null) {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 增加一条数据并刷新
	 * @param t
	 */
	public void addItem(T t) {
		if (mlist == null) {
			mlist = new ArrayList<T>();
		}
		mlist.add(t);
		notifyDataSetChanged();
	}

	/**
	 * 删除指定位置的数据并刷新
	 * @param position
	 */
	public void removeItem(int position) {
		// An out-of-range position or a null list is ignored, and no refresh happens.
		if (mlist != null && position >= 0 && position < mlist.size()) {
			mlist.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public T getItem(int position) {
		if (mlist != null && position >= 0 && position < mlist.size()) {
			return mlist.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after removeItem.
		return position;
	}
}
