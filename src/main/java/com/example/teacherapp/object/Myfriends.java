/*
 * Adapts a name and an icon URL to Friends' three-argument constructor, passing 0 as its first
 * value.
 */
package com.example.teacherapp.object;

import com.torritix.callteacherlib.entity.Friends;

/**
 * 邀请好友列表的一行。字段沿用 Friends：名字放在 unickname，头像放在 uurl
 */
public class Myfriends extends Friends {

	public Myfriends(String name, String iconUrl) {
		super(0, iconUrl, name);
	}
}
