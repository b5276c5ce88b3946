package com.example.teacherapp.match;


import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;


import java.util.HashMap;
import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.adapter.MyGameAdapter;
import com.example.teacherapp.entity.MatchInfo;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** The screens of the matches area and the data their tests create. */
abstract class MatchDriver extends AppDriver {

	static final long DAY = 86400;

	/** Creates a match of the signed-in coach as another device of the coach would (test data). */
	static int addMatch(Activity any, String title, long start, long end, int gameType) {
		HashMap<String, Object> p = new HashMap<>();
		p.put("title_name", title);
		p.put("game_type", gameType);
		if (gameType == 1) {
			p.put("password", "8888");
		}
		p.put("game_name", "男子单打|女子单打");
		p.put("arrange", "{\"jdate\":[" + start + "," + (start + 3600) + "],\"jname\":[\"初赛\",\"决赛\"]}");
		p.put("rewards", "{\"award_name\":[\"冠军\"],\"award_val\":[\"奖杯\"]}");
		p.put("address", "体育馆" + title);
		p.put("introduce", "介绍" + title);
		p.put("s_time", start);
		p.put("e_time", end);
		p.put("cover", "");
		return manage(any, "add", 0, p).get("id").getAsInt();
	}

	/** coacher_manageCompetition with that act for the match id (0: none), as another device of the coach would. */
	static com.google.gson.JsonObject manage(Activity any, String act, int id, HashMap<String, Object> p) {
		HashMap<String, String> e = new HashMap<>();
		e.put("act", act);
		if (id != 0) {
			e.put("competition_id", id + "");
		}
		String[] out = new String[1];
		MyGameActivity.requestDeleteMatchInfo(any, "test", e, p, new MyGameActivity.OnManageMyMatchCallBack() {
			public void onManageSuccess(String response) {
				out[0] = response;
			}

			public void onManageFailure(com.android.volley.VolleyError error) {
				out[0] = "error";
			}
		});
		waitFor("the answer to " + act, () -> out[0] != null);
		return com.google.gson.JsonParser.parseString(out[0]).getAsJsonObject();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** H1 → the "shop" tile. */
	static MyGameActivity openMyMatches(Activity home) {
		waitFor("the home tiles", () -> home.findViewById(R.id.iv_coach_home_shop) != null);
		click(home, R.id.iv_coach_home_shop);
		return (MyGameActivity) follow(home);
	}

	/** The list of page 0 (not started), 1 (running) or 2 (finished), once it shows title. */
	static ListView page(MyGameActivity games, int index, String title) {
		ViewPager pager = games.findViewById(R.id.view_created_match_containor_viewPager);
		pager.setCurrentItem(index);
		waitFor("page " + index, () -> games.getSupportFragmentManager().getFragments().size() > index
				&& ((MyGameActivity.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
		View root = ((MyGameActivity.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.new_fragment_match_listView)).getRefreshableView();
		waitFor(title + " on page " + index, () -> row(list, title) >= 0);
		return list;
	}

	static MyGameAdapter adapter(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return (MyGameAdapter) (a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The adapter index of the match with that title, or -1. */
	static int row(ListView list, String title) {
		List<MatchInfo> items = adapter(list).getmList();
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i).getTitle_name().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a row; the pull-to-refresh list counts its header as position 0. */
	static void clickRow(ListView list, String title) {
		list.performItemClick(null, row(list, title) + 1, 0);
	}

	/** A row's view as the list binds it. */
	static View rowView(ListView list, String title) {
		return adapter(list).getView(row(list, title), null, list);
	}

	/** The texts of every row a list's adapter binds (laid out or not). */
	static List<String> rows(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

}
