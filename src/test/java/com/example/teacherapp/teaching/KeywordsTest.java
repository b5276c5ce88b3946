/*
 * Tests the keyword editor in a coach's teaching settings. A fresh coach is made and, in one test,
 * given a stored keyword through the backend first. The coach is then signed in and the editor is
 * reached from the teaching settings screen. Keywords are added from the input field, removed with
 * a label's delete mark and saved with the menu button. The backend's comma-joined distinctive
 * field is then compared with what was entered.
 */
package com.example.teacherapp.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import com.example.teacherapp.activity.KeyWordsActivity;
import com.torritix.teacherapp.R;

/** The coach's teaching keywords. */
public class KeywordsTest extends TeachingDriver {

	@Test
	public void addRemoveAndSaveKeywords() throws Exception {
		String coach = newCoach();
		as(coach, "GameCoacher.coacher_manageMyTeachingInfo", "edit", "{\"distinctive\":\"耐心\"}");
		Activity settings = openTeachSetting(signIn(coach, "123456"));
		click(settings, R.id.ll_keywords);
		Activity keywords = follow(settings);
		assertTrue(keywords instanceof KeyWordsActivity);
		waitFor("the stored keyword", () -> texts(keywords).contains("耐心"));

		// Input of spaces only counts as empty and is refused. " 幽默 " is kept trimmed, as the
		// containsAll check and the saved "专业,幽默" show.
		type(keywords, R.id.ed_keywords_buildlesson, "   ");
		click(keywords, R.id.image_keywords_add);
		assertEquals("请先输入关键字再添加", toast());
		type(keywords, R.id.ed_keywords_buildlesson, "专业");
		click(keywords, R.id.image_keywords_add);
		type(keywords, R.id.ed_keywords_buildlesson, " 幽默 ");
		click(keywords, R.id.image_keywords_add);
		assertTrue(texts(keywords).containsAll(java.util.Arrays.asList("耐心", "专业", "幽默")));

		labelDelete(keywords.findViewById(R.id.ll_keywords_Containor), "耐心");
		assertEquals(java.util.Arrays.asList("专业", "幽默"), texts(keywords.findViewById(R.id.ll_keywords_Containor)));
		click(keywords, R.id.back_and_title_moreMenu);
		waitFor("the keywords are saved", keywords::isFinishing);
		assertEquals("保存成功", toast());
		assertEquals("专业,幽默", as(coach, "GameCoacher.coacher_manageMyTeachingInfo", "list", "")
				.getAsJsonObject("data").get("distinctive").getAsString());
	}

	@Test
	public void firstKeywordsOfACoachWithNone() throws Exception {
		String coach = newCoach();
		Activity settings = openTeachSetting(signIn(coach, "123456"));
		click(settings, R.id.ll_keywords);
		Activity keywords = follow(settings);
		// Waits until the editor holds its loaded keyword info, read from its field by reflection,
		// because a coach with no keywords shows nothing on screen to wait for.
		waitFor("the stored keywords", () -> {
			try {
				return field(keywords, "mKeyWordsInfo") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		type(keywords, R.id.ed_keywords_buildlesson, "网球");
		click(keywords, R.id.image_keywords_add);
		type(keywords, R.id.ed_keywords_buildlesson, "少儿启蒙");
		click(keywords, R.id.image_keywords_add);
		click(keywords, R.id.back_and_title_moreMenu);
		waitFor("the keywords are saved", keywords::isFinishing);
		assertEquals("网球,少儿启蒙", as(coach, "GameCoacher.coacher_manageMyTeachingInfo", "list", "")
				.getAsJsonObject("data").get("distinctive").getAsString());
	}

	/** Taps the delete mark of the label with this text. */
	static void labelDelete(View view, String text) {
		// Goes down the branch whose texts contain the label text until it reaches a group that
		// holds a delete mark and whose only text is that label, and taps that mark. It fails with
		// an AssertionError if the view is not a group or no child contains the text.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			View mark = group.findViewById(R.id.iv_lable_delete);
			if (mark != null && group.getChildCount() > 0 && texts(group).equals(java.util.Collections.singletonList(text))) {
				mark.performClick();
				return;
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				if (texts(group.getChildAt(i)).contains(text)) {
					labelDelete(group.getChildAt(i), text);
					return;
				}
			}
		}
		throw new AssertionError("no label " + text);
	}
}
