package com.example.teacherapp.entity;

import java.util.List;

/**团队报名信息
 * @ClassName:TeamEnrollInfo
 */
	
public class TeamEnrollInfo {
	/**
	 * Not Serializable, unlike most entities in this package.
	 */
	private String teamleader_name;
	private String teamleader_phone;
	/**
	 * The count is a String and is set separately from team_memberlist, so it is never kept in
	 * step with the list's size.
	 */
	private String team_member_count;
	private String team_school;
	private List<TeamMember> team_memberlist;
	/**
	 * Not a constructor parameter, so every new instance starts false until setExpand is called.
	 */
	private boolean isExpand;
	
	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in this
	 * object.
	 */
	public TeamEnrollInfo(String teamleader_name, String teamleader_phone,
			String team_member_count, String team_school,
			List<TeamMember> team_memberlist) {
		this.teamleader_name = teamleader_name;
		this.teamleader_phone = teamleader_phone;
		this.team_member_count = team_member_count;
		this.team_school = team_school;
		this.team_memberlist = team_memberlist;
	}
	/**
	 * @return the isExpand
	 */
	public boolean isExpand() {
		return isExpand;
	}
	/**
	 * @param isExpand the isExpand to set
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	/**
	 * @return the teamleader_name
	 */
	public String getTeamleader_name() {
		// Null string fields come back as "" so display code needs no null checks. team_memberlist
		// has no such default and can be null.
		return teamleader_name==null?"":teamleader_name;
	}
	/**
	 * @param teamleader_name the teamleader_name to set
	 */
	public void setTeamleader_name(String teamleader_name) {
		this.teamleader_name = teamleader_name;
	}
	/**
	 * @return the teamleader_phone
	 */
	public String getTeamleader_phone() {
		return teamleader_phone==null?"":teamleader_phone;
	}
	/**
	 * @param teamleader_phone the teamleader_phone to set
	 */
	public void setTeamleader_phone(String teamleader_phone) {
		this.teamleader_phone = teamleader_phone;
	}
	/**
	 * @return the team_member_count
	 */
	public String getTeam_member_count() {
		return team_member_count==null?"":team_member_count;
	}
	/**
	 * @param team_member_count the team_member_count to set
	 */
	public void setTeam_member_count(String team_member_count) {
		this.team_member_count = team_member_count;
	}
	/**
	 * @return the team_school
	 */
	public String getTeam_school() {
		return team_school==null?"":team_school ;
	}
	/**
	 * @param team_school the team_school to set
	 */
	public void setTeam_school(String team_school) {
		this.team_school = team_school;
	}
	/**
	 * @return the team_memberlist
	 */
	public List<TeamMember> getTeam_memberlist() {
		return team_memberlist;
	}
	/**
	 * @param team_memberlist the team_memberlist to set
	 */
	public void setTeam_memberlist(List<TeamMember> team_memberlist) {
		this.team_memberlist = team_memberlist;
	}
	
	

}
