/*
 * Handles an incoming link that carries a UID and UUID, asks the web service for that purchase's
 * status, and saves the delivered charge code. onResume parses the link and starts ParserTask,
 * whose background step stores a status-40 result in theResult. Meanwhile a Runnable posted in
 * onCreate polls that field on the main thread every 100 ms. Once the field is set, processIt adds
 * the code to DataCenter's saved list and may offer to use it at once. A null result instead shows
 * a toast and finishes the screen, which also stops the poll.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.Toast;

import com.FensaLio.WebServices.Request.Request;
import com.FensaLio.WebServices.Request.ResultGetStatus;
import com.FensaLio.WebServices.Request.VectorResultGetStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomURIReceiver extends Activity {
	
	/**
	 * Written by the background task and read by the polling Runnable; it stays null until a
	 * status-40 result arrives.
	 */
	public ResultGetStatus theResult=null;
	
	public class ParserTask extends AsyncTask <String, ResultGetStatus,ResultGetStatus>
	{
		private int uID;
		private String uUID;
		
		public ParserTask(int UID,String UUID)
		{
			uID=UID;
			uUID=UUID;
		}

		@Override
		protected ResultGetStatus doInBackground(String... arg) {

			try
			{
			Request req=new Request(); 
			VectorResultGetStatus res= req.GetStatus(uID,uUID);
			ResultGetStatus s=res.firstElement();
			// Only status 40 counts as delivered; any other status returns null, and so does any
			// exception from the request.
			if (s.status==40)
			{
				theResult=s;
				return s;
			}
			return null;
			}
			catch(Exception exp)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultGetStatus s) {
			// Unpaid, failed or unreachable: tell the user, and the poll ends with the screen
			if (s == null) {
				Toast.makeText(CustomURIReceiver.this, "کد شارژ دریافت نشد، پرداخت انجام نشده یا ارتباط با سرور برقرار نشد", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_urireceiver);
		final Handler handler= new Handler();
		// Poll until the background task has delivered a result, or the screen is closed
		Runnable r=new Runnable() {
            @Override
            public void run() {
               // Stops rescheduling once finish() has been called, for example after the failure
               // toast.
               if (isFinishing())
            	   return;
               if (theResult==null)
            	   handler.postDelayed(this, 100);
               else
               {	
            	   // Drops any copy still queued so processIt runs once.
            	   handler.removeCallbacks(this);
            	   processIt(theResult);
               }
            }
         };
         handler.post(r);


	}
	
	protected void processIt(final ResultGetStatus s)
	{
		String PinKind=s.chargeType;
		String PinCode=s.pin;
		String Peigiri=s.serial;
		String simtype="";
		// The checks run in order and a later match overwrites an earlier one; with no match,
		// simtype stays empty.
		if (PinKind.indexOf("ایرانسل")!=-1)
			simtype=ActSelectSimType.txt_Irancell;
		if (PinKind.indexOf("تالیا")!=-1)
			simtype=ActSelectSimType.txt_Talya;
		if (PinKind.indexOf("همراه")!=-1)
			simtype=ActSelectSimType.txt_IRTCI;
		if (PinKind.indexOf("رایتل")!=-1)
			simtype=ActSelectSimType.txt_Rightel;
        Date cDate = new Date();
        String fDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cDate);

		ChargeCode cc=new ChargeCode(simtype,PinCode,PinKind,fDate,Peigiri,false);
        // Reloads every stored code with no filter, so the write below keeps the earlier codes and
        // not only what a filtered read left in the list.
        DataCenter.readCodes(getApplicationContext(),"","");
		DataCenter.listCodes.add(cc);
		DataCenter.writeCodes(getApplicationContext());
		final String PinCodeF=PinCode;
		// Codes for these products are saved but get no prompt to charge.
		if (s.productCode.equals("40") || s.productCode.equals("51") || s.productCode.equals("52") || s.productCode.equals("53") || s.productCode.equals("54") || s.productCode.equals("55") )
			return;
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("خرید کارت شارژ");
		alertDialog.setMessage("از خرید شما متشکریم، آیا با این کد هم اکنون شارژ میکنید؟");
		// Passes the pin to ActCreditCheck with type "credit-use", then closes this screen.
		alertDialog.setButton("شارژ میکنم", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	      	  Intent intent = new Intent(CustomURIReceiver.this, ActCreditCheck.class);
		      Bundle b = new Bundle();
		      b.putString("pin",PinCodeF);
		      b.putString("type","credit-use");
		      intent.putExtras(b);
		       startActivityForResult(intent, 0);
		       finish();
		      return;
	        } });
		alertDialog.setButton2("خیر", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
				 finish();
	        } });
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_custom_urireceiver, menu);
		return true;
	} 
	@Override 
	public void onResume() {
	  super.onResume(); 
	  Uri u=getIntent().getData();
	  // Each resume that finds link data starts a new status request.
	  if (u!=null)
	  {
		  // Rebuilds a hierarchical URI from the query alone, so getQueryParameter works whatever
		  // form the incoming link has.
		  Uri x=Uri.parse("echarge://?"+u.getEncodedQuery());
		  
		  // A missing or non-numeric UID throws NumberFormatException here.
		  int UID=Integer.parseInt(x.getQueryParameter("UID"));
		  String UUID=x.getQueryParameter("UUID");
		  ParserTask pt=new ParserTask(UID, UUID);
		  pt.execute();

	  }
  }
}
