/*
 * Builds the main menu. Six buttons each start a screen, and some pass a "type" extra that sets
 * ActCreditCheck's mode. The info button opens a picker of web pages, and the settings button
 * opens the options menu. On create, the "eCharge" preferences are checked, and the e-mail and SIM
 * screens are started for whichever value is missing. The options menu reopens either screen
 * later, and PlayClickSound is a static helper that plays a beep.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The main menu and the app's start. On first run it opens the SIM type and e-mail screens.
 */
public class ActMenu extends Activity {

	public static final boolean BAZAAR_MODE = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_menu);

		registerButton(R.id.btnBuyCharge, ActEnterCredentials.class, null);
		registerButton(R.id.btnCheckCredit, ActCreditCheck.class, "credit-check");
		registerButton(R.id.btnTarhVijeh, ActCreditCheck.class, "credit-special");
		registerButton(R.id.btnEnterChargeCode, ActCreditCheck.class, "credit-use");
		registerButton(R.id.btnPrevCodes, ActChargeCodes.class, null);
		registerButton(R.id.btn_pay_bills, BillPaymentActivity.class, null);

		findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showInfoMenu(ActMenu.this);
			}
		});
		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

		// Both screens refuse Back until their value is saved. The SIM screen is started last,
		// so it is the first one shown.
		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
		// Each check stands alone, so a first run with neither key starts both screens and a run
		// with both keys stored starts none.
		if (!sp.contains("email"))
			startActivity(new Intent(this, ActEmail.class));
		if (!sp.contains("simcardtype"))
			startActivity(new Intent(this, ActSelectSimType.class));
	}

	/**
	 * The listener captures screen and type as finals, so each button keeps its own pair; a null
	 * type puts no extra, and the started screen then reads null for "type".
	 */
	private void registerButton(int id, final Class<?> screen, final String type) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActMenu.this, screen);
				if (type != null)
					intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_act_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items reopen the same screens the first run uses, so the saved e-mail or SIM can be
		// changed later; any other item falls through to the default handling.
		if (item.getItemId() == R.id.menu_set_email) {
			startActivity(new Intent(this, ActEmail.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_set_simcard) {
			startActivity(new Intent(this, ActSelectSimType.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A list of the info pages; each opens in ActShowWebsite.
	 */
	public static void showInfoMenu(final Activity activity) {
		// types and items are parallel arrays, and the tapped position in items indexes types, so
		// both must keep the same order and length.
		final String[] types = { "about_all", "about_app", "help" };
		final CharSequence[] items = { "درباره ما", "درباره برنامه", "راهنما" };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				Intent intent = new Intent(activity, ActShowWebsite.class);
				intent.putExtra("type", types[pos]);
				activity.startActivity(intent);
			}
		});
		builder.create().show();
	}

	public static void PlayClickSound(Context ctx) {
		// MediaPlayer.create returns null when the sound can't be prepared, and the beep is then
		// skipped; otherwise the player releases itself in onCompletion, so callers keep no
		// reference.
		MediaPlayer player = MediaPlayer.create(ctx, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
