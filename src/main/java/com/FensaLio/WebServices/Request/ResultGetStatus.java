package com.FensaLio.WebServices.Request;

import org.ksoap2.serialization.SoapObject;

/**
 * One entry of a GetStatus reply. status is 40 once the purchase is complete.
 */
public class ResultGetStatus {
	public int status;
	public String chargeType;
	public String pin;
	public String serial;
	public String productCode;

	public ResultGetStatus(SoapObject soapObject) {
		status = Integer.parseInt(soapObject.getProperty("Status").toString());
		chargeType = soapObject.getProperty("ChargeType").toString();
		pin = soapObject.getProperty("Pin").toString();
		serial = soapObject.getProperty("Serial").toString();
		productCode = soapObject.getProperty("ProductCode").toString();
	}
}
