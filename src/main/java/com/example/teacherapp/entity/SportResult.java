/*
 * Holds one sport score with its item, subitem, unit and a list of SportResult_Sun subitems, plus
 * a TextView reference that is kept only in memory. The name and unit getters give "" when the
 * value is missing, and the subitem count gives 0 when the list is missing.
 */
package com.example.teacherapp.entity;

import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class SportResult implements Serializable {
	private long otime;
	private String score;
	private int uid;

	private String sport_item_name;
	private int sport_item_id;
	private int sport_subitem_id;
	private String unit;

	private int user_score_id;
	/**
	 * The list is serialized along with this object because SportResult_Sun is Serializable, as
	 * long as the List implementation passed in is serializable too.
	 */
	private List<SportResult_Sun> subitem;

	/**
	 * transient keeps the TextView out of Java serialization, which a view could not take part in;
	 * after deserializing, tab_view is null until setTab_view is called again.
	 */
	private transient TextView tab_view;
	public long getOtime() {
		return otime;
	}
	public void setOtime(long otime) {
		this.otime = otime;
	}
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getSport_subitem_id() {
		return sport_subitem_id;
	}

	public void setSport_subitem_id(int sport_subitem_id) {
		this.sport_subitem_id = sport_subitem_id;
	}

	public int getUser_score_id() {
		return user_score_id;
	}

	public void setUser_score_id(int user_score_id) {
		this.user_score_id = user_score_id;
	}

	public int getSport_item_id() {
		return sport_item_id;
	}

	public void setSport_item_id(int sport_item_id) {
		this.sport_item_id = sport_item_id;
	}

	public List<SportResult_Sun> getSubitem() {
		return subitem;
	}

	public void setSubitem(List<SportResult_Sun> subitem) {
		this.subitem = subitem;
	}

	/**
	 * Lets callers count subitems without their own null check: a null list gives 0, and a list of
	 * three subitems gives 3.
	 */
	public int getSub_item_count() {
		return subitem == null ? 0 : subitem.size();
	}

	public String getSport_item_name() {
		return sport_item_name == null ? "" : sport_item_name;
	}

	public void setSport_item_name(String sport_item_name) {
		this.sport_item_name = sport_item_name;
	}

	public TextView getTab_view() {
		return tab_view;
	}

	public void setTab_view(TextView tab_view) {
		this.tab_view = tab_view;
	}

	public String getUnit() {
		return unit == null ? "" : unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
