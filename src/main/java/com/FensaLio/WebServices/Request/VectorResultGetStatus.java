package com.FensaLio.WebServices.Request;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The entries of a GetStatusResult, in the order the service sent them.
 */
public class VectorResultGetStatus extends Vector<ResultGetStatus> {
	private static final long serialVersionUID = 1L;

	public VectorResultGetStatus(SoapObject soapObject) {
		for (int i = 0; i < soapObject.getPropertyCount(); i++)
			add(new ResultGetStatus((SoapObject) soapObject.getProperty(i)));
	}
}
