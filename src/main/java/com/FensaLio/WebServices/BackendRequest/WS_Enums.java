/*
 * Lists three SOAP protocol version values: Default, Soap11 and Soap12.
 */
package com.FensaLio.WebServices.BackendRequest;

public class WS_Enums {
	public enum SoapProtocolVersion {
		Default, Soap11, Soap12
	}
}
