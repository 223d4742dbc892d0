/*
 * Holds one purchased charge code for AdapterChargeCodes, storing both the raw date and a
 * converted form produced by ShamsiDate.
 */
package com.talvoria.echarge;

import com.landezo.shamsidate.ShamsiDate;

public class ChargeCode {
	String codeType;
	String codeCode;
	String codeTitle;
	String date;
	String shamsiDate;
	String peigiri;
	boolean used;
	public ChargeCode(String simtype, String chargeCode, String title, String date, String peigiri, boolean used) {
		this.codeType = simtype;
		this.codeCode = chargeCode;
		this.codeTitle = title;
		this.date = date;
		String date2 = date;
		// Only the text before the first space is converted, so a trailing time part is dropped.
		if( date2.indexOf(" ")!=-1 ) date2 = date2.substring(0,date2.indexOf(" ")).trim();
		this.shamsiDate = ShamsiDate.GetShamsiDateFromString(date2);
		this.peigiri = peigiri;
		this.used = used;
	}
}
