/*
 * Collects a bill id and a payment id, either typed in or filled from a barcode scanned by
 * EChargeCameraActivity, and starts the payment through BackgroundWebTalk. A single TextWatcher on
 * both fields reruns checkBillType, which updates the bill-type icon and the derived amount. The
 * payment button checks that both fields are non-blank and warns that the browser will be used. On
 * confirmation, it runs BackgroundWebTalk with chargeType 0, count 1 and the two ids; the
 * non-empty bill id sends the task down its bill path.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class BillPaymentActivity extends Activity {
	private EditText edt_bill_id, edt_pay_id, edt_amount;
	private ImageView bill_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_payment);
		
		findViewById(R.id.btn_scan_barcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanBarCode();
			}
		});
		findViewById(R.id.btn_goto_payment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( validateData() ) {
					AlertDialog alertDialog = new AlertDialog.Builder(BillPaymentActivity.this).create();
					alertDialog.setTitle("کارت شارژ");
					alertDialog.setMessage("برنامه برای پرداخت بانکی موقتا به مرورگر دستگاه مراجعه خواهد کرد");
				    alertDialog.setButton("مراجعه به بانک", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WebView webview = (WebView) findViewById(R.id.webView1);
							BackgroundWebTalk bwt = new BackgroundWebTalk(BillPaymentActivity.this, webview, 0, 1, edt_bill_id.getText().toString(), edt_pay_id.getText().toString());
							bwt.execute("");
						}
					});
				    alertDialog.show();
				}
			}
		});

		edt_bill_id = (EditText) findViewById(R.id.edt_bill_id);
		edt_pay_id = (EditText) findViewById(R.id.edt_pay_id);
		edt_amount = (EditText) findViewById(R.id.edt_amount);
		bill_type = (ImageView) findViewById(R.id.img_bill_type);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkBillType();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		};
		edt_bill_id.addTextChangedListener(watcher);
		edt_pay_id.addTextChangedListener(watcher);
		
	}

	/**
	 * The second-to-last character of a bill id longer than seven characters selects the icon. For
	 * "1234567890123" it reads "2" and shows bill_electricity. Both "4" and "5" map to bill_tel,
	 * and any other character keeps the current icon.
	 */
	protected void checkBillType() {
		String s = edt_bill_id.getText().toString();
		if( s.length() > 7 ) {
			String type = s.substring(s.length()-2, s.length()-1);
			int res = 0;
			if( type.equals("1") )
				res = R.drawable.bill_water;
			if( type.equals("2") )
				res = R.drawable.bill_electricity;
			if( type.equals("3") )
				res = R.drawable.bill_gas;
			if( type.equals("4") )
				res = R.drawable.bill_tel;
			if( type.equals("5") )
				res = R.drawable.bill_tel;
			if( res != 0 )
				bill_type.setImageResource(res);
		}
		s = edt_pay_id.getText().toString();
		// The amount is the pay id without its last five characters, followed by "000". For
		// example, "1200012345" gives "12000" + "000" = "12000000". Five or fewer characters clear
		// the field.
		if( s.length() > 5 ) {
			edt_amount.setText(s.substring(0, s.length()-5) + "000");
		} else {
			edt_amount.setText("");
		}
	}
	/**
	 * Only checks that both ids are non-blank after trimming. Their format is not checked, so any
	 * non-blank text passes.
	 */
	protected boolean validateData() {
		boolean valid = true;
		if( edt_bill_id.getText().toString().trim().length()==0 || edt_pay_id.getText().toString().trim().length()==0 ) {
			Toast.makeText(this, R.string.please_enter_qabz_data, Toast.LENGTH_LONG).show();
			valid = false;
		}
		return valid;
	}
	
	protected void scanBarCode() {
	    Intent intent = new Intent(this, EChargeCameraActivity.class);
	    startActivityForResult(intent, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String code = data == null ? null : data.getStringExtra("code");
		// Backing out of the scanner returns no code: the fields stay as they were.
		if( code == null ) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// The fields and the icon are cleared before parsing, so an invalid scan leaves nothing
		// stale from an earlier bill.
		edt_bill_id.setText("");
		edt_pay_id.setText("");
		edt_amount.setText("");
		bill_type.setImageResource(0);
		// A 26-character code splits into a 13-character bill part and a 13-character pay part,
		// each stripped of leading zeros; "0000123456789" becomes "123456789". An all-zero part
		// becomes empty.
		if( code.length() == 26 ) {
			String bill = code.substring(0,13);
			String pay = code.substring(13);
			while( bill.length() > 0 && bill.startsWith("0") ) bill = bill.substring(1);
			while( pay.length() > 0 && pay.startsWith("0") ) pay = pay.substring(1);
			edt_bill_id.setText(bill);
			edt_pay_id.setText(pay);
			checkBillType();
		} else {
			Toast.makeText(this, R.string.invalid_barcode, Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
