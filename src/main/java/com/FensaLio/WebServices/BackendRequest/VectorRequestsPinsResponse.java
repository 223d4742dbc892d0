package com.FensaLio.WebServices.BackendRequest;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The entries of a RequestPinsResult, one for each pin bought, in the order the service sent them.
 */
public class VectorRequestsPinsResponse extends Vector<SoapObject> {
	private static final long serialVersionUID = 1L;

	public VectorRequestsPinsResponse(SoapObject soapObject) {
		for (int i = 0; i < soapObject.getPropertyCount(); i++)
			add((SoapObject) soapObject.getProperty(i));
	}
}
