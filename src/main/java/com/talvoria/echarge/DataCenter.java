/*
 * Keeps the app's charge codes in the static listCodes and saves them in the private "ChargeCodes"
 * preferences, as a JSON array string under "allcodes3". readCodes replaces the list with the
 * stored entries that pass the sim-type and title filters, sorted newest first. writeCodes stores
 * the whole list back. A caller that adds a code should read with empty filters first, because a
 * write after a filtered read drops the entries that were filtered out.
 */
package com.talvoria.echarge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCenter {
	public static Typeface font=null;
	static ArrayList<ChargeCode> listCodes=new ArrayList<ChargeCode>();
	// Orders codes by date, newest first
	public static class CustomComparator implements Comparator<ChargeCode> {
	    @Override
	    public int compare(ChargeCode o1, ChargeCode o2) {
	        // Date.parse turns the stored date text into milliseconds and throws
	        // IllegalArgumentException if it cannot.
	        Long l1 = Long.valueOf(Date.parse(o1.date));
	        Long l2 = Long.valueOf(Date.parse(o2.date));
	        // Negating the comparison puts later dates first.
	        return l1.compareTo(l2) * (-1);
	    }
	}
	static void readCodes(Context ctx,String simtype,String subselect)
	{
		SharedPreferences settings = ctx.getSharedPreferences("ChargeCodes", Context.MODE_PRIVATE);
		String allCodes=settings.getString("allcodes3", "");
		listCodes.clear();
		int l=allCodes.length();
		if (l>0)
		{
			JSONArray arr;
			JSONObject obj;
			try {
				 arr=new JSONArray(allCodes);
				 for (int i=0;i<arr.length();i++)
				 {
					 obj=arr.getJSONObject(i);
					 String codetype=obj.getString("type");
					 String codeNo=obj.getString("code");
					 String codeTitle=obj.getString("title");
					 String date=obj.getString("date");
					 boolean used=obj.getBoolean("used");
					 String peigiri="";
					 // Entries without "peigiri" load with an empty value.
					 if (obj.has("peigiri"))
						 peigiri=obj.getString("peigiri");
					 // An empty simtype keeps every type; otherwise the type must match exactly.
					 if (!(simtype.length()==0 || codetype.equals(simtype)))
						 continue;

					 // An empty subselect keeps every entry; otherwise it must occur somewhere in
					 // the title.
					 if (!(subselect.length()==0 || codeTitle.indexOf(subselect)!=-1))
						 continue;

					 ChargeCode cc=new ChargeCode(codetype,codeNo,codeTitle,date,peigiri,used);
						listCodes.add(cc);
				 }
				 Collections.sort(listCodes, new DataCenter.CustomComparator());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
	}
	static void writeCodes(Context ctx)
	{
		SharedPreferences settings = ctx.getSharedPreferences("ChargeCodes", Context.MODE_PRIVATE);
		JSONArray arr=new JSONArray();
		try {
			for (ChargeCode cc : listCodes)
			{
				JSONObject obj=new JSONObject();
				obj.put("type",cc.codeType);
				obj.put("code",cc.codeCode);
				obj.put("title",cc.codeTitle);
				obj.put("date",cc.date);
				obj.put("peigiri",cc.peigiri);
				obj.put("used",cc.used);
				arr.put(obj);
			}
			SharedPreferences.Editor et=settings.edit();
			et.putString("allcodes3",arr.toString());
			et.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
