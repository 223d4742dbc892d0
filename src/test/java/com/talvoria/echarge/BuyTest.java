/*
 * Tests buying a charge. The credentials screen stores the count, the phone and a chargeType
 * derived from the SIM, the amount and the direct-charge box, then asks the local PinSaleService
 * for a product and opens the bank page. The return link handled by CustomURIReceiver stores a
 * paid pin and offers to use it, and BackendRequest.RequestPins answers with the pins bought under
 * a request. The helpers await, credentials and returnFromBank are shared with other tests.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.FensaLio.WebServices.BackendRequest.BackendRequest;
import com.FensaLio.WebServices.BackendRequest.VectorRequestsPinsResponse;
import com.FensaLio.WebServices.Request.Request;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soapservice.PinSaleService;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@Before
	public void service() throws Exception {
		PinSaleService.start();
	}

	/** Lets the main looper run, in steps of 100 ms, until the background work shows. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The loop gives up after 200 rounds without failing, so callers assert the outcome
		// themselves; the short sleep lets the worker thread progress between idles.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Stores the SIM, opens the buying screen from the menu and presses pay once. An amount of 0
	 * keeps the screen's default amount, and the tests read back the preferences this press
	 * writes.
	 */
	static Activity credentials(String sim, String subtype, int amount, boolean direct, String phone) {
		UssdTest.sim(sim, subtype);
		Activity a = UssdTest.fromMenu(R.id.btnBuyCharge);
		if (amount != 0)
			a.findViewById(amount).performClick();
		((CheckBox) a.findViewById(R.id.checkbox_directcharge)).setChecked(direct);
		((EditText) a.findViewById(R.id.edt_phonenumber)).setText(phone);
		a.findViewById(R.id.btn_PayViaBank).performClick();
		return a;
	}

	@Test
	public void payButtonOpensTheBankPageForANewTransaction() throws Exception {
		Activity a = credentials("MCI", "Etebari", R.id.btn_credit_10000, false, "09121234567");
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(2);
		a.findViewById(R.id.btn_PayViaBank).performClick();
		UssdTest.press(DialogInterface.BUTTON_POSITIVE); // "مراجعه به بانک"
		// The transaction is fetched off the main thread, so the bank intent appears only after
		// the looper has run its result.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);

		Intent bank = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		Uri url = bank.getData();
		assertEquals("https", url.getScheme());
		assertEquals("/phproutines/postpost.php", url.getPath());
		// TransactionID and UUID come from the service's GetProduct reply, and uuidOf gives the
		// UUID the service issued for that id.
		int id = Integer.parseInt(url.getQueryParameter("TransactionID"));
		assertEquals(PinSaleService.uuidOf(id), url.getQueryParameter("UUID"));
		assertEquals("10", url.getQueryParameter("CID"));
		assertEquals("1", url.getQueryParameter("count"));
		assertEquals("09121234567", url.getQueryParameter("phone"));
		assertEquals("a@b.ir", url.getQueryParameter("email"));
		assertEquals(3, MenuTest.prefs().getInt("tedad", 0));
		assertEquals("09121234567", MenuTest.prefs().getString("phone_number", ""));

		// With the service down the user is told, and no page opens.
		PinSaleService.stop();
		try {
			a.findViewById(R.id.btn_PayViaBank).performClick();
			UssdTest.press(DialogInterface.BUTTON_POSITIVE);
			// The progress dialog closes whether the call succeeds or fails, so its closing marks
			// the end of the attempt.
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("ارتباط با سرور برقرار نشد، لطفا دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			// Restarting in finally leaves the service running even when an assertion above fails.
			PinSaleService.start();
		}
	}

	@Test
	public void chargeTypeTableAndPhoneCheck() {
		Object[][] table = { // sim, subtype, amount button (0: the screen's default), direct, chargeType
				{ "MTN", "Etebari", 0, false, "0" }, { "MTN", "Etebari", R.id.btn_credit_20000, false, "12" },
				{ "MCI", "Etebari", 0, false, "9" }, { "MCI", "Etebari", R.id.btn_credit_1000, false, "13" },
				{ "Taliya", "Etebari", 0, false, "4" }, { "Taliya", "Etebari", R.id.btn_credit_10000, false, "6" },
				{ "Rightel", "Etebari", 0, false, "15" }, { "Rightel", "Etebari", R.id.btn_credit_10000, false, "17" },
				{ "MCI", "Etebari", R.id.btn_credit_20000, true, "55" }, { "MTN", "Etebari", R.id.btn_credit_5000, true, "40" } };
		// Each row buys afresh and reads back chargeType, and the message names the SIM and amount
		// button of a failing row. For example, MCI with the default amount stores 9, but MCI with
		// 20000 and direct ticked stores 55.
		for (Object[] row : table) {
			credentials((String) row[0], (String) row[1], (Integer) row[2], (Boolean) row[3], "09121234567");
			assertEquals(row[0] + " " + row[2], row[4], MenuTest.prefs().getString("chargeType", ""));
		}
		// A Taliya SIM and a Daemi SIM both disable the direct-charge box.
		assertFalse(credentials("Taliya", "Etebari", 0, false, "09121234567").findViewById(R.id.checkbox_directcharge).isEnabled());
		assertFalse(credentials("MCI", "Daemi", 0, false, "09121234567").findViewById(R.id.checkbox_directcharge).isEnabled());

		// Clearing first makes the check below prove that the rejected 10-digit number stores no
		// phone_number, instead of finding one left by the rows above.
		MenuTest.prefs().edit().clear().commit();
		credentials("MTN", "Etebari", 0, false, "0912123456");
		assertEquals("شماره موبایل را اصلاح کنید", ShadowToast.getTextOfLatestToast());
		assertFalse(MenuTest.prefs().contains("phone_number"));
	}

	static Activity returnFromBank(int id, String uuid) {
		// Builds the link the bank page returns to, carrying UID and UUID, and aims it explicitly
		// at CustomURIReceiver so no intent resolution is needed.
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("echarge://?UID=" + id + "&UUID=" + uuid));
		back.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		back = back.setClass(RuntimeEnvironment.getApplication(), CustomURIReceiver.class);
		return Robolectric.buildActivity(CustomURIReceiver.class, back).setup().get();
	}

	@Test
	public void returnFromTheBankStoresThePaidPinAndOffersIt() throws Exception {
		Request request = new Request();
		// These calls create transactions 1001 to 1003 in the service, each with its own UUID,
		// before any of them is paid.
		assertNotNull(request.GetProduct(1001, "u"));
		assertNotNull(request.GetProduct(1002, "u"));
		assertNotNull(request.GetProduct(1003, "u"));

		// Only 1002 is marked paid, with pin "5555 6666", serial S-2 and chargeType 15.
		PinSaleService.payTransaction(1002, "کارت شارژ 2000 تومانی رایتل", "5555 6666", "S-2", "15");
		// Neither an unpaid transaction nor a paid one with another UUID stores anything: the user is
		// told and the screen closes.
		Activity unpaid = returnFromBank(1001, PinSaleService.uuidOf(1001));
		Activity forged = returnFromBank(1002, "forged");
		await(() -> unpaid.isFinishing() && forged.isFinishing());
		assertTrue(unpaid.isFinishing() && forged.isFinishing());
		assertEquals("کد شارژ دریافت نشد، پرداخت انجام نشده یا ارتباط با سرور برقرار نشد", ShadowToast.getTextOfLatestToast());
		// Empty filters return codes of every operator, so size 0 means neither return stored one.
		DataCenter.readCodes(unpaid, "", "");
		assertEquals(0, DataCenter.listCodes.size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Activity paid = returnFromBank(1002, PinSaleService.uuidOf(1002));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// chargeType 15 is Rightel's default card in the table above, so the Rightel filter finds
		// this pin.
		DataCenter.readCodes(paid, "Rightel", "");
		assertEquals("5555 6666", DataCenter.listCodes.get(0).codeCode);
		assertEquals("S-2", DataCenter.listCodes.get(0).peigiri);
		UssdTest.press(DialogInterface.BUTTON_POSITIVE); // "شارژ میکنم"
		Intent use = shadowOf(paid).getNextStartedActivity();
		assertEquals(ActCreditCheck.class.getName(), use.getComponent().getClassName());
		assertEquals("5555 6666", use.getStringExtra("pin"));
		assertEquals("credit-use", use.getStringExtra("type"));
		// Accepting the offer starts ActCreditCheck in credit-use mode with the pin, and the
		// receiver finishes.
		assertTrue(paid.isFinishing());

		// A direct charge is stored without the offer.
		ShadowAlertDialog.reset();
		// chargeType 40 is the MTN direct charge from the table above, so the code is found under
		// MTN and no offer dialog opens.
		PinSaleService.payTransaction(1003, "شارژ مستقیم ایرانسل", "-", "S-3", "40");
		Activity direct = returnFromBank(1003, PinSaleService.uuidOf(1003));
		// The wait polls storage rather than a dialog, since a direct charge shows none.
		await(() -> { DataCenter.readCodes(direct, "MTN", ""); return DataCenter.listCodes.size() > 0; });
		assertEquals("S-3", DataCenter.listCodes.get(0).peigiri);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void requestPinsAnswersThePinsBoughtUnderTheRequest() {
		BackendRequest backend = new BackendRequest();
		// Before the request is paid, the call returns null rather than an empty vector.
		assertNull(backend.RequestPins("r-1", "pw", 9, 2, "09121234567", "a@b.ir", "", ""));
		PinSaleService.payRequest("r-1", "1111", "2222");
		VectorRequestsPinsResponse pins = backend.RequestPins("r-1", "pw", 9, 2, "09121234567", "a@b.ir", "", "");
		assertEquals(2, pins.size());
		// Pins come back in the order payRequest listed them, so index 1 holds "2222".
		assertEquals("2222", pins.get(1).getProperty("Pin"));
	}
}
