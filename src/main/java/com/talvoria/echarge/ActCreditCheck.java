/*
 * Lists USSD actions read from the codes.json asset, filtered by the requested group and by the
 * SIM type and subtype saved in preferences, and runs the one tapped. Depending on the "type"
 * extra, a tap may first ask for confirmation. ApplyItem then either dials the code, substitutes a
 * pin handed in by ActChargeCodes, or, for a pin template with no pin yet, opens ActChargeCodes,
 * which dials the result itself. listCodes is static, so every instance shares and replaces one
 * list.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCreditCheck extends Activity {

	static ArrayList<USSDCode> listCodes = new ArrayList<USSDCode>();
	private ListView lstCodes;
	private boolean needs_confirm;
	private String pincode;

	/**
	 * Reads the whole asset byte by byte, decodes it with the platform default charset, then
	 * rebuilds listCodes from the JSON array. If open fails, the exception is thrown before the
	 * list is cleared, so earlier contents remain.
	 */
	void readCodes(Context ctx, String type) throws IOException {
		InputStream inputStream = getAssets().open("codes.json");

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			int i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String json = byteArrayOutputStream.toString();

		listCodes.clear();

		SharedPreferences app_preferences = this.getSharedPreferences("eCharge", MODE_PRIVATE);
		String simsubtype = app_preferences.getString("simcardsubtype", "");
		String simtype = app_preferences.getString("simcardtype", "");
		
		if(json.length() > 0){

			try {
				JSONArray arr=new JSONArray(json);
				for( int index=0;index< arr.length(); index++ ) {
					JSONObject obj = arr.getJSONObject( index );
					String simcard = obj.getString("simcard");
					String group = obj.getString("group");
					String title = obj.getString("title");
					String code = obj.getString("code");

					String term = "";
					if(obj.has("term"))
						term = obj.getString("term");

					String price = "";
					if(obj.has("price"))
						price = obj.getString("price");

					String subtype = "";
					if(obj.has("simsubtype"))
						subtype = obj.getString("simsubtype");

					String note = "";
					if(obj.has("note"))
						note = obj.getString("note");

					// An entry is kept when each of its three fields is either empty or matching:
					// group against type, simsubtype against the saved subtype, and simcard
					// against the saved SIM type. An empty simcard shows for every SIM, and an
					// empty type admits every group.
					if((type.length() == 0 || group.equals(type)) && 
						(subtype.length() == 0 || subtype.equals(simsubtype)) &&
						(simcard.length() == 0 || simtype.equals(simcard)))
						listCodes.add(new USSDCode(simcard, group, title, code, term, price, note) );
				}

			} catch (JSONException e) {
				// A missing simcard, group, title or code, or malformed JSON, ends the loop here,
				// and entries added before it stay listed.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_credit_check);

		TextView title = (TextView)findViewById(R.id.lbl_title);

		title.setTypeface(DataCenter.font);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The "type" extra must be present, since equals is called on it. Any value other than the
		// three below leaves needs_confirm false and keeps the title from the layout.
		String type = extras.getString("type");
		if(type.equals("credit-check")){
			title.setText("جهت كنترل نوع اعتبار مورد نظر روي آن كليك نماييد");
			needs_confirm = false;
		}
		if(type.equals("credit-use")){
			title.setText("لطفا نوع شارژ مورد را انتخاب كنيد");
			needs_confirm = true;
		}
		if(type.equals("credit-special")){
			title.setText("لطفا جهت فعال سازي طرح مورد نظر روي آن كليك نماييد");
			needs_confirm = true;
		}
		// Null unless this screen was opened from ActChargeCodes with a chosen pin.
		pincode = extras.getString("pin");
		try {
			readCodes(ActCreditCheck.this, type);
		} catch (IOException e) {
			e.printStackTrace();
		}

		lstCodes = (ListView) findViewById(R.id.lstView);
		AdapterUSSDCodes adapter = new AdapterUSSDCodes(this, listCodes, type);
		lstCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final USSDCode item = listCodes.get(position);
				if(needs_confirm){
					
					AlertDialog alertDialog;		
					alertDialog = new AlertDialog.Builder(ActCreditCheck.this).create();
					alertDialog.setTitle("تایید "+ item.title);
					alertDialog.setMessage("آیا مطمئن هستید؟");
					// setButton2 carries the confirming answer; the other button only dismisses
					// the dialog.
					alertDialog.setButton2("بلی", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ApplyItem(item);
						}
					});
					alertDialog.setButton("خیر", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();

				}
				else {
					ApplyItem(item);
				} 
			}
		});
		lstCodes.setAdapter(adapter);
	}

	private void ApplyItem(USSDCode item) {

		String code = item.code;
		String callstring;
		// Only templates containing "pin#" take a pin, and all others are dialled as they are.
		if(code.contains("pin#")){
			if(pincode != null)
			{
				code = code.replace("pin", pincode);
				
				// Only a string shaped like *...# has its "#" encoded as %23 for the tel: URI.
				// Anything else, such as a plain number, is dialled unchanged.
				if(code.startsWith("*") && code.endsWith("#"))
					callstring = code.replace("#", Uri.encode("#"));
				else
					callstring = code;
		           
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ callstring));
				startActivity(i);
			}
			else {
				// With no pin yet, ActChargeCodes opens in dial mode, filtered to this entry's SIM
				// type, so the user picks a stored code there.
				Intent intent = new Intent(this, ActChargeCodes.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("simtype", item.simcard);
				bundle1.putString("ussd", item.code);
				// For this one template, the note picks a price filter. Checks run in order and a
				// later match overwrites an earlier one, so a note containing both "150MB" and
				// "1GB" yields the 5000 value.
				if(code.equals("*145*pin#")){
					String subs = "";
					if(item.note.contains("150MB"))
						subs = "1000 تومان";
					if(item.note.contains("300MB"))
						subs = "2000 تومان";
					if(item.note.contains("1GB"))
						subs = "5000 تومان";
					if(item.note.contains("2GB"))
						subs = "10000 تومان";
					if(item.note.contains("4.5GB"))
						subs = "20000 تومان";
					bundle1.putString("subselect", subs);
				}
				else{
					// This is the same empty value that ActChargeCodes uses when the extra is
					// absent.
					bundle1.putString("subselect", "");
				}
				
				intent.putExtras(bundle1);
				startActivityForResult(intent, 0);
			}
		} 
		else
		{
			if(code.startsWith("*") && code.endsWith("#"))
				callstring = code.replace("#", Uri.encode("#"));
			else
				callstring = code;
	           
			Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ callstring));
			startActivity(i);
		}
	}



}
