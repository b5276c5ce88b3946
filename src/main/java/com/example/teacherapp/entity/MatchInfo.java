/*
 * One match record, passed between screens as a Serializable extra. Several of its fields are JSON
 * text that callers must parse themselves.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 赛事信息（GameCoacher.coacher_manageCompetition 列表的 data），在界面间以 "matchinfo" 传递
 */
public class MatchInfo implements Serializable {
	private int sys_id;// 赛事id
	private String title_name;// 赛事名称
	private String password;// 报名密码
	/**
	 * s_time and e_time are in seconds and need multiplying by 1000 for a Date.
	 */
	private long s_time;// 开始时间（秒）
	private long e_time;// 结束时间（秒）
	private String address;// 赛事地点
	private String introduce;// 赛事介绍
	private String cover;// 封面url
	/** 1 需要密码报名，2 公开报名 */
	private int game_type;
	/**
	 * bmrs is only read here; this class never recounts it.
	 */
	private int bmrs;// 已报名人数
	/** 比赛结果，JSON 字符串 */
	private String game_over;
	/** 比赛项目，JSON 字符串 {"name":[..]} */
	private String game_name;
	/** 赛程，JSON 字符串 {"jdate":[..],"jname":[..]} */
	private String arrange;
	/** 奖励，JSON 字符串 {"award_name":[..],"award_val":[..]} */
	private String rewards;

	public int getSys_id() {
		return sys_id;
	}

	public String getTitle_name() {
		return title_name;
	}

	public String getPassword() {
		return password;
	}

	public long getS_time() {
		return s_time;
	}

	public long getE_time() {
		return e_time;
	}

	public String getAddress() {
		return address;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getCover() {
		return cover;
	}

	public int getGame_type() {
		return game_type;
	}

	public int getBmrs() {
		return bmrs;
	}

	public String getGame_over() {
		return game_over;
	}

	/**
	 * game_over is the only field with a setter, so a result can be written into the record before
	 * it is passed on again.
	 */
	public void setGame_over(String game_over) {
		this.game_over = game_over;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getArrange() {
		return arrange;
	}

	public String getRewards() {
		return rewards;
	}
}
