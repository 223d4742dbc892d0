/*
 * Holds one record of seven strings, set by the constructor and read through package-private
 * fields with no getters.
 */
package com.talvoria.echarge;

public class USSDCode {
	String simcard;
	String group;
	String title;
	String code;
	String term;
	String price;
	String note;
	/**
	 * Stores each argument unchecked, so any field may be null or empty.
	 */
	public USSDCode(String simcard,	String group,	String title,	String code,	String term,	String price,	String note)
	{
		this.simcard=simcard;
		this.group=group;
		this.title=title;
		this.code=code;
		this.term=term;
		this.price=price;
		this.note=note;
	}

}
