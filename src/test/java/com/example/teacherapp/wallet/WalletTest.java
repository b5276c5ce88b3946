/*
 * Tests the wallet, bank-card form, withdrawal and withdrawal-history screens against the backend.
 * The tests also call the backend directly to act as the same account on another device. Each test
 * signs in, adds a card with a fresh number through the backend, and opens the wallet from the 我的
 * tab. It then waits for the card's row, building it through the list adapter, before acting on
 * it. Direct backend calls use the session the app holds, while registration uses an empty one.
 * Results of screens started for a result are handed back by hand with receiveResult.
 */
package com.example.teacherapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.AddBankCardAty;
import com.example.teacherapp.activity.PickUpCashHistoryAty;
import com.example.teacherapp.activity.WalletActivity;
import com.example.teacherapp.activity.Withdraw_cashActivity;
import com.example.teacherapp.entity.MyWallet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Bank cards in the wallet, adding, editing and deleting them, withdrawals and their history. */
public class WalletTest extends AppDriver {

	@Test
	public void walletListsMyCardsWithMaskedNumbers() {
		Activity home = signInCoach();
		// The prefix decides the bank, and ten digits from the clock make the card new to the
		// backend.
		String card = cardNumber("621700");
		addCardElsewhere(card);
		Activity wallet = openWallet(home);
		assertTrue(wallet instanceof WalletActivity);
		View row = waitForRow(wallet, card);
		// A 16-digit number is masked down to its last three digits (substring(13)), followed by a
		// trailing space; 6217001234567890 shows as **** **** **** *890 .
		assertTrue(texts(row).toString(), texts(row).containsAll(java.util.Arrays.asList("中国建设银行", "**** **** **** *" + card.substring(13) + " ", "提现")));
	}

	@Test
	public void walletIsOnlyForVerifiedAccounts() {
		// A newly registered account has not been verified, so the wallet has to turn it away.
		Activity home = signIn(registerElsewhere(), "abc123");
		((ViewGroup) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		waitFor("the 我的 tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		((ListView) home.findViewById(R.id.fragment_aboutMe_listview)).performItemClick(null, 2, 0);
		assertEquals("您尚未认证，请前往认证~", toast());
		// Only a toast appears; no screen is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void walletWithoutCardsTellsToBindOne() {
		// the organisation is verified and has no card (ret 1)
		Activity wallet = openWallet(signIn("13800138001", "123456"));
		TextView tip = wallet.findViewById(R.id.tv_tips);
		// The tip is set after the empty card list comes back, so the test polls for it.
		waitFor("the no-card tip", () -> tip.getText().toString().equals("亲，赶紧去绑定银行卡吧!"));
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	@Test
	public void addCardLooksUpItsBankFromTheNumber() {
		Activity wallet = openWallet(signInCoach());
		// The title-bar button starts the add-card form for a result, and that intent is then used
		// to build the form.
		click(wallet, R.id.back_and_title_moreMenu);
		Intent add = shadowOf(wallet).getNextStartedActivityForResult().intent;
		Activity form = start(add);
		assertTrue(form instanceof AddBankCardAty);
		String card = cardNumber("622848");
		type(form, R.id.activity_add_bank_card_editCard, card);
		// The first click only looks up the bank, after which the button reads 添加; the second
		// click adds the card.
		click(form, R.id.activity_add_bank_card_nextBtn);
		TextView bank = form.findViewById(R.id.activity_add_bank_card_owner);
		waitFor("the bank name", () -> bank.getText().toString().equals("中国农业银行"));
		assertEquals("添加", ((TextView) form.findViewById(R.id.activity_add_bank_card_nextBtn)).getText().toString());
		click(form, R.id.activity_add_bank_card_nextBtn);
		waitFor("the card to be added", form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// RESULT_OK is handed back under the wallet's own intent, after which the new card's row
		// is expected to appear.
		shadowOf(wallet).receiveResult(add, Activity.RESULT_OK, null);
		assertTrue(texts(waitForRow(wallet, card)).containsAll(Arrays.asList("中国农业银行", "储蓄卡")));
	}

	@Test
	public void addCardRejectsUnknownNumbersAndCardsAlreadyBound() {
		Activity home = signInCoach();
		String card = cardNumber("622588");
		addCardElsewhere(card);
		Activity wallet = openWallet(home);
		click(wallet, R.id.back_and_title_moreMenu);
		Activity form = follow(wallet);
		type(form, R.id.activity_add_bank_card_editCard, "9999888877776666");
		click(form, R.id.activity_add_bank_card_nextBtn);
		// The number's prefix matches no bank, so the lookup fails and the form shows a toast
		// instead of a bank name.
		waitFor("the lookup to fail", () -> "当前银行卡号不正确".equals(toast()));

		type(form, R.id.activity_add_bank_card_editCard, card);
		// After the failed lookup the button works again, so the corrected number can be sent.
		assertTrue(form.findViewById(R.id.activity_add_bank_card_nextBtn).isClickable());
		click(form, R.id.activity_add_bank_card_nextBtn);
		TextView bank = form.findViewById(R.id.activity_add_bank_card_owner);
		waitFor("the bank name", () -> bank.getText().toString().equals("招商银行"));
		click(form, R.id.activity_add_bank_card_nextBtn);
		// The card was already added through the backend, so adding it is refused and the form
		// stays open.
		waitFor("the duplicate to be refused", () -> "您添加的银行卡已存在".equals(toast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void editThenDeleteACardFromItsLongPressMenu() throws Exception {
		Activity home = signInCoach();
		String card = cardNumber("621661");
		addCardElsewhere(card);
		Activity wallet = openWallet(home);
		waitForRow(wallet, card);

		PopupWindow menu = longPress(wallet, card);
		menu.getContentView().findViewById(R.id.popupwindow_editBtn).performClick();
		Intent edit = shadowOf(wallet).getNextStartedActivityForResult().intent;
		// The edit intent carries the chosen card as a serialised MyWallet under "MyWallet".
		assertEquals(card, ((MyWallet) edit.getSerializableExtra("MyWallet")).getCard_num());
		Activity form = start(edit);
		assertEquals("确认修改", ((TextView) form.findViewById(R.id.activity_add_bank_card_nextBtn)).getText().toString());
		// Sending the card unchanged is refused by the form before any request: the progress bar
		// stays hidden and the button stays clickable.
		click(form, R.id.activity_add_bank_card_nextBtn);
		assertEquals("当前银行卡的信息不能原银行卡的信息相同", toast());
		assertEquals(View.GONE, form.findViewById(R.id.activity_add_bank_card_progressBar).getVisibility());
		assertTrue(form.findViewById(R.id.activity_add_bank_card_nextBtn).isClickable());

		// A different prefix gives a different bank, so the edit changes both the number and the
		// bank name.
		String changed = cardNumber("622260");
		type(form, R.id.activity_add_bank_card_editCard, changed);
		click(form, R.id.activity_add_bank_card_nextBtn);
		TextView bank = form.findViewById(R.id.activity_add_bank_card_owner);
		waitFor("the bank name", () -> bank.getText().toString().equals("交通银行"));
		click(form, R.id.activity_add_bank_card_nextBtn);
		waitFor("the card to be saved", form::isFinishing);
		// The form's result goes back under the wallet's intent, and the edited card is then
		// looked for in the wallet's list.
		shadowOf(wallet).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(texts(waitForRow(wallet, changed)).contains("交通银行"));
		// the backend gives the edited card its type from the number, as the list shows it anew
		assertTrue(texts(waitForRow(openWallet(home), changed)).contains("储蓄卡"));

		longPress(wallet, changed).getContentView().findViewById(R.id.popupwindow_delBtn).performClick();
		waitFor("the card to be deleted", () -> "删除成功".equals(toast()));
		assertEquals(-1, position(wallet, changed));
		assertFalse(cardsElsewhere().contains(changed));
	}

	@Test
	public void withdrawCashToACard() {
		Activity home = signInCoach();
		String card = cardNumber("622202");
		addCardElsewhere(card);
		Activity cash = openWithdraw(openWallet(home), card);
		// The label shows the bank and the last four digits, substring(12) of the 16-digit number.
		assertEquals("中国工商银行(" + card.substring(12) + ")",
				((TextView) cash.findViewById(R.id.tv_bank_IC_card)).getText().toString());
		// The balance is read from the screen before withdrawing, because it differs between
		// accounts and runs.
		double balance = waitForBalance(cash);

		type(cash, R.id.edt_cash_number, "1.5");
		assertTrue(cash.findViewById(R.id.btn_withdraw_cash).isEnabled());
		click(cash, R.id.btn_withdraw_cash);
		waitFor("the request", () -> "申请提现成功，等待银行处理".equals(toast()));
		// The expected text joins a double, so it matches only when the screen prints the amount
		// as Double.toString does; 10.0 minus 1.5 gives 当前余额为8.5元.
		assertEquals("当前余额为" + (balance - 1.5) + "元",
				((TextView) cash.findViewById(R.id.tv_withdraw_cash_tip)).getText().toString());
	}

	@Test
	public void withdrawChecksTheAmountAndReportsAFailedRequest() {
		Activity home = signInCoach();
		String card = cardNumber("622202");
		addCardElsewhere(card);
		Activity cash = openWithdraw(openWallet(home), card);
		double balance = waitForBalance(cash);

		// One more than the balance is over the limit, which shows the error and disables the
		// button as soon as it is typed.
		type(cash, R.id.edt_cash_number, String.valueOf(balance + 1));
		assertEquals(View.VISIBLE, cash.findViewById(R.id.tv_withdraw_wrong).getVisibility());
		assertFalse(cash.findViewById(R.id.btn_withdraw_cash).isEnabled());

		// Zero keeps the button enabled, and the error appears only on the click.
		type(cash, R.id.edt_cash_number, "0");
		click(cash, R.id.btn_withdraw_cash);
		assertEquals("提现金额不能为0", ((TextView) cash.findViewById(R.id.tv_withdraw_wrong)).getText().toString());
		type(cash, R.id.edt_cash_number, "");
		assertFalse(cash.findViewById(R.id.btn_withdraw_cash).isEnabled());

		// the card is removed on another device before the request is sent: ret 1 with its msg
		deleteCardElsewhere(card);
		type(cash, R.id.edt_cash_number, "2");
		click(cash, R.id.btn_withdraw_cash);
		waitFor("the refusal", () -> "申请提现失败，请重试银行卡不存在".equals(toast()));
		// A refused request must leave the balance unchanged, compared within 0.001.
		assertEquals(balance, waitForBalance(cash), 0.001);
	}

	@Test
	public void withdrawalHistoryListsMyRequests() {
		Activity home = signInCoach();
		String card = cardNumber("622202");
		addCardElsewhere(card);
		// The request is sent through the backend directly, and ret 0 means it was accepted, so
		// the history has a record to show.
		assertEquals(0, call("GameCoacher.coacher_getMoney", "add", java.util.Map.of("card_num", card, "money", "2.25"))
				.get("ret").getAsInt());
		Activity cash = openWithdraw(openWallet(home), card);
		click(cash, R.id.back_and_title_moreMenu);
		Activity history = follow(cash);
		assertTrue(history instanceof PickUpCashHistoryAty);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.lv_pick_up_cash_history)).getRefreshableView();
		// The lambda can only capture effectively final locals, so the row found is passed out
		// through a one-element array.
		View[] row = new View[1];
		waitFor("the record", () -> {
			// Each pass builds the rows through the adapter and stops at the first one that shows
			// the card.
			for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
				View v = list.getAdapter().getView(i, null, list);
				row[0] = texts(v).contains(card) ? v : null;
			}
			return row[0] != null;
		});
		assertTrue(texts(row[0]).containsAll(java.util.Arrays.asList("单笔提现", "2.25", card, "正在处理")));
		// The empty-list tip has to be hidden once a record is shown.
		assertEquals(View.GONE, history.findViewById(R.id.tv_pickUp_cash_tips).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** H4 (我的) → 钱包. */
	private static Activity openWallet(Activity home) {
		((ViewGroup) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		// The tab's list only exists once the fragment is attached, so the test waits for it
		// before clicking item 2.
		waitFor("the 我的 tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		((ListView) home.findViewById(R.id.fragment_aboutMe_listview)).performItemClick(null, 2, 0);
		return follow(home);
	}

	/** The card's row → 提现. */
	private static Activity openWithdraw(Activity wallet, String card) {
		// The withdraw link sits inside the card's row, so the row has to be built first.
		waitForRow(wallet, card).findViewById(R.id.tv_wallet_withdraw_cash).performClick();
		Activity cash = follow(wallet);
		assertTrue(cash instanceof Withdraw_cashActivity);
		return cash;
	}

	private static double waitForBalance(Activity cash) {
		TextView tip = cash.findViewById(R.id.tv_withdraw_cash_tip);
		waitFor("the balance", () -> tip.getText().toString().startsWith("当前余额为"));
		String text = tip.getText().toString();
		// The tip reads like 当前余额为12.5元; cutting off the five characters of the prefix and the
		// trailing 元 leaves 12.5.
		return Double.parseDouble(text.substring(5, text.length() - 1));
	}

	private static ListView cards(Activity wallet) {
		// The pull-to-refresh widget wraps the real ListView, whose adapter holds the cards.
		return ((PullToRefreshListView) wallet.findViewById(R.id.lv_myWallet)).getRefreshableView();
	}

	/** The list position (with its header) of the card, or -1. */
	private static int position(Activity wallet, String card) {
		ListView list = cards(wallet);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not MyWallet, such as the header, are skipped, but the index counts
			// them. This lets getView and onItemLongClick take it as it is.
			if (item instanceof MyWallet && card.equals(((MyWallet) item).getCard_num())) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows for the card, once it is there. */
	private static View waitForRow(Activity wallet, String card) {
		// The wait ends once the card is in the adapter, and the position is then looked up again
		// because the list may have changed in between.
		waitFor("the card " + card, () -> position(wallet, card) >= 0);
		ListView list = cards(wallet);
		return list.getAdapter().getView(position(wallet, card), null, list);
	}

	private static PopupWindow longPress(Activity wallet, String card) throws Exception {
		ListView list = cards(wallet);
		int at = position(wallet, card);
		// The listener is called directly with a null view and the position as id, just as a long
		// press would reach it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		// The menu is held in a private field of the wallet screen, and reflection is the only way
		// to reach it.
		Field field = WalletActivity.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		PopupWindow menu = (PopupWindow) field.get(wallet);
		assertTrue(menu.isShowing());
		return menu;
	}

	private static String cardNumber(String bank) {
		// Six prefix digits plus ten zero-padded digits give 16 in all; 621700 and 12345 make
		// 6217000000012345.
		return bank + String.format("%010d", System.nanoTime() % 10000000000L);
	}

	// what the same account does on another device, or another person, through the backend

	private static void addCardElsewhere(String card) {
		// The bank name comes from the same lookup the form uses, so the stored card looks like
		// one added from the app.
		String bank = call("GameCoacher.coacher_getBankName", null, 0, "cardnum", card).get("name").getAsString();
		assertEquals(0, call("GameCoacher.coacher_manageBankCard", "add",
				java.util.Map.of("bank_name", bank, "card_num", card, "card_type", "")).get("ret").getAsInt());
	}

	private static String cardsElsewhere() {
		// The whole response is returned as text, so a contains check finds a card number anywhere
		// in it.
		return call("GameCoacher.coacher_manageBankCard", "list", "").toString();
	}

	private static void deleteCardElsewhere(String card) {
		// Every entry with the number is deleted by its sys_id, and nothing happens if the card is
		// not there.
		for (com.google.gson.JsonElement c : call("GameCoacher.coacher_manageBankCard", "list", "").getAsJsonArray("data")) {
			if (card.equals(c.getAsJsonObject().get("card_num").getAsString())) {
				call("GameCoacher.coacher_manageBankCard", "del",
						java.util.Map.of("sys_id", c.getAsJsonObject().get("sys_id").getAsString()));
			}
		}
	}

	/** A new account, registered with its SMS code; returns its phone (password abc123). */
	static String registerElsewhere() {
		// "137" and eight digits from the clock make an 11-digit phone number that is likely to be
		// unused.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// The code request has to come first, so the server holds a code for lastSmsCode to
		// return.
		post("GameMember.getValid", "", "", null, java.util.Map.of("uname", phone, "type", 0));
		// The uid and session are empty because the account is not signed in yet.
		JsonObject r = post("GameMember.registerUser", "", "", null,
				java.util.Map.of("uname", phone, "upwd", "abc123", "verify", server.lastSmsCode(phone)));
		assertEquals(0, r.get("ret").getAsInt());
		return phone;
	}

	/** Calls the backend with the session the app holds. */
	private static JsonObject call(String method, String act, Object param, String... expand) {
		// The uid is turned into text, and the session key is the one the app stored when it
		// signed in.
		return post(method, UserManager.getIntance().getUserInfo().getUid() + "",
				UserManager.getIntance().getUserSessionKey(), act, param, expand);
	}

	private static JsonObject post(String method, String uid, String session, String act, Object param,
			String... expand) {
		// List.of gives an immutable list, so it is copied before act is added.
		List<String> extra = new ArrayList<>(List.of(expand));
		if (act != null) {
			// When act is given, it goes first as the pair "act", act; the expand pairs follow in
			// their order.
			extra.addAll(0, List.of("act", act));
		}
		// param is sent as JSON text made by Gson, so a Map becomes an object and 0 becomes 0.
		return backendCall(uid, session, method, new Gson().toJson(param), extra.toArray(new String[0]));
	}
}
