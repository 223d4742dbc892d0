/*
 * Prepares a bank payment in the background and hands it to the device browser. onPreExecute shows
 * a progress dialog. doInBackground asks the web service for a product, cuts the UUID and
 * transaction id out of the returned markup, and builds a GET URL into postData. onPostExecute
 * opens that URL, or shows a connection-failed toast if it is still null, and then dismisses the
 * dialog. Bill payments and charge purchases share this task and are told apart by whether bill_id
 * is empty.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.FensaLio.WebServices.Request.Request;
import com.FensaLio.WebServices.Request.Results;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackgroundWebTalk extends AsyncTask<String, String, String> {
	private int chargeType;
	private WebView target;
	private String postURL;
	private String postData;
	private ProgressDialog prog;
	private Activity parent;
	private String bill_id, pay_id;
	/**
	 * Used as the count parameter for charge purchases. The bill path ignores it and always sends
	 * count=1.
	 */
	private int tedad_or_directchargevalue;

	public BackgroundWebTalk(final Activity parent, WebView target, int chargeType, int tedad_or_directchargevalue, String bill_id, String pay_id) {
		this.target = target;
		this.chargeType = chargeType;
		this.parent = parent;
		this.tedad_or_directchargevalue = tedad_or_directchargevalue;
		this.bill_id = bill_id;
		this.pay_id = pay_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		prog = new ProgressDialog(parent);
		prog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			Request req = new Request();
			Random rand = new Random();
			// The request id is the absolute value of a random int plus 1000000, so each call uses
			// a fresh id.
			int id = Math.abs(rand.nextInt())+1000000;
			String uid = "UID_PLACEHOLDER";
			if( ActMenu.BAZAAR_MODE ) uid = "BAZAAR_UID_PLACEHOLDER";
			Results res = req.GetProduct(id, uid);
			postURL = "https://vendor.example/phproutines/postpost.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String uuid = res.result;
			// Keeps the text after the Type="UUID"> marker up to the next '<', which is the
			// element's content. The transaction id below is cut out the same way with its own
			// marker.
			uuid = uuid.substring( uuid.indexOf("Type=\"UUID\">") + "Type=\"UUID\">".length() );
			uuid = uuid.substring(0, uuid.indexOf("<"));
			SharedPreferences sp = parent.getSharedPreferences("eCharge", Activity.MODE_PRIVATE);
			String email = sp.getString("email", "");
			String phone = sp.getString("phone_number", "");
			params.add(new BasicNameValuePair("UUID", uuid)); 
			params.add(new BasicNameValuePair("UID", uid));
			params.add(new BasicNameValuePair("count", "1"));
			params.add(new BasicNameValuePair("CID",String.format("%d", chargeType)));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("Bank", "1"));
			String tID = res.result;
			tID = tID.substring( tID.indexOf("ID=\"TransactionID\" Type=\"ID\">") + "ID=\"TransactionID\" Type=\"ID\">".length() );
			tID = tID.substring(0, tID.indexOf("<"));
			params.add(new BasicNameValuePair("TransactionID", tID));
			
			// Bill path: sends a fixed count=1 and CID=210 plus BillID and BillPayID; chargeType
			// and tedad_or_directchargevalue are not sent. uid, email, phone and the two bill
			// fields are URL-encoded, while uuid and tID are inserted as parsed.
			if( bill_id.length() > 0 ) {
				postData = String.format("%s?count=1&CID=210&UUID=%s&UID=%s&email=%s&phone=%s&Bank=%s&TransactionID=%s&BillID=%s&BillPayID=%s",
						postURL,
						uuid,
						URLEncoder.encode(uid, "utf-8"),
						URLEncoder.encode(email, "utf-8"),
						URLEncoder.encode(phone, "utf-8"),
						"1",
						tID,
						URLEncoder.encode(bill_id, "utf-8"),
						URLEncoder.encode(pay_id, "utf-8")
					);
			} else {
				// Charge path: count comes from tedad_or_directchargevalue and CID comes from
				// chargeType, both formatted as decimal integers.
				postData = String.format("%s?UUID=%s&UID=%s&count=%s&CID=%s&email=%s&phone=%s&Bank=%s&TransactionID=%s",
						postURL,
						uuid,
						URLEncoder.encode(uid, "utf-8"),
						String.format("%d", tedad_or_directchargevalue),
						String.format("%d",chargeType),
						URLEncoder.encode(email, "utf-8"),
						URLEncoder.encode(phone, "utf-8"),
						"1",
						tID);
			}
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		} catch (Exception e) {
			// Because postData is assigned last, any exception before the URL is built leaves it
			// null, and onPostExecute turns that into the retry toast.
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// postData stays null when the product request fails
		if( postData != null ) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postData));
			parent.startActivity(browserIntent);
		} else
			Toast.makeText(parent, "ارتباط با سرور برقرار نشد، لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
		prog.dismiss();
	}
}
