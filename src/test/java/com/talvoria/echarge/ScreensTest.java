/*
 * Smoke test for the app's screens. Every screen is created and resumed with the intent it usually
 * gets, and it must still be open afterwards. The launcher's buttons must all be visible and carry
 * text.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.FensaLio.WebServices.Request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soapservice.PinSaleService;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void launcherOpensWithItsButtons() {
		// No preferences are stored here, so ActMenu also starts its first-run screens; only its
		// own buttons are checked.
		ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
		int[] buttons = { R.id.btnBuyCharge, R.id.btnCheckCredit, R.id.btnTarhVijeh, R.id.btnEnterChargeCode,
				R.id.btnPrevCodes, R.id.btn_pay_bills, R.id.btn_info, R.id.btn_settings };
		for (int id : buttons) {
			Button b = (Button) menu.findViewById(id);
			assertEquals(View.VISIBLE, b.getVisibility());
			assertTrue(b.getText().length() > 0);
		}
	}

	@Test
	public void everyScreenOpensWithItsUsualIntent() throws Exception {
		// These screens need no extras, while ActCreditCheck needs a type and the receiver needs a
		// paid transaction, so those two get their own intents below.
		Class<?>[] plain = { ActSelectSimType.class, ActEmail.class, ActShowWebsite.class, ActEnterCredentials.class,
				ActChargeCodes.class, BillPaymentActivity.class, EChargeCameraActivity.class, WebActivity.class };
		for (Class<?> c : plain)
			resume(new Intent(RuntimeEnvironment.getApplication(), c));
		for (String type : new String[] { "credit-check", "credit-use", "credit-special" })
			resume(new Intent(RuntimeEnvironment.getApplication(), ActCreditCheck.class).putExtra("type", type));
		// A paid transaction, so that the screen stays whenever the status arrives.
		PinSaleService.start();
		// Transaction 7 must exist in the service before it can be paid.
		new Request().GetProduct(7, "u");
		PinSaleService.payTransaction(7, "کارت شارژ 2000 تومانی رایتل", "1111", "S-7", "15");
		resume(new Intent(Intent.ACTION_VIEW, Uri.parse("echarge://?UID=7&UUID=" + PinSaleService.uuidOf(7)))
				.setClass(RuntimeEnvironment.getApplication(), CustomURIReceiver.class));
	}

	private static void resume(Intent intent) {
		Activity a = UssdTest.open(intent);
		// The simple class name is the failure message, so it names any screen that closed itself.
		assertTrue(a.getClass().getSimpleName(), !a.isFinishing());
	}
}
