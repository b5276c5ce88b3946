/*
 * One team member entered for a team sign-up, set once through the constructor. phone has no
 * getter here, so only name, group and event can be read back.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 团体报名中的一名队员，以 "teamMember" 在界面间传递
 */
public class TeamMember implements Serializable {
	private String name;// 姓名
	private String groupname;// 组别
	private String sportname;// 项目
	private String phone;// 电话

	public TeamMember(String name, String groupname, String sportname, String phone) {
		this.name = name;
		this.groupname = groupname;
		this.sportname = sportname;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getSportname() {
		return sportname;
	}
}
