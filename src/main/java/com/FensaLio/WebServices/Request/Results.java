package com.FensaLio.WebServices.Request;

import org.ksoap2.serialization.SoapObject;

/**
 * The GetProductResult of a GetProduct call. result is the service's text, which holds the
 * transaction id and UUID as tagged items.
 */
public class Results {
	public String result;

	public Results(SoapObject soapObject) {
		if (soapObject.hasProperty("Result"))
			result = soapObject.getProperty("Result").toString();
	}
}
