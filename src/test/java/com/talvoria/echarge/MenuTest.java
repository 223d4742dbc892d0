/*
 * Checks the menu and its setup screens under Robolectric. The first run starts the SIM screen and
 * then the e-mail screen, and each menu button starts its screen with the right type extra. The
 * SIM and e-mail screens hold the user until a value is saved, and the info menu loads each
 * bundled page. prefs() reads the same "eCharge" preferences that ActMenu uses, and other tests
 * write values through it.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static SharedPreferences prefs() {
		// This uses the same file name and mode as ActMenu, so values written here are what the
		// app reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("eCharge", Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunOpensSimThenEmailAndEachButtonItsScreen() {
		ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
		// getNextStartedActivity yields the newest intent first, so the SIM screen, started last,
		// comes out before the e-mail screen.
		assertEquals(ActSelectSimType.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ActEmail.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// With both keys stored, a new menu starts nothing on create, so the queue below holds
		// only what the clicks start.
		prefs().edit().putString("simcardtype", "MCI").putString("email", "a@b.ir").commit();
		menu = Robolectric.buildActivity(ActMenu.class).setup().get();
		assertNull(shadowOf(menu).getNextStartedActivity());
		Object[][] buttons = { { R.id.btnBuyCharge, ActEnterCredentials.class, null },
				{ R.id.btnCheckCredit, ActCreditCheck.class, "credit-check" },
				{ R.id.btnTarhVijeh, ActCreditCheck.class, "credit-special" },
				{ R.id.btnEnterChargeCode, ActCreditCheck.class, "credit-use" },
				{ R.id.btnPrevCodes, ActChargeCodes.class, null },
				{ R.id.btn_pay_bills, BillPaymentActivity.class, null } };
		for (Object[] b : buttons) {
			menu.findViewById((Integer) b[0]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
			assertEquals(b[2], started.getStringExtra("type"));
			// Starts from the menu never carry a pin, unlike a start from a stored code.
			assertNull(started.getStringExtra("pin"));
		}
		// Each options item reopens its setup screen even after the values exist.
		shadowOf(menu).clickMenuItem(R.id.menu_set_email);
		assertEquals(ActEmail.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.menu_set_simcard);
		assertEquals(ActSelectSimType.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void simAndEmailScreensKeepTheUserUntilSaved() {
		ActSelectSimType sim = Robolectric.buildActivity(ActSelectSimType.class).setup().get();
		// For Back, onKeyDown returns true and consumes the key, so the screen stays and a toast
		// asks for a choice.
		assertTrue(sim.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(sim.isFinishing());
		assertEquals("لطفا سیم کارت را انتخاب کنید", ShadowToast.getTextOfLatestToast());
		// This button saves MTN with subtype Daemi and closes the screen.
		sim.findViewById(R.id.btnIrancellDaemi).performClick();
		assertTrue(sim.isFinishing());
		assertEquals("MTN", prefs().getString("simcardtype", ""));
		assertEquals("Daemi", prefs().getString("simcardsubtype", ""));

		ActEmail email = Robolectric.buildActivity(ActEmail.class).setup().get();
		email.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(email.isFinishing());
		// The address field is found under the id edt_bill_id.
		EditText field = (EditText) email.findViewById(R.id.edt_bill_id);
		field.setText("not an address");
		// Text that is not an address is not saved, and the screen stays open.
		email.findViewById(R.id.btnSave).performClick();
		assertFalse(email.isFinishing());
		assertFalse(prefs().contains("email"));
		field.setText("user@mail.ir");
		email.findViewById(R.id.btnSave).performClick();
		assertTrue(email.isFinishing());
		assertEquals("user@mail.ir", prefs().getString("email", ""));

		// Once an address is stored, the screen shows it and lets Back close it.
		email = Robolectric.buildActivity(ActEmail.class).setup().get();
		assertEquals("user@mail.ir", ((EditText) email.findViewById(R.id.edt_bill_id)).getText().toString());
		email.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(email.isFinishing());
	}

	@Test
	public void infoMenuReachesEachPage() throws Exception {
		prefs().edit().putString("simcardtype", "MCI").putString("email", "a@b.ir").commit();
		ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
		String[] types = { "about_all", "about_app", "help" };
		for (int i = 0; i < types.length; i++) {
			menu.findViewById(R.id.btn_info).performClick();
			// The dialog item index matches types, in the same order as the arrays in
			// ActMenu.showInfoMenu.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent page = shadowOf(menu).getNextStartedActivity();
			assertEquals(types[i], page.getStringExtra("type"));
			Activity site = Robolectric.buildActivity(ActShowWebsite.class, page).setup().get();
			ShadowWebView web = shadowOf((android.webkit.WebView) site.findViewById(R.id.webView1));
			assertEquals("file:///android_asset/" + types[i] + ".html", web.getLastLoadedUrl());
			// Opening the asset directly proves the page file exists, not only that the URL was
			// set.
			site.getAssets().open(types[i] + ".html").close();
			// The top logo opens an external web page with ACTION_VIEW data.
			site.findViewById(R.id.btn_top_logo).performClick();
			assertEquals("http://www.vendor.example", shadowOf(site).getNextStartedActivity().getDataString());
		}
	}
}
