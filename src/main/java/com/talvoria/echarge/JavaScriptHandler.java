/*
 * Holds the WebActivity it was built with in parentActivity.
 */
package com.talvoria.echarge;

public class JavaScriptHandler {
	WebActivity parentActivity;
	public JavaScriptHandler(WebActivity a)
	{
		parentActivity=a;
	}
	
	public void calcSomething(int serviceid, int telefon)
	{
		
	}
	
	public void setResult(int status)
	{
		
	}
}
