/*
 * Shows a web page chosen by the optional "type" extra. With no extra, it loads the remote home
 * page; "about_all", "about_app" and "help" load bundled asset pages and reveal the top logo.
 * Other screens reuse the static show method so that their top logo opens the same site in the
 * browser.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

public class ActShowWebsite extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_show_website);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String type = "";
		if( extras != null ) {
			if( extras.getString("type")!=null ) type = extras.getString("type");  
		}
		
		WebView wv = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.btn_top_logo).setVisibility(View.GONE);
		// A type other than the four handled values loads nothing. The logo stays hidden in both
		// the empty and unknown cases.
		if( type == null || type.length()==0 ) {
			wv.loadUrl("http://www.vendor.example");
		}
		if( type.equals("about_all") ) {
			findViewById(R.id.btn_top_logo).setVisibility(View.VISIBLE);
			show(this);
			wv.loadUrl("file:///android_asset/about_all.html");
		}
		if( type.equals("about_app") ) {
			findViewById(R.id.btn_top_logo).setVisibility(View.VISIBLE);
			show(this);
			wv.loadUrl("file:///android_asset/about_app.html");
		}
		if( type.equals("help") ) {
			findViewById(R.id.btn_top_logo).setVisibility(View.VISIBLE);
			show(this);
			wv.loadUrl("file:///android_asset/help.html");
		}
		// These settings are applied after loadUrl. An initial scale of 25 starts the page at a
		// quarter of its size, with pinch zoom and JavaScript enabled.
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.setInitialScale(25);
		wv.getSettings().setJavaScriptEnabled(true);
	}

	
	public static void show(final Activity activity) {
		// Tapping the top logo opens the website in the browser
		ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_top_logo);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
				activity.startActivity(browserIntent);
			}
		});
	}

}
