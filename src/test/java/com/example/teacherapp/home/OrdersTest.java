/*
 * Checks the orders tab against the stub backend, so the expected values follow the seed data.
 * rows builds each list row through the list's adapter, and row, shownPage and the dial test all
 * search those views. serverPage turns the backend's first page into "phone status" strings of the
 * same shape shownPage reads from the rows, so the two can be compared as lists. Accounts that are
 * unverified or waiting for verification are registered fresh for their tests; the tab must then
 * show a notice and the order pager must have no adapter.
 */
package com.example.teacherapp.home;

import static com.example.teacherapp.home.HomeTabsTest.shown;
import static com.example.teacherapp.home.HomeTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.fragment.OrdersFragment;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Order totals and the three order lists of a verified coach, and calling a customer. */
public class OrdersTest extends AppDriver {

	/** Opens the orders tab of the signed-in user. */
	private static View ordersTab(Activity home) {
		tab(home, 1);
		waitFor("the orders tab", () -> shown(home) instanceof OrdersFragment);
		return shown(home).getView();
	}

	/** The order rows of a list, as its adapter draws them. */
	private static List<View> rows(View tab, int listId) {
		// PullToRefreshListView wraps the ListView, so the adapter is taken from its refreshable
		// view.
		ListView list = ((PullToRefreshListView) tab.findViewById(listId)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Positions whose item is null are left out, so the result only counts positions
			// backed by an item.
			if (adapter.getItem(i) != null) {
				rows.add(adapter.getView(i, null, list));
			}
		}
		return rows;
	}

	/** The first row showing all these texts, or null. */
	private static View row(View tab, int listId, String... shows) {
		for (View row : rows(tab, listId)) {
			// A row matches when its texts include every given string, in any order.
			if (texts(row).containsAll(List.of(shows))) {
				return row;
			}
		}
		return null;
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** Phone and status of each order the server lists on the first page of this list type. */
	private static List<String> serverPage(int type) {
		JsonObject res = StubApi.asApp(server, "GameCoacher.coacher_getOrderList", "{\"type\":" + type + ",\"pageno\":0}");
		// The order's status number indexes this array: 0 is unpaid, 1 is paid and waiting for
		// confirmation, 2 is confirmed and waiting for a review; any other value throws.
		String[] status = { "待付款", "已付款,待确认", "已确认,待评价" };
		List<String> out = new ArrayList<>();
		for (int i = 0; i < res.getAsJsonArray("orderlist").size(); i++) {
			// orderlist and coacherinfo are read as parallel arrays: entry i of each describes the
			// same order, and the loop bound comes from orderlist.
			out.add(res.getAsJsonArray("coacherinfo").get(i).getAsJsonObject().get("uname").getAsString() + " "
					+ status[res.getAsJsonArray("orderlist").get(i).getAsJsonObject().get("status").getAsInt()]);
		}
		return out;
	}

	/** Phone and status of each row of a list. */
	private static List<String> shownPage(View tab, int listId, int phoneId, int statusId) {
		List<String> out = new ArrayList<>();
		for (View row : rows(tab, listId)) {
			out.add(text(row, phoneId) + " " + text(row, statusId));
		}
		return out;
	}

	@Test
	public void verifiedCoachSeesOrderTotalsAndTheThreeOrderLists() {
		Activity home = signInCoach();
		View tab = ordersTab(home);
		JsonObject counts = StubApi.asApp(server, "GameCoacher.get_count", "");
		// The totals arrive later, so the wait ends when the total matches; month and week are
		// then checked without waiting.
		waitFor("the order totals", () -> text(tab, R.id.tv_OallOrdersNum).equals(counts.get("total").getAsString()));
		assertEquals(counts.get("month").getAsString(), text(tab, R.id.tv_OmonthForOrderNum));
		assertEquals(counts.get("week").getAsString(), text(tab, R.id.tv_OweekForOrderNum));
		android.view.ViewGroup strip = tab.findViewById(R.id.linearlayoutOrder);
		assertChosenTab(strip, 0);

		// Type 0 asks the backend for all orders, which the first list shows.
		List<String> all = serverPage(0);
		waitFor("all orders", () -> shownPage(tab, R.id.allOrderlistview, R.id.item_all_orders_detail_order_phone,
				R.id.tv_order_status).equals(all));

		// the seed's one unpaid order: 赵强, 100
		click(home, R.id.tv_stayPayOrder);
		assertChosenTab(strip, 1);
		waitFor("orders awaiting payment", () -> row(tab, R.id.staypayOrderlistview, "赵强", "100") != null);
		// The unpaid list must hold exactly the one seeded order.
		assertEquals(List.of("13900000003 待付款"), shownPage(tab, R.id.staypayOrderlistview,
				R.id.item_staypay_orders_detail_order_phone, R.id.tv_order_status_staypay));

		click(home, R.id.tv_stayLessons);
		assertChosenTab(strip, 2);
		List<String> stayClass = serverPage(2);
		waitFor("orders awaiting the lesson", () -> shownPage(tab, R.id.stayClasslistview,
				R.id.item_stayclass_orders_detail_order_phone, R.id.tv_order_status_stayclass).equals(stayClass));
		// This rules out a pass in which both the backend's list and the screen's list are empty.
		assertTrue(stayClass.size() > 0);
	}

	@Test
	public void phoneOfAnOrderOpensTheDialerWithTheCustomersNumber() {
		Activity home = signInCoach();
		View tab = ordersTab(home);
		// Rows appear only after the list loads, so the first row is read after this wait.
		waitFor("all orders", () -> rows(tab, R.id.allOrderlistview).size() > 0);
		View first = rows(tab, R.id.allOrderlistview).get(0);
		first.findViewById(R.id.item_all_orders_detail_order_phone).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// split(" ")[0] keeps the phone part of serverPage's "phone status" string, which the dial
		// intent must carry as a tel: URI.
		assertEquals("tel:" + serverPage(0).get(0).split(" ")[0], dial.getDataString());

		click(home, R.id.tv_stayPayOrder);
		waitFor("orders awaiting payment", () -> row(tab, R.id.staypayOrderlistview, "13900000003") != null);
		row(tab, R.id.staypayOrderlistview, "13900000003").findViewById(R.id.item_staypay_orders_detail_order_phone)
				.performClick();
		assertEquals("tel:13900000003", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void anEmptyOrderListSaysSoAndOffersToRefresh() {
		// the organisation of the seed has no unpaid orders (orders placed while running are paid ones)
		Activity home = signIn("13800138001", "123456");
		View tab = ordersTab(home);
		click(home, R.id.tv_stayPayOrder);
		// The empty tip and the refresh link replace the list, and no row may be drawn.
		waitFor("the empty tip", () -> texts(tab).contains("没有待支付的订单哦~"));
		assertTrue(texts(tab).contains("点击刷新"));
		assertEquals(0, rows(tab, R.id.staypayOrderlistview).size());
	}

	@Test
	public void ordersStayClosedUntilTheCoachIsVerified() {
		Activity home = signIn(StubApi.phone(StubApi.register(server)), "123456");
		View tab = ordersTab(home);
		assertTrue(texts(tab).containsAll(List.of("您的身份尚不是教练或机构，请先进行身份认证", "点击前往认证")));
		// Without verification, the order pager gets no adapter, so no order lists are built.
		assertEquals(null, ((ViewPager) tab.findViewById(R.id.vp_Ordercontent)).getAdapter());
		click(home, R.id.tv_basebtn);
		// The notice's button must lead to PersonalInfoActy.
		assertEquals(PersonalInfoActy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ordersStayClosedWhileTheIdCardIsChecked() {
		JsonObject account = StubApi.register(server);
		// The identity application must succeed (ret 0) before signing in, so that the tab sees a
		// pending check.
		assertEquals(0, StubApi.call(server, account, "GameCoacher.coacher_manageMyIdentity",
				"{\"idcard\":\"110101199001011234\",\"applyto\":1}").get("ret").getAsInt());
		View tab = ordersTab(signIn(StubApi.phone(account), "123456"));
		assertTrue(texts(tab).contains("您的身份正在认证中，请等待认证..."));
		// While the check is pending, the link to start verification is hidden.
		assertFalse(texts(tab).contains("点击前往认证"));
		assertEquals(null, ((ViewPager) tab.findViewById(R.id.vp_Ordercontent)).getAdapter());
	}
}
