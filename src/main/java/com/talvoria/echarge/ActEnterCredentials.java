/*
 * Collects a phone number, an email and a charge amount for the SIM operator saved under
 * "simcardtype" in the private "eCharge" preferences, then hands a charge code and count to
 * BackgroundWebTalk. onCreate first loads the stored phone, operator and email, then wires the
 * buttons and preselects an amount per operator. The five amount buttons act as a radio group
 * through clickCardType, which records the chosen index in selectedCharge. Pressing pay validates
 * the phone, saves settings, maps operator, index and the direct-charge box to a code, stores it
 * and asks for confirmation before the web step starts.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ActEnterCredentials extends Activity {

	private ImageView btnSimcard;
	private String simtype;
	private EditText edtEmail;
	private CheckBox checkbox_directcharge;

	/**
	 * Index of the highlighted amount button in the order 1000, 2000, 5000, 10000, 20000, shifted
	 * down by one for Talya; 0 until a button is chosen.
	 */
	protected int selectedCharge = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_enter_credentials);

		// font
		TextView txt1 = (TextView) findViewById(R.id.lblSelAmount);
		txt1.setTypeface(DataCenter.font);
		TextView txt2 = (TextView) findViewById(R.id.lblSelSupport);
		txt2.setTypeface(DataCenter.font);
		TextView txt3 = (TextView) findViewById(R.id.lblTedad);
		txt3.setTypeface(DataCenter.font);
		TextView txt4 = (TextView) findViewById(R.id.lbl_title);
		txt4.setTypeface(DataCenter.font);
		TextView txt5 = (TextView) findViewById(R.id.lbl_hint_email);
		txt5.setTypeface(DataCenter.font);
		TextView txt6 = (TextView) findViewById(R.id.lbl_hint_phone);
		txt6.setTypeface(DataCenter.font);

		readSettings();
		// Must run before registerEvents and hideExtraRadios, which call equals on simtype and
		// would fail on a null field.
		checkSimcard();
		checkEmail();
		registerEvents();

		hideExtraRadios();
	}

	private void hideExtraRadios() {

		if (simtype.equals(ActSelectSimType.txt_Irancell)) {
		}

		// IRTCI starts with the 5000 button chosen, giving selectedCharge 2.
		if (simtype.equals(ActSelectSimType.txt_IRTCI)) {
			View btn = findViewById(R.id.btn_credit_5000);
			clickCardType(btn);
		}

		if (simtype.equals(ActSelectSimType.txt_Talya)) {
			// hide 2 radio
			View btn = findViewById(R.id.btn_credit_1000);
			// Talya and Rightel show only the three middle amounts; the first visible one, 2000,
			// is preselected.
			btn.setVisibility(View.GONE);
			btn = findViewById(R.id.btn_credit_20000);
			btn.setVisibility(View.GONE);
			
			btn = findViewById(R.id.btn_credit_2000);
			clickCardType(btn);
		}

		if (simtype.equals(ActSelectSimType.txt_Rightel)) {
			// hide 2 radio
			View btn = findViewById(R.id.btn_credit_1000);
			btn.setVisibility(View.GONE);
			btn = findViewById(R.id.btn_credit_20000);
			btn.setVisibility(View.GONE);

			// set second element as default
			btn = findViewById(R.id.btn_credit_2000);
			// For Rightel this yields selectedCharge 1, which the pay handler maps to code 15.
			clickCardType(btn);
		}
	}

	/**
	 * Register events
	 */
	private void registerEvents() {

		checkbox_directcharge = (CheckBox) findViewById(R.id.checkbox_directcharge);

		// Direct charge can be turned on only for Irancell, or for IRTCI whose stored sub type is
		// txt_Etebari; for other operators this code leaves the box as the layout defines it.
		if (simtype.equals(ActSelectSimType.txt_Irancell))
			checkbox_directcharge.setEnabled(true);
		else if (simtype.equals(ActSelectSimType.txt_IRTCI)) {
			String type = ActSelectSimType.getSimSubType(this);
			if (type.equals(ActSelectSimType.txt_Etebari))
				checkbox_directcharge.setEnabled(true);

		}

		Button btn_pay = (Button) findViewById(R.id.btn_PayViaBank);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btn_pay.requestFocus();
		btn_pay.setTypeface(DataCenter.font);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			// Kept as a listener field rather than a local, so the dialog button listener can
			// still read the value set during the last pay click.
			private int tedad_or_directchargevalue;

			public void onClick(View view) {

				ActMenu.PlayClickSound(ActEnterCredentials.this);

				EditText edt = (EditText) findViewById(R.id.edt_phonenumber);

				// Numbers shorter than 11 characters after trimming are rejected before anything
				// is saved.
				if (edt.getText().toString().trim().length() < 11) {
					Toast.makeText(ActEnterCredentials.this,
							"شماره موبایل را اصلاح کنید", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				saveSettings();
				Intent i = new Intent(ActEnterCredentials.this,
						WebActivity.class);

				int cType = 0;
				SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
				// Read back from preferences rather than from the simtype field; both come from
				// the same key.
				String simtype = sp.getString("simcardtype", "");

				final int cT;

				// Stays 1 unless the Irancell direct-charge branch replaces it with an amount.
				tedad_or_directchargevalue = 1;
				if (checkbox_directcharge.isChecked()) {

					if (simtype.equals(ActSelectSimType.txt_IRTCI)) {
						// IRTCI direct codes run 51 to 55 by index, so the 5000 button (index 2)
						// gives 53.
						switch (selectedCharge) {
						case 0:
							cType = 51;
							break;
						case 1:
							cType = 52;
							break;
						case 2:
							cType = 53;
							break;
						case 3:
							cType = 54;
							break;
						case 4:
							cType = 55;
							break;
						}
					} 
					else if (simtype.equals(ActSelectSimType.txt_Irancell)) {
						// Irancell direct charge always uses code 40 and passes the amount itself,
						// e.g. index 2 sends 50000.
						cType = 40;
						
						switch (selectedCharge) {
						case 0:
							tedad_or_directchargevalue = 10000;
							break;
						case 1:
							tedad_or_directchargevalue = 20000;
							break;
						case 2:
							tedad_or_directchargevalue = 50000;
							break;
						case 3:
							tedad_or_directchargevalue = 100000;
							break;
						case 4:
							tedad_or_directchargevalue = 200000;
							break;
						}
					}
					
				} else {

					// Plain card codes per operator; an operator or index matching no case leaves
					// cType at 0.
					if (simtype.equals("MTN")) {
						switch (selectedCharge) {
						case 0:
							cType = 0;
							break;
						case 1:
							cType = 1;
							break;
						case 2:
							cType = 2;
							break;
						case 3:
							cType = 3;
							break;
						case 4:
							cType = 12;
							break;
						}
					}
					if (simtype.equals("MCI")) {
						switch (selectedCharge) {
						case 0:
							cType = 13;
							break;
						case 1:
							cType = 8;
							break;
						case 2:
							cType = 9;
							break;
						case 3:
							cType = 10;
							break;
						case 4:
							cType = 11;
							break;
						}
					}
					// Only indices 0 to 2 have codes here (4, 5, 6); any other index leaves cType
					// at 0.
					if (simtype.equals("Taliya")) {
						switch (selectedCharge) {
						case 0:
							cType = 4;
							break;
						case 1:
							cType = 5;
							break;
						case 2:
							cType = 6;
							break;
						}
					}
				
					// Index 0 (the hidden 1000 button) and index 4 fall to the default code 0.
					if (simtype.equals(ActSelectSimType.txt_Rightel)) {
						switch (selectedCharge) {
						case 1:
							cType = 15;
							break;
						case 2:
							cType = 16;
							break;
						case 3:
							cType = 17;
							break;
						default:
							cType = 0;
							break;
						}
					}
				}
				
				Spinner spin1 = (Spinner) findViewById(R.id.spinner1);

				SharedPreferences.Editor et = sp.edit();
				// The code is stored as a decimal string, and tedad as the spinner position plus
				// one, so the first entry records 1.
				et.putString("chargeType", String.format("%d", cType));
				et.putInt("tedad", spin1.getSelectedItemPosition() + 1); 
				et.commit();

				// cType is reassigned above, so a final copy is needed for the anonymous dialog
				// listener.
				cT = cType;
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						ActEnterCredentials.this).create();
				alertDialog.setTitle("کارت شارژ");
				alertDialog
						.setMessage("برنامه برای پرداخت بانکی موقتا به مرورگر دستگاه مراجعه خواهد کرد");

				// The web step starts only if the user confirms; dismissing the dialog keeps the
				// saved settings but starts nothing.
				alertDialog.setButton("مراجعه به بانک",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								WebView webview = (WebView) findViewById(R.id.webView1);

								// Receives the layout's webView1, the final code and either the
								// count or the direct amount.
								BackgroundWebTalk bwt = new BackgroundWebTalk(
										ActEnterCredentials.this, webview, cT,
										tedad_or_directchargevalue, "", "");
								bwt.execute("");
							}
						});
				
				alertDialog.show();
				
			}
		});

		// Radio buttons
		Button btn_c_1000 = (Button) findViewById(R.id.btn_credit_1000);
		Button btn_c_2000 = (Button) findViewById(R.id.btn_credit_2000);
		Button btn_c_5000 = (Button) findViewById(R.id.btn_credit_5000);
		Button btn_c_10000 = (Button) findViewById(R.id.btn_credit_10000);
		Button btn_c_20000 = (Button) findViewById(R.id.btn_credit_20000);

		btn_c_1000.setTypeface(DataCenter.font);
		btn_c_2000.setTypeface(DataCenter.font);
		btn_c_5000.setTypeface(DataCenter.font);
		btn_c_10000.setTypeface(DataCenter.font);
		btn_c_20000.setTypeface(DataCenter.font);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				clickCardType(view);
			}
		};

		btn_c_1000.setOnClickListener(click);
		btn_c_2000.setOnClickListener(click);
		btn_c_5000.setOnClickListener(click);
		btn_c_10000.setOnClickListener(click);
		btn_c_20000.setOnClickListener(click);
	}

	protected void clickCardType(View view) {

		Button btn_c_1000 = (Button) findViewById(R.id.btn_credit_1000);
		Button btn_c_2000 = (Button) findViewById(R.id.btn_credit_2000);
		Button btn_c_5000 = (Button) findViewById(R.id.btn_credit_5000);
		Button btn_c_10000 = (Button) findViewById(R.id.btn_credit_10000);
		Button btn_c_20000 = (Button) findViewById(R.id.btn_credit_20000);
		
		Button[] btns = new Button[] { btn_c_1000, btn_c_2000, btn_c_5000,
				btn_c_10000, btn_c_20000 };

		for (int i = 0; i < btns.length; i++) {
			// Matching is by object identity, so a view that is not one of the five buttons
			// un-highlights all of them and leaves selectedCharge unchanged.
			if (btns[i] == view) {
				btns[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ui_btn_midsize_highlight));

				// For Talya the 2000 button (index 1) becomes 0, so the three visible amounts map
				// to 0, 1 and 2.
				if (simtype.equals(ActSelectSimType.txt_Talya))
					selectedCharge = i - 1;
				else
					selectedCharge = i;
			} else {
				btns[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ui_btn_midsize));
			}

		}
	}

	/**
	 * read from settings
	 */
	private void readSettings() {
		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);

		EditText phoneNumber = (EditText) findViewById(R.id.edt_phonenumber);
		// Falls back to an empty field when no number has been stored.
		String ph = sp.getString("phone_number", "");
		phoneNumber.setText(ph);
	}

	/**
	 * save settings
	 */
	protected void saveSettings() {

		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();

		EditText t = (EditText) findViewById(R.id.edt_phonenumber);
		// Both values are saved as typed; the email is not validated here, so an empty field
		// stores an empty string under "email".
		et.putString("phone_number", t.getText().toString());

		EditText t3 = (EditText) findViewById(R.id.edt_email);
		et.putString("email", t3.getText().toString());

		et.commit();
	}

	/**
	 * show the logo of the sim card type stored in settings
	 */
	private void checkSimcard() {

		this.btnSimcard = (ImageView) findViewById(R.id.img_simcard);

		// find the simcard type from SP
		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
		// An empty string, when no type is stored, matches no operator and leaves the logo unset.
		simtype = sp.getString("simcardtype", "");

		// set the sim type logo

		if (simtype.equals(ActSelectSimType.txt_Irancell)) {
			btnSimcard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.logo_irancell));

		} else if (simtype.equals(ActSelectSimType.txt_IRTCI)) {
			btnSimcard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.logo_irtci));
		} else if (simtype.equals(ActSelectSimType.txt_Talya)) {
			btnSimcard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.logo_talya));
		} else if (simtype.equals(ActSelectSimType.txt_Rightel)) {
			btnSimcard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.logo_rightel));
		}

	}

	/**
	 * fill the email field from settings
	 */
	private void checkEmail() {
		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
		// Reads the same "email" key that ActEmail writes.
		String email = sp.getString("email", "");

		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtEmail.setText(email);
	}

}
