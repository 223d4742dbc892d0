/*
 * Tests the USSD screens. ActCreditCheck lists the codes for the stored SIM and mode and dials one
 * after a confirm dialog. Codes whose template needs a pin go to ActChargeCodes, where a stored
 * code is chosen, and a code used there is marked so it can't dial again. The static helpers sim,
 * fromMenu, open, tap and press are shared with BillTest and BuyTest, which build on the same
 * stored preferences and the DataCenter code list.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UssdTest {

	static void sim(String type, String subtype) {
		// This also stores an e-mail, so with both keys set ActMenu starts only what a button asks
		// for.
		MenuTest.prefs().edit().putString("simcardtype", type).putString("simcardsubtype", subtype)
				.putString("email", "a@b.ir").commit();
	}

	/** Opens the screen that a menu button starts, as the user would. */
	static Activity fromMenu(int button) {
		ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
		menu.findViewById(button).performClick();
		// The button's intent is taken as the next started one and then run as a live screen.
		return open(shadowOf(menu).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// Builds the activity named by the intent's component and runs it to resumed; a
			// missing class becomes a test failure.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void tap(Activity a, int list, int pos) {
		ListView lst = (ListView) a.findViewById(list);
		// The adapter's own row view is passed, so the list's item listener gets a real row, with
		// the position also used as the id.
		lst.performItemClick(lst.getAdapter().getView(pos, null, lst), pos, pos);
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs whatever the click posted, such as a dismissal or the next
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters a 1000 Toman code of the operator at that position through the code list's dialogs. */
	static void enterByHand(Activity a, int operator, String code) {
		a.findViewById(R.id.btnEnterCodeManually).performClick();
		// The first dialog picks the operator by position and the second the amount, item 0 being
		// the 1000 Toman one; the third dialog holds the code field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(operator);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(code);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static List<String> codes(Activity a) {
		ListView lst = (ListView) a.findViewById(R.id.lstView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lst.getAdapter().getCount(); i++)
			out.add(((USSDCode) lst.getAdapter().getItem(i)).code);
		return out;
	}

	static String dialed(Activity a) {
		Intent call = shadowOf(a).getNextStartedActivity();
		// Dialing uses ACTION_CALL with a tel: URI whose # is encoded as %23, so *140*11# becomes
		// tel:*140*11%23.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void eachMenuDialsForTheStoredSim() {
		sim("MCI", "Etebari");
		Activity check = fromMenu(R.id.btnCheckCredit);
		assertEquals(List.of("*#06#", "*140*11#", "*100*1#"), codes(check));
		tap(check, R.id.lstView, 1);
		assertEquals("tel:*140*11%23", dialed(check));

		Activity special = fromMenu(R.id.btnTarhVijeh);
		assertEquals(List.of("*100#"), codes(special));
		tap(special, R.id.lstView, 0);
		assertNull(shadowOf(special).getNextStartedActivity());
		// The positive button leaves the number undialed, and only the negative button below dials
		// it.
		press(DialogInterface.BUTTON_POSITIVE); // "خیر"
		assertNull(shadowOf(special).getNextStartedActivity());
		tap(special, R.id.lstView, 0);
		press(DialogInterface.BUTTON_NEGATIVE); // "بلی"
		assertEquals("tel:*100%23", dialed(special));

		Intent use = new Intent(RuntimeEnvironment.getApplication(), ActCreditCheck.class)
				.putExtra("type", "credit-use").putExtra("pin", "1234");
		Activity charge = open(use);
		// The template keeps #pin#, and the pin extra replaces "pin", giving *140*#1234# and so
		// tel:*140*%231234%23.
		assertEquals(List.of("*140*#pin#"), codes(charge));
		tap(charge, R.id.lstView, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("tel:*140*%231234%23", dialed(charge));
	}

	@Test
	public void subtypeFiltersAndPlansWithoutPinPickAStoredCode() {
		sim("MTN", "Daemi");
		Activity check = fromMenu(R.id.btnCheckCredit);
		// The subtype selects the list, so a Daemi MTN SIM gets these three codes, checked here
		// through item 1's title.
		assertEquals(List.of("*#06#", "*141*1#", "*555*4*3#"), codes(check));
		assertEquals("مبلغ صورتحساب", ((USSDCode) ((ListView) check.findViewById(R.id.lstView)).getAdapter().getItem(1)).title);

		sim("MTN", "Etebari");
		Activity special = fromMenu(R.id.btnTarhVijeh);
		// This plan's template *145*pin# needs a code, so confirming opens ActChargeCodes with the
		// SIM, the template and the amount text the stored code must match.
		tap(special, R.id.lstView, 2); // 1GB
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(special).getNextStartedActivity();
		assertEquals(ActChargeCodes.class.getName(), pick.getComponent().getClassName());
		assertEquals("MTN", pick.getStringExtra("simtype"));
		assertEquals("*145*pin#", pick.getStringExtra("ussd"));
		assertEquals("5000 تومان", pick.getStringExtra("subselect"));

		Activity use = fromMenu(R.id.btnEnterChargeCode);
		tap(use, R.id.lstView, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		pick = shadowOf(use).getNextStartedActivity();
		assertEquals("*141*pin#", pick.getStringExtra("ussd"));
		// From the charge-code menu no amount is fixed, so subselect is empty.
		assertEquals("", pick.getStringExtra("subselect"));

		// No stored code fits: the dialog closes the screen.
		Activity codes = open(pick);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(codes.isFinishing());

		// A code typed there for another operator leaves the list to the fitting one, which a tap uses.
		DataCenter.listCodes.clear();
		// One stored MTN code, and with an empty subselect its amount is not filtered.
		DataCenter.listCodes.add(new ChargeCode("MTN", "888", "ایرانسل 2000 تومانی", "2026/01/05 10:00:00", "", false));
		DataCenter.writeCodes(use);
		codes = open(pick);
		// An MCI code added while the list is filtered for MTN leaves it showing only the MTN
		// code.
		enterByHand(codes, 2, "1111"); // همراه اول
		assertEquals(1, ((ListView) codes.findViewById(R.id.lst_codes)).getAdapter().getCount());
		tap(codes, R.id.lst_codes, 0);
		// The tap fills the template *141*pin# with 888.
		assertEquals("tel:*141*888%23", dialed(codes));
	}

	@Test
	public void codeTypedByHandIsUsedThroughTheTemplateOnce() {
		sim("MCI", "Etebari");
		DataCenter.listCodes.clear();
		DataCenter.listCodes.add(new ChargeCode("MTN", "999", "ایرانسل 2000 تومانی", "2026/01/05 10:00:00", "77", false));
		// Seeds storage with one older MTN code that carries tracking number 77.
		DataCenter.writeCodes(RuntimeEnvironment.getApplication());

		Activity prev = fromMenu(R.id.btnPrevCodes);
		enterByHand(prev, 2, "1234 5678"); // همراه اول
		assertEquals("کد ثبت شد", ShadowToast.getTextOfLatestToast());

		// Both codes stay, newest first, each row with its date and tracking number.
		prev = fromMenu(R.id.btnPrevCodes);
		ListView lst = (ListView) prev.findViewById(R.id.lst_codes);
		assertEquals(2, lst.getAdapter().getCount());
		View row = lst.getAdapter().getView(1, null, lst);
		assertEquals("999", ((TextView) row.findViewById(R.id.txt_code)).getText().toString());
		// Dates show in Shamsi with Farsi digits, so 2026/01/05 becomes 1404/10/15.
		assertEquals("۱۴۰۴/۱۰/۱۵", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("شماره پیگیری : 77", ((TextView) row.findViewById(R.id.txt_peigiri)).getText().toString());
		tap(prev, R.id.lst_codes, 0);
		Intent use = shadowOf(prev).getNextStartedActivity();
		// Tapping a code in the plain list starts ActCreditCheck in credit-use mode with that pin.
		assertEquals("1234 5678", use.getStringExtra("pin"));
		assertEquals("credit-use", use.getStringExtra("type"));

		Activity menuUse = fromMenu(R.id.btnEnterChargeCode);
		tap(menuUse, R.id.lstView, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		Activity pick = open(shadowOf(menuUse).getNextStartedActivity());
		// Only the MCI code fits this SIM, so the list holds one row.
		assertEquals(1, ((ListView) pick.findViewById(R.id.lst_codes)).getAdapter().getCount());
		tap(pick, R.id.lst_codes, 0);
		// Spaces are dropped before the template is filled, so "1234 5678" dials *140*#12345678#.
		assertEquals("tel:*140*%2312345678%23", dialed(pick));
		// A second tap on a used code dials nothing and shows a toast instead.
		tap(pick, R.id.lst_codes, 0);
		assertNull(shadowOf(pick).getNextStartedActivity());
		assertEquals("این کد قبلا استفاده شده است", ShadowToast.getTextOfLatestToast());

		DataCenter.readCodes(pick, "", "");
		// The used flag is stored, and the MTN code at index 1 stays unused.
		assertTrue(DataCenter.listCodes.get(0).used);
		assertFalse(DataCenter.listCodes.get(1).used);
		View used = ((ListView) pick.findViewById(R.id.lst_codes)).getAdapter().getView(0, null, null);
		// Used rows draw their code in grey, 0xffaaaaaa.
		assertEquals(0xffaaaaaa, ((TextView) used.findViewById(R.id.txt_code)).getCurrentTextColor());
	}
}
