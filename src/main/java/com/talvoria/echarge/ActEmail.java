/*
 * Lets the user enter an email address, checks it against the platform email pattern and stores it
 * under the "email" key of the private "eCharge" preferences before closing. On start the field is
 * filled from that same key, so a saved address reappears. The back key only leaves once that key
 * exists, which SaveAndGo ensures by writing it after a successful check. An info button opens the
 * shared info menu.
 */
package com.talvoria.echarge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ActEmail extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);

		// font
		EditText edt = (EditText) findViewById(R.id.edt_bill_id);
		edt.setTypeface(DataCenter.font);

		SharedPreferences sp = getSharedPreferences("eCharge",
				MODE_PRIVATE);
		// An empty string is shown when no address has been saved yet.
		String email = sp.getString("email", "");
		EditText edtEmail = (EditText)findViewById(R.id.edt_bill_id);
		edtEmail.setText(email);

		TextView txt = (TextView) findViewById(R.id.txt_email);
		txt.setTypeface(DataCenter.font);

		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setTypeface(DataCenter.font);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SaveAndGo();
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setTypeface(DataCenter.font);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		
		ImageButton btnInfo = (ImageButton) findViewById(R.id.btn_info);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActMenu.showInfoMenu(ActEmail.this);
			}
		});
		
	
	}

	/**
	 * validates an email
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public final static boolean isValidEmail(CharSequence target) {
		try {
			if (target == null)
				return false;
			else {
				return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
						.matches();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * if back pressed
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
			// Back is swallowed (returning true) until an address has been saved at least once; an
			// empty stored string still counts as present.
			if(!sp.contains("email")) {
				Toast.makeText(this, "لطفا آدرس ایمیل را وارد کنید",
						Toast.LENGTH_SHORT).show();

				return true;
			} else {
				finish();
			}
		}

		super.onKeyDown(keyCode, event);
		return false;
	}
	
	protected void SaveAndGo() {
		EditText edtEmail = (EditText) findViewById(R.id.edt_bill_id);
		String email = edtEmail.getText().toString();
		
		if(!isValidEmail(email)){
			Toast.makeText(this, "آدرس ایمیل صحیح وارد نشده است",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		SharedPreferences sp = getSharedPreferences("eCharge",
				MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("email", edtEmail.getText().toString());
		// commit writes before returning, so the address is stored by the time the screen closes.
		et.commit();
		
		Toast.makeText(this, "آدرس ایمیل ثبت شد",
				Toast.LENGTH_LONG).show();
		
		finish();
	}
}
