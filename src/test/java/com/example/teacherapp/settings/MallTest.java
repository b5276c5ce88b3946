/*
 * Signs in as a coach, starts the mall screen straight from its class name, and walks its three
 * pages in turn. After each tab click it checks that the pager, the tab's selected state and the
 * indicator strip agree. It also checks that the page's list holds five rows with the expected
 * first cell. Each list view is waited for because it appears only once its page has been built.
 */
package com.example.teacherapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import org.junit.Test;

import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.MallActivity;
import com.torritix.teacherapp.R;

/** The mall (placeholder data), which nothing in the app starts: opened by its manifest entry. */
public class MallTest extends AppDriver {

	@Test
	public void mallShowsGoodsUsedGoodsAndCoupons() {
		signInCoach();
		// The intent names the component by the application package and class name, so no action
		// or intent filter is involved.
		Activity mall = start(new Intent().setClassName(app(), MallActivity.class.getName()));
		assertEquals("商城", ((android.widget.TextView) mall.findViewById(R.id.back_and_title_header_titleText)).getText().toString());
		ViewPager pages = mall.findViewById(R.id.vp_Mallfragement);
		assertEquals(3, pages.getAdapter().getCount());
		assertTrue(mall.findViewById(R.id.tv_goodsList).isSelected());
		android.view.ViewGroup strip = mall.findViewById(R.id.linearlayoutmall);
		// Before any click, index 0 of the strip must be the chosen tab.
		assertChosenTab(strip, 0);
		waitFor("the goods", () -> mall.findViewById(R.id.gv_f_goodslist) != null);
		assertEquals(5, ((AdapterView<?>) mall.findViewById(R.id.gv_f_goodslist)).getAdapter().getCount());
		assertEquals(List.of("篮球100￥"), firstCell(mall, R.id.gv_f_goodslist));

		// Clicking a tab header moves the pager: page 1 becomes current, and the goods tab loses
		// its selected state.
		click(mall, R.id.tv_usedgoods);
		waitFor("the used goods", () -> mall.findViewById(R.id.lv_usedgoodsList) != null);
		assertEquals(1, pages.getCurrentItem());
		assertTrue(mall.findViewById(R.id.tv_usedgoods).isSelected());
		assertFalse(mall.findViewById(R.id.tv_goodsList).isSelected());
		assertChosenTab(strip, 1);
		assertEquals(5, ((AdapterView<?>) mall.findViewById(R.id.lv_usedgoodsList)).getAdapter().getCount());
		assertEquals(List.of("SnowWolf", "篮球", "二手商品信息说明"), firstCell(mall, R.id.lv_usedgoodsList));

		click(mall, R.id.tv_couponList);
		waitFor("the coupons", () -> mall.findViewById(R.id.gv_f_couponList) != null);
		assertEquals(2, pages.getCurrentItem());
		assertTrue(mall.findViewById(R.id.tv_couponList).isSelected());
		assertChosenTab(strip, 2);
		assertEquals(5, ((AdapterView<?>) mall.findViewById(R.id.gv_f_couponList)).getAdapter().getCount());
		assertEquals(List.of("足球200分"), firstCell(mall, R.id.gv_f_couponList));
	}

	/** The texts of the first cell of a list or grid of the mall. */
	private static List<String> firstCell(Activity mall, int id) {
		AdapterView<?> list = mall.findViewById(id);
		// Builds row 0 through the adapter, with no recycled view and the list as parent, so the
		// texts come from a fresh view even if that row is off screen or not yet laid out.
		return texts(list.getAdapter().getView(0, null, list));
	}
}
