/*
 * Drives the bill payment screen under Robolectric against the local PinSaleService, with an MCI
 * prepaid SIM stored before each test. It checks that typed bill and payment ids pick the bill
 * icon and amount, and that paying asks the service for a transaction and opens a bank URL
 * carrying it. It also checks that a scanned barcode fills the form while a short code clears it,
 * and that an empty bill id is refused with a toast.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import soapservice.PinSaleService;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

	/**
	 * Every test gets a fresh service, and ShadowMediaPlayer gets an empty MediaInfo for any
	 * source, so players the screens create can be prepared under test.
	 */
	@Before
	public void service() throws Exception {
		PinSaleService.start();
		UssdTest.sim("MCI", "Etebari");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static int icon(Activity a) {
		ImageView v = (ImageView) a.findViewById(R.id.img_bill_type);
		// Returns 0 when no drawable is set, which the tests read as no bill type shown; otherwise
		// it returns the resource id the drawable was made from.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void typedBillIsPaidThroughTheBankPage() throws Exception {
		Activity bill = UssdTest.fromMenu(R.id.btn_pay_bills);
		((EditText) bill.findViewById(R.id.edt_bill_id)).setText("9876543212");
		((EditText) bill.findViewById(R.id.edt_pay_id)).setText("12345678");
		// The second-to-last digit of bill id 9876543212 is 1, which maps to the water icon; pay
		// id 12345678 yields the amount 123000.
		assertEquals(R.drawable.bill_water, icon(bill));
		assertEquals("123000", text(bill, R.id.edt_amount));
		bill.findViewById(R.id.btn_goto_payment).performClick();
		// The confirm dialog's positive button starts the service call, and the bank URL opens
		// only after its result arrives, hence the wait below.
		UssdTest.press(DialogInterface.BUTTON_POSITIVE); // "مراجعه به بانک"
		BuyTest.await(() -> shadowOf(bill).peekNextStartedActivity() != null);

		Uri url = shadowOf(bill).getNextStartedActivity().getData();
		assertEquals("https", url.getScheme());
		assertEquals("/phproutines/postpost.php", url.getPath());
		// This bill sends CID 210, while BuyTest's charge purchase sends 10.
		assertEquals("210", url.getQueryParameter("CID"));
		assertEquals("9876543212", url.getQueryParameter("BillID"));
		assertEquals("12345678", url.getQueryParameter("BillPayID"));
		int id = Integer.parseInt(url.getQueryParameter("TransactionID"));
		// The UUID must be the one the service issued for this TransactionID, which ties the bank
		// page to the transaction the confirm created.
		assertEquals(PinSaleService.uuidOf(id), url.getQueryParameter("UUID"));
	}

	@Test
	public void scannedBillFillsTheFormAndOtherCodesAreRefused() {
		Activity bill = UssdTest.fromMenu(R.id.btn_pay_bills);
		bill.findViewById(R.id.btn_scan_barcode).performClick();
		Intent scan = shadowOf(bill).getNextStartedActivity();
		EChargeCameraActivity camera = Robolectric.buildActivity(EChargeCameraActivity.class, scan).setup().get();
		// In this 26-digit ITF code, the first 13 digits without leading zeros become bill id
		// 1234567822, and the last 13 become pay id 456789.
		camera.handleDecode(new Result("00012345678220000000456789", null, null, BarcodeFormat.ITF), null, 1f);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		shadowOf(bill).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		assertEquals("1234567822", text(bill, R.id.edt_bill_id));
		assertEquals("456789", text(bill, R.id.edt_pay_id));
		assertEquals("4000", text(bill, R.id.edt_amount));
		assertEquals(R.drawable.bill_electricity, icon(bill));

		// Backing out of the scanner keeps what the form holds.
		shadowOf(bill).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("1234567822", text(bill, R.id.edt_bill_id));

		// A 5-digit code is refused with a toast, and the form is emptied, so no icon is shown.
		shadowOf(bill).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "12345"));
		assertEquals(bill.getString(R.string.invalid_barcode), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(bill, R.id.edt_bill_id));
		assertEquals(0, icon(bill));
	}

	@Test
	public void typeDigitTableAndEmptyFieldsRefused() {
		Activity bill = UssdTest.fromMenu(R.id.btn_pay_bills);
		// The second-to-last digit of the bill id picks icons[digit - 1], and digits 4 and 5 both
		// give bill_tel.
		int[] icons = { R.drawable.bill_water, R.drawable.bill_electricity, R.drawable.bill_gas, R.drawable.bill_tel, R.drawable.bill_tel };
		for (int digit = 1; digit <= 5; digit++) {
			((EditText) bill.findViewById(R.id.edt_bill_id)).setText("1234567" + digit + "0");
			assertEquals(icons[digit - 1], icon(bill));
		}
		((EditText) bill.findViewById(R.id.edt_pay_id)).setText("12345");
		// A pay id of five digits or fewer gives no amount, which fits the examples 12345678 →
		// 123000 and 456789 → 4000.
		assertEquals("", text(bill, R.id.edt_amount));

		((EditText) bill.findViewById(R.id.edt_bill_id)).setText("");
		bill.findViewById(R.id.btn_goto_payment).performClick();
		assertEquals(bill.getString(R.string.please_enter_qabz_data), ShadowToast.getTextOfLatestToast());
		// An empty bill id stops the flow before any confirm dialog is built.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
