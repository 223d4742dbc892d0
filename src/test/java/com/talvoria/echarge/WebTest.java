/*
 * Drives WebActivity's purchase flow under Robolectric without loading any page. The test calls
 * the JavaScript interface's processHTML with hand-made HTML, as a loaded page would, then checks
 * the phase, the next URL, the saved code and the started activity.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	static final KeyEvent BACK_UP = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

	@Test
	public void pageAndReceiptPhasesAndTheBackWarning() {
		// These values are written before the activity is built because the expected URL below
		// comes from them: the phone loses its leading 09, and tedad 3 is sent as 2.
		MenuTest.prefs().edit().putString("email", "a+1@b.ir").putString("phone_number", "09121234567")
				.putString("simcardtype", "Rightel").putString("chargeType", "16").putInt("tedad", 3).commit();
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)).setup().get();
		assertTrue(web.getApplicationInfo().targetSdkVersion < 17);
		WebView view = (WebView) web.findViewById(R.id.webView1);
		// The object registered as HTMLOUT, so processHTML can be called directly, as the page's
		// JavaScript would call it.
		WebActivity.MyJavaScriptInterface page = (WebActivity.MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("HTMLOUT");

		// Hidden form fields move the activity to phase 1. In the next URL the view state is
		// percent-encoded, so V+S/1= becomes V%2BS%2F1%3D.
		page.processHTML("<input id=\"__VIEWSTATE\" value=\"V+S/1=\"/><input id=\"__EVENTVALIDATION\" value=\"EV2\"/><input id=\"UUID\" value=\"U-3\"/>");
		assertEquals(1, web.phase);
		assertEquals("https://www.shop.example/phproutines/raw_page.html?vemail=a%2B1%40b.ir&vphone=121234567&simcard=Rightel"
				+ "&chargetype=16&viewstate=V%2BS%2F1%3D&eventval=EV2&uuid=U-3&tedad=2", shadowOf(view).getLastLoadedUrl());

		// Back is pressed and released: the warning shows and the screen stays.
		assertTrue(web.dispatchKeyEvent(BACK));
		// Both halves of the key are sent, and the expected result is the warning dialog, not a
		// finished activity.
		web.dispatchKeyEvent(BACK_UP);
		assertFalse(web.isFinishing());
		assertEquals("خرید کارت شارژ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		UssdTest.press(DialogInterface.BUTTON_NEGATIVE); // "ادامه خرید"
		assertFalse(web.isFinishing());

		page.processHTML("<form action=\"raw_page.html\"></form>"); // the page that phase 0 loaded
		// A receipt page: the pin comes from the Pins cell and the tracking number from the lblTID
		// span.
		page.processHTML("<span id=\"ctl00_ContentPlaceHolder1_lblPT\">کارت شارژ 5000 تومانی رایتل</span>"
				+ "<td class=\"Pins\">4321 8765</td><span id=\"ctl00_ContentPlaceHolder1_lblTID\">T-9</span>");
		assertTrue(web.codeReceivedAndSaved);
		// Reloads the saved codes for this carrier and amount so the stored entry can be checked.
		DataCenter.readCodes(web, "Rightel", "5000 تومان");
		assertEquals("4321 8765", DataCenter.listCodes.get(0).codeCode);
		assertEquals("T-9", DataCenter.listCodes.get(0).peigiri);
		UssdTest.press(DialogInterface.BUTTON_POSITIVE); // "شارژ میکنم"
		// Choosing to charge now starts an activity carrying the pin, and the web screen closes.
		Intent use = shadowOf(web).getNextStartedActivity();
		assertEquals("4321 8765", use.getStringExtra("pin"));
		assertEquals("credit-use", use.getStringExtra("type"));
		assertTrue(web.isFinishing());
	}
}
