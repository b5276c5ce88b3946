/*
 * Checks the "my courses" screen of a student account. register makes a fresh account over the
 * API. myCourses signs in through the UI and opens the sixth row of the Me tab. One test has the
 * coach create a class and add the new phone as a student, and expects the class with its venue in
 * the list. The other uses an account in no class and expects the empty tip.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import com.example.teacherapp.activity.MyTrainingActivity;
import com.example.teacherapp.view.MyTabWidget;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** The courses I have joined (H4 → 我的课程). */
public class MyCoursesTest extends StudentsDriver {

	/** Registers a new account with password 123456; its phone. */
	private static String register() {
		// getValid must come first: registerUser needs the code the server just sent to that
		// phone.
		String phone = newPhone();
		apiAs("", "", "GameMember.getValid", "{\"uname\":\"" + phone + "\",\"type\":0}");
		apiAs("", "", "GameMember.registerUser", "{\"uname\":\"" + phone + "\",\"upwd\":\"123456\",\"verify\":\""
				+ server.lastSmsCode(phone) + "\"}");
		return phone;
	}

	/** Signs the account in and opens H4 → 我的课程. */
	private static Activity myCourses(String phone) {
		Activity home = signIn(phone, "123456");
		((MyTabWidget) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		waitFor("the Me tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		ListView items = home.findViewById(R.id.fragment_aboutMe_listview);
		// Item position 5 is the 我的课程 row.
		items.performItemClick(null, 5, 5);
		Activity courses = follow(home);
		assertTrue(courses instanceof MyTrainingActivity);
		return courses;
	}

	@Test
	public void classTheCoachAddedMeToIsListed() {
		String phone = register();
		// Logs the coach in over the API; the uid and session_key it returns authorise the coach's
		// own calls below.
		JsonObject coach = apiAs("", "", "GameMember.login", "{\"uname\":\"13800138000\",\"upwd\":\"123456\"}");
		String uid = coach.getAsJsonObject("user").get("uid").getAsString(), key = coach.get("session_key").getAsString();
		String title = unique("我报的网球班");
		// The returned school_id becomes the class id, scid, used when adding the student.
		int scid = apiAs(uid, key, "GameCoacher.coacher_insertSchool", "{\"title\":\"" + title
				+ "\",\"sporttype\":\"4\",\"position\":\"朝阳网球中心\",\"arrange\":\"6|09:00|10:30\"}").get("school_id").getAsInt();
		// Adding the new phone to that class is what makes the class show in the student's list.
		apiAs(uid, key, "GameCoacher.coacher_takestudent", "{\"uname\":\"" + phone + "\",\"unickname\":\"新学员\"}",
				"act", "", "scid", String.valueOf(scid));

		Activity courses = myCourses(phone);
		ListView rows = list(courses, R.id.listview_Train);
		assertTrue(rowTexts(rows, waitRow(rows, title)).contains("朝阳网球中心"));
	}

	@Test
	public void noJoinedCourseShowsTheEmptyTip() {
		Activity courses = myCourses(register());
		waitFor("the empty tip", () -> texts(courses).contains("您还未有报名参加课程哦~"));
	}
}
