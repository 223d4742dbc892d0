/*
 * Shows the stored charge codes that DataCenter loads for a SIM type and sub-selection, and acts
 * on a tap in one of two modes set by the "ussd" extra. Without that extra, the tapped pin goes to
 * ActCreditCheck so the user picks what to spend it on. With it, "pin" in the USSD template is
 * replaced by the code, the result is dialled, and the code is marked used in the full stored set.
 * A dialog chain lets the user add a code by hand. The adapter and the tap handlers all index
 * DataCenter.listCodes.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActChargeCodes extends Activity {

	private ListView lstCodes;
	/**
	 * Empty when the extra is absent, and length zero selects the mode that forwards to
	 * ActCreditCheck.
	 */
	private String ussd;
	private String subselect;
	/**
	 * Kept so that later reloads can restore the filter the screen opened with.
	 */
	private String selectedType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_charge_codes);

		String type = "";

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if(extras!=null && extras.getString("simtype") != null){
			type = extras.getString("simtype");
		}
		if(extras!=null && extras.getString("ussd") != null){
			ussd = extras.getString("ussd");
		}
		else
			ussd = "";

		if(extras!=null && extras.getString("subselect") != null){
			subselect = extras.getString("subselect");
		}
		else
			subselect = "";

		TextView tb = (TextView)findViewById(R.id.lbl_title);
		tb.setTypeface(DataCenter.font);

		// Fills DataCenter.listCodes from type and subselect, each an empty string when its extra
		// is absent.
		DataCenter.readCodes(this,type, subselect);
		ActShowWebsite.show(this);

		// Only in dial mode. With nothing to dial, the dialog's single button closes the screen;
		// onCreate still continues, so the empty list shows behind the dialog.
		if(ussd.length() > 0 && DataCenter.listCodes.size() == 0){
			AlertDialog alertDialog;		
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("ورود کد شارژ");
			alertDialog.setMessage("کد شارژی مناسب درخواست شما وجود ندارد، لطفا کد جدیدی خریداری کنید");
			alertDialog.setButton("بازگشت", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActChargeCodes.this.finish();
				}
			});
			alertDialog.show();
		}


		lstCodes = (ListView) findViewById(R.id.lst_codes);
		AdapterChargeCodes adapter = new AdapterChargeCodes(this, DataCenter.listCodes);
		
		Button b = (Button) findViewById(R.id.btnEnterCodeManually);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			ActChargeCodes.this.EnterCodeManually();
			}
			});
		lstCodes.setAdapter(adapter);
		selectedType = type;
		lstCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				ChargeCode item = DataCenter.listCodes.get(position);
				if(ussd.length() == 0){
					Intent intent = new Intent(ActChargeCodes.this, ActCreditCheck.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("pin", item.codeCode);
					bundle1.putString("type", "credit-use");
					intent.putExtras(bundle1);
					startActivityForResult(intent, 0);
				}
				else {
					if(item.used == false){
						String code = ussd;
						// Spaces are stripped from the pin. Template *141*pin# with code "1234
						// 5678" becomes *141*12345678#, which the toast shows before encoding.
						code = code.replace("pin", DataCenter.listCodes.get(position).codeCode.replace(" ", ""));
						Toast.makeText(ActChargeCodes.this, code, Toast.LENGTH_LONG).show();
						// "#" becomes %23 so the tel: URI keeps it rather than reading it as a
						// fragment; the example dials tel:*141*12345678%23.
						code = code.replace("#", Uri.encode("#"));				           

	                    // ACTION_CALL dials at once and needs the CALL_PHONE permission.
	                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ code));
						startActivity(i);
						
						// Read before the reload, because after it position no longer indexes the same
						// list.
						String pinCode = DataCenter.listCodes.get(position).codeCode;

						// Reload all codes, mark this one as used and save them back
						DataCenter.readCodes(ActChargeCodes.this, "", "");
						for(ChargeCode cc: DataCenter.listCodes){
							// Matches by code text, so every entry with the same code is marked
							// used.
							if(cc.codeCode.equals(pinCode)){
								cc.used = true;
							}
						}
						DataCenter.writeCodes(ActChargeCodes.this);
						DataCenter.readCodes(ActChargeCodes.this, selectedType, subselect);
					}
					else
						Toast.makeText(ActChargeCodes.this, "این کد قبلا استفاده شده است", Toast.LENGTH_SHORT).show();
				} 
			}
		});
	}

	protected void EnterCodeManually() {
		
		// The position in this array picks the SIM type constant in the nested handler, so its
		// order must match the pos checks below.
		final CharSequence[] items = { "ایرانسل", "تالیا", "همراه اول", "رایتل" };

		AlertDialog.Builder builder = new AlertDialog.Builder(ActChargeCodes.this);
		builder.setTitle("انتخاب سیم کارت");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, final int pos) {
				// pos2 indexes this array, and the chosen text becomes part of the stored label.
				final CharSequence[] prices = { "1000 تومانی", "2000 تومانی", "5000 تومانی", "10000 تومانی" , "20000 تومانی" };
				AlertDialog.Builder builder = new AlertDialog.Builder(ActChargeCodes.this);
				builder.setTitle("قیمت کارت");
				builder.setItems(prices, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, final int pos2) {
				    	AlertDialog.Builder alert = new AlertDialog.Builder(ActChargeCodes.this);

						final EditText input = new EditText(ActChargeCodes.this);
				    	alert.setView(input);

						alert.setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Editable value = input.getText();
								// The text is stored exactly as typed, so empty or spaced input is
								// saved too.
								String PinCode = value.toString();
								
								Date cDate = new Date();
								// SimpleDateFormat uses the default locale here; the 24-hour
								// timestamp records when the code was added.
								String fDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cDate);
								
								String simtype = "";
								if(pos==0)
									simtype = ActSelectSimType.txt_Irancell;
								if(pos==1)
									simtype = ActSelectSimType.txt_Talya;
								if(pos==2)
									simtype = ActSelectSimType.txt_IRTCI;
								if(pos==3)
									simtype = ActSelectSimType.txt_Rightel;
								
								// The label is the chosen SIM name, a space, then the chosen price
								// text. A new code starts with used set to false.
								ChargeCode cc = new ChargeCode(simtype, PinCode, items[pos] + " "+prices[pos2], fDate, "", false);

								// Empty filters load every stored code, so the new code joins the
								// full set before writeCodes runs rather than this screen's
								// filtered subset.
								DataCenter.readCodes(ActChargeCodes.this, "", "");
								DataCenter.listCodes.add(cc);
								DataCenter.writeCodes(ActChargeCodes.this);
								// Back to this screen's filters, so that the rows shown and the positions
								// tapped index the same list again.
								DataCenter.readCodes(ActChargeCodes.this, selectedType, subselect);
								((AdapterChargeCodes) lstCodes.getAdapter()).notifyDataSetChanged();

								Toast.makeText(ActChargeCodes.this, "کد ثبت شد", Toast.LENGTH_SHORT).show();
							}
						});
						alert.show();
				    }
				});
				AlertDialog dialog2 = builder.create();
				dialog2.show();
		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


}
