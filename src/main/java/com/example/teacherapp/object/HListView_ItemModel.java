/*
 * Data for one row of the horizontal list: the row's SingleTable cells. The constructor and setter
 * store the given list itself, so changes made through that list show up here.
 */
package com.example.teacherapp.object;

import com.example.teacherapp.entity.SingleTable;

import java.util.List;

/** 
 * 横向ListView列表数据模型
 */
public class HListView_ItemModel {
	/** 
	 * 列表每一行各个单元格数据
	 */
	private List<SingleTable> columnDate;

	public HListView_ItemModel(List<SingleTable> columnDate) {
		this.columnDate = columnDate;
	}

	public List<SingleTable> getColumnDate() {
		return columnDate;
	}

	public void setColumnDate(List<SingleTable> columnDate) {
		this.columnDate = columnDate;
	}
}
