/*
 * Lets the user pick a SIM operator and subtype, and stores both strings in the "eCharge"
 * preferences so other screens can read them. onCreate applies the shared DataCenter.font to the
 * labels, wires the top logo through ActShowWebsite.show, and then attaches one click listener per
 * operator button. Each listener calls setSimcard, which saves the pair and closes the screen.
 * Until a pair is saved, the back key is swallowed. The public static strings are the stored
 * values, and the list adapters also compare against them to choose an operator logo.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ActSelectSimType extends Activity {

    private ImageButton btnIrancellDaemi;
	private ImageButton btnIrancellEtebari;
	private ImageButton btnTalya;
	private ImageButton btnIRTCI;
	private ImageButton btnRightelEtebari;
	/**
	 * Stored verbatim under "simcardtype". AdapterChargeCodes and AdapterUSSDCodes match item
	 * types against these exact strings, so the values here and the types on list items must stay
	 * identical.
	 */
	public static String txt_Irancell = "MTN";
	public static String txt_Talya = "Taliya";
	public static String txt_IRTCI = "MCI";
	public static String txt_Rightel = "Rightel";
    /**
     * Stored under "simcardsubtype". Only the txt_Irancell button offers txt_Daemi; every other
     * operator button saves txt_Etebari.
     */
    public static String txt_Etebari = "Etebari"; // Type is Etebari
    public static String txt_Daemi = "Daemi"; // Type Is Daemi
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selectsimtype); 
        ((TextView)findViewById(R.id.lblTop)).setTypeface(DataCenter.font);
        ((TextView)findViewById(R.id.lbl1)).setTypeface(DataCenter.font);
        ((TextView)findViewById(R.id.lbl2)).setTypeface(DataCenter.font);
        ((TextView)findViewById(R.id.lbl3)).setTypeface(DataCenter.font);
        ((TextView)findViewById(R.id.lbl4)).setTypeface(DataCenter.font);
        ((TextView)findViewById(R.id.lbl6)).setTypeface(DataCenter.font);
        ActShowWebsite.show(this);
        registerEvents();
    }
    
    private void registerEvents() {
        btnIrancellDaemi = (ImageButton) findViewById(R.id.btnIrancellDaemi);
        btnIrancellEtebari = (ImageButton) findViewById(R.id.btnIrancellEtebari);
        btnTalya = (ImageButton) findViewById(R.id.btnTalya);
        btnIRTCI = (ImageButton) findViewById(R.id.btnIRTCI);
        btnRightelEtebari = (ImageButton) findViewById(R.id.btnRightelEtebari);

        btnIrancellDaemi.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		setSimcard(txt_Irancell,txt_Daemi);
        	}
		});
        
        btnIrancellEtebari.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		setSimcard(txt_Irancell,txt_Etebari);
        	}
		});

        btnRightelEtebari.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		setSimcard(txt_Rightel,txt_Etebari);
        	}
		});

        btnTalya.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		setSimcard(txt_Talya,txt_Etebari);
        	}
		});

        btnIRTCI.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		setSimcard(txt_IRTCI,txt_Etebari);
        	}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back only leaves once a SIM type has been stored. Before that, it shows a toast and
    	// returns true, so the key is consumed and the screen stays.
    	if( keyCode==KeyEvent.KEYCODE_BACK ) {
    		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
    		if( sp.contains("simcardtype") ) finish();
    		else {
    			Toast.makeText(this, "لطفا سیم کارت را انتخاب کنید", Toast.LENGTH_SHORT).show();
    			return(true);
    		}
    	}
    	
    	super.onKeyDown(keyCode, event);
    	
    	return(false);
    }
    
    /**
     * Writes both keys in one editor and commits synchronously before finish(), so a screen
     * resumed right after already sees the new choice.
     */
    protected void setSimcard(String simtype,String simsubtype) {
		SharedPreferences sp = getSharedPreferences("eCharge", MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("simcardtype", simtype);
		et.putString("simcardsubtype", simsubtype);
		et.commit();
		
		Toast.makeText(this, "نوع سیم کارت ثبت شد", Toast.LENGTH_LONG).show();
		finish();    	
    }

    /**
     * Returns an empty string when no subtype has been chosen yet, so callers can test with
     * length()==0 instead of null.
     */
    public static String getSimSubType(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("eCharge", MODE_PRIVATE);
		String simcard_value = sp.getString("simcardsubtype", "");
		return(simcard_value);
	}

}
