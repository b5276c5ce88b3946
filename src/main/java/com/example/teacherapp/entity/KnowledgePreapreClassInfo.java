/*
 * Holds one video entry as plain fields: a numeric id, type, sport level, sport type and click
 * count, plus a photo, video id, title and four game text sections as strings. Getters and setters
 * pass values through unchanged, with no null defaults, so an unset string reads as null and an
 * unset int as 0. Every field is a primitive or a String, so Java serialization covers the whole
 * object.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**知识储备的视频预览实体类
 * @ClassName:KnowledgePreapreClassInfo
 */
public class KnowledgePreapreClassInfo implements Serializable {
	private int v_id;
	private int v_type;
	private int sport_level;
	private int sport_type;
	private String v_photo;
	/**
	 * Holds the video identifier as text; the class neither validates it nor builds any address
	 * from it.
	 */
	private String v_youku_id;
	private String v_title;
	/**
	 * click_num is a plain int with no increment method, so whoever sets it does the counting.
	 */
	private int click_num;
	private String game_prepare;
	private String game_explain;
	private String game_rules;
	private String game_skill;
	public int getV_id() {
		return v_id;
	}
	public void setV_id(int v_id) {
		this.v_id = v_id;
	}
	public int getV_type() {
		return v_type;
	}
	public void setV_type(int v_type) {
		this.v_type = v_type;
	}
	public int getSport_level() {
		return sport_level;
	}
	public void setSport_level(int sport_level) {
		this.sport_level = sport_level;
	}
	public int getSport_type() {
		return sport_type;
	}
	public void setSport_type(int sport_type) {
		this.sport_type = sport_type;
	}
	public String getV_photo() {
		return v_photo;
	}
	public void setV_photo(String v_photo) {
		this.v_photo = v_photo;
	}
	public String getV_youku_id() {
		return v_youku_id;
	}
	public void setV_youku_id(String v_youku_id) {
		this.v_youku_id = v_youku_id;
	}
	public String getV_title() {
		return v_title;
	}
	public void setV_title(String v_title) {
		this.v_title = v_title;
	}
	public int getClick_num() {
		return click_num;
	}
	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}
	public String getGame_prepare() {
		return game_prepare;
	}
	public void setGame_prepare(String game_prepare) {
		this.game_prepare = game_prepare;
	}
	public String getGame_explain() {
		return game_explain;
	}
	public void setGame_explain(String game_explain) {
		this.game_explain = game_explain;
	}
	public String getGame_rules() {
		return game_rules;
	}
	public void setGame_rules(String game_rules) {
		this.game_rules = game_rules;
	}
	public String getGame_skill() {
		return game_skill;
	}
	public void setGame_skill(String game_skill) {
		this.game_skill = game_skill;
	}
	
	
}
