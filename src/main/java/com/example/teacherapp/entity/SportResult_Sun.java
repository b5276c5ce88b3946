/*
 * Describes one subitem by name, unit and id. The name and unit getters return "" instead of null,
 * so callers can display them directly, while an unset id reads as 0.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

public class SportResult_Sun implements Serializable {
	private String sport_subitem_name;// 小项名称
	private String unit;
	private int sport_subitem_id;
	public String getSport_subitem_name() {
		return sport_subitem_name == null ? "" : sport_subitem_name;
	}
	public void setSport_subitem_name(String sport_subitem_name) {
		this.sport_subitem_name = sport_subitem_name;
	}
	public String getUnit() {
		return unit == null ? "" : unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public int getSport_subitem_id() {
		return sport_subitem_id;
	}
	public void setSport_subitem_id(int sport_subitem_id) {
		this.sport_subitem_id = sport_subitem_id;
	}

}
