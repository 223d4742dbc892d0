/*
 * Hosts a WebView whose page script reports HTML back through processHTML, registered as HTMLOUT,
 * and drives a purchase with the phase field. In phase 0 it pulls three hidden form values from
 * the page, adds stored purchase preferences and loads a URL carrying them. The next report moves
 * to phase 2, where every report is searched for a receipt. A found receipt is parsed into a
 * ChargeCode and appended to DataCenter's list. That also sets codeReceivedAndSaved, which
 * onKeyDown reads to decide whether Back needs a warning.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebActivity extends Activity
{
	private WebView webView;
	/**
	 * 0 before the form values are sent, 1 while waiting for the page that load returns, 2 while
	 * looking for a receipt; it only moves forward.
	 */
	public int phase = 0;
	/**
	 * Set only after a receipt's code has been written through DataCenter.
	 */
	public boolean codeReceivedAndSaved;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

        View layf = findViewById(R.id.layf1);
        layf.setVisibility(View.GONE);

        loadPage();
	}
	
    /**
     * Sets zoom, a wide viewport and a 75% initial scale, enables JavaScript and attaches the
     * bridge; it does not itself load a URL.
     */
    private void loadPage() 
    {
    	webView = (WebView) findViewById(R.id.webView1);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(75);        

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
    }
    
    class MyJavaScriptInterface 
    {
    	    /**
    	     * The phase decides which branch runs, and one call can both advance to phase 2 and
    	     * check for the receipt.
    	     */
    	    public void processHTML(String html)
    	    {
    			if(phase == 0)
    			{
                    String res, res2, res3;
                    // Get VS
                    String phrase = "id=\"__VIEWSTATE\" value=\"";
                    // Each value is the text after its marker up to the next double quote.
                    res = html.substring(html.indexOf(phrase) + phrase.length());
                    res = res.substring(0, res.indexOf("\""));

                    // Get EV
                    phrase = "__EVENTVALIDATION\" value=\"";
                    res2 = html.substring(html.indexOf(phrase) + phrase.length());
                    res2 = res2.substring(0, res2.indexOf("\""));

                    // Get UUID
                    phrase = "id=\"UUID\" value=\"";
                    res3 = html.substring(html.indexOf(phrase) + phrase.length());
                    res3 = res3.substring(0, res3.indexOf("\""));
    				phase = 1;

                    try
                    {
                        webView.getSettings().setJavaScriptEnabled(true);
                        // Missing preference keys fall back to empty strings and a count of 1.
                        SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
                        String eml = sp.getString("email", "");

                        String phone = sp.getString("phone_number", "");
                        String sim = sp.getString("simcardtype", "");
                        String cht = sp.getString("chargeType", "");

                        int tedad = sp.getInt("tedad", 1);

                        // Numbers longer than three characters lose their first two characters;
                        // e.g. 11 characters become 9.
                        if (phone.length() > 3)
                            phone = phone.substring(2);

                        // Email, phone and the three scraped values are URL-encoded as UTF-8.
                        // tedad is sent as one less, so the default of 1 sends 0. An encoding
                        // failure is only printed, with phase already at 1.
                        webView.loadUrl(String.format("https://www.shop.example/phproutines/raw_page.html?vemail=%s&vphone=%s&simcard=%s&chargetype=%s&viewstate=%s&eventval=%s&uuid=%s&tedad=%d",
                                URLEncoder.encode(eml, "utf-8"), URLEncoder.encode(phone, "utf-8"), sim, cht,
                                URLEncoder.encode(res, "utf-8"), URLEncoder.encode(res2, "utf-8"), URLEncoder.encode(res3, "utf-8"), tedad-1));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
    			}
    			// The page that phase 0 loaded has come back: from here each page is checked for the receipt
    			else if(phase == 1)
    				phase = 2;

    			// Check charge receipt
    			if (phase == 2)
    			{
    				// This check runs in the same call that moved phase from 1 to 2, so the first
    				// page after submission is checked too. Pages without the lblPT id are
    				// ignored.
    				if(html.indexOf("ctl00_ContentPlaceHolder1_lblPT") != -1)
    				{
    					// Each field runs from just past a marker to the next closing tag. PinKind
    					// starts two characters past the lblPT id, PinCode one character past its
    					// five-character marker, and Peigiri two past the lblTID id.
    					String PinKind = html.substring(html.indexOf("ctl00_ContentPlaceHolder1_lblPT") + "ctl00_ContentPlaceHolder1_lblPT".length() + 2);
    					PinKind = PinKind.substring(0,PinKind.indexOf("<"));

    					String PinCode = html.substring(html.indexOf("Pins\"") + 6);
    					PinCode = PinCode.substring(0,PinCode.indexOf("</td>"));
    					String Peigiri = html.substring(html.indexOf("ctl00_ContentPlaceHolder1_lblTID") + "ctl00_ContentPlaceHolder1_lblTID".length() + 2);
    					Peigiri = Peigiri.substring(0,Peigiri.indexOf("</span>"));

    					String simtype = "";

    					// The checks run in order and a later match overrides an earlier one; with
    					// no match simtype stays empty.
    					if(PinKind.indexOf("ایرانسل") != -1)
    						simtype = ActSelectSimType.txt_Irancell;

    					if(PinKind.indexOf("تالیا") != -1)
    						simtype = ActSelectSimType.txt_Talya;

    					if(PinKind.indexOf("همراه") != -1)
    						simtype = ActSelectSimType.txt_IRTCI;

    					if(PinKind.indexOf("رایتل") != -1)
    						simtype = ActSelectSimType.txt_Rightel;

    					Date cDate = new Date();
    					// Purchase time in local time, formatted as yyyy/MM/dd HH:mm:ss.
    					String fDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cDate);

    					ChargeCode cc = new ChargeCode(simtype , PinCode, PinKind, fDate, Peigiri, false);

    					// listCodes is refreshed through readCodes before the append, and the
    					// whole list is written back after it.
    					DataCenter.readCodes(WebActivity.this, "", "");
    					DataCenter.listCodes.add(cc);
    					DataCenter.writeCodes(WebActivity.this);
                        codeReceivedAndSaved = true;

                        // The anonymous listener needs a final copy of the pin.
                        final String PinCodeF = PinCode;
    					AlertDialog alertDialog = new AlertDialog.Builder(WebActivity.this).create();
    					alertDialog.setTitle("خرید کارت شارژ");
    					alertDialog.setMessage("از خرید شما متشکریم، آیا با این کد هم اکنون شارژ میکنید؟");
    					alertDialog.setButton("شارژ میکنم", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							// Hands the pin to ActCreditCheck with type "credit-use", then
    							// closes this screen.
    							Intent i = new Intent(WebActivity.this, ActCreditCheck.class);
    							Bundle bundle = new Bundle();
    							bundle.putString("pin", PinCodeF);
    							bundle.putString("type", "credit-use");
    							i.putExtras(bundle);
    							startActivityForResult(i, 0);
    							finish();
    						}
    					});
    					alertDialog.setButton2("خیر", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							finish();
    						}
    					});

    					alertDialog.setIcon(R.drawable.ic_launcher);
    					alertDialog.show();

    				}
    			}
    	    }

    		/**
    		 * Reads Index.html from the app assets one byte at a time and decodes the bytes with
    		 * the platform default charset. A read error is printed and whatever was read so far
    		 * is returned. A failure to open the asset propagates to the caller.
    		 */
    		private String readFromAssets() throws IOException {
    			int content;
    			InputStream stream = getAssets().open("Index.html");
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			
    			try 
    			{			    
    			    content = stream.read();
    			    while (content != -1) 
    			    {
    			        os.write(content);
    			        content = stream.read();
    			    }
    			    stream.close();
    			} 
    			catch (IOException e) 
    			{
    			    e.printStackTrace();
    			}
    			
    			String result = os.toString();			    
    			return result;
    		}
        }

	/**
	 * Other keys are passed to the superclass, but its result is discarded and false returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back is handled here alone, so that the key's release does not close the screen past the warning
		if (keyCode != KeyEvent.KEYCODE_BACK)
			super.onKeyDown(keyCode, msg);

		if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Before a code is saved, Back shows a warning and returns true to consume the key.
            // The leave button closes the screen, and the continue button only dismisses the
            // dialog. After saving, Back closes at once and false is returned.
            if (!codeReceivedAndSaved)
 			{
				AlertDialog alertDialog = new AlertDialog.Builder(WebActivity.this).create();
				alertDialog.setTitle("خرید کارت شارژ");
				alertDialog.setMessage("عملیات خرید هنوز تمام نشده در صورت خروج از این صفحه شماره کارت شارژ در برنامه ثبت نخواهد شد");
				alertDialog.setButton("خروج از این صفحه", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialog.setButton2("ادامه خرید", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.show();
				return true;
			}
            else
				finish();
        }

		return false;
	}
}
